/*
 * Plain holder pairing a menu id with its question count and status key.
 */
package com.brasanex.exam;

public class ObjMCS {
    public int menu_id;
    public String mid_totques;
    public int tot_ques;
}
