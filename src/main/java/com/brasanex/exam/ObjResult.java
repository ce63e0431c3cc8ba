/*
 * Mutable holder for one result row: integer ids, a menu name, question counts, a date string, a
 * long time_taken and a double percentage.
 */
package com.brasanex.exam;

public class ObjResult {
    public int result_id;
    public int menu_id;
    public String menu_name;
    public int tot_ques;
    public int tot_correct_ans;
    public int tot_wrong_ans;
    public int tot_skip_ques;
    public String created_date;
    public long time_taken;
    public double percentage;
    public int menu_parent_id;
}
