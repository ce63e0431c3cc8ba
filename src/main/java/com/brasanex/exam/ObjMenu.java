/*
 * Serializable menu row used for both headers and sections; rowid ties a header to its child list,
 * and bookmark is 1 when a bookmark is stored.
 */
package com.brasanex.exam;

public class ObjMenu implements java.io.Serializable {

    public int position;
    public int menu_id;
    public String menu_name;
    public int parent_id;
    public int haschild;
    public int level;
    public String uid;
    public String template;
    public int tot_ques;
    public int content_status;
    public int module_id;
    public int rowid;
    public int bookmark;
}
