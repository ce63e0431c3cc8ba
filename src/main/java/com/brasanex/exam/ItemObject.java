package com.brasanex.exam;

/**
 * One row of the navigation drawer: its label and the drawable id of its icon.
 */
public class ItemObject {
    private String name;
    private int imageId;

    public ItemObject(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
