/*
 * Plain holder for a saved quiz bookmark: progress, answer counts, time taken and question order.
 */
package com.brasanex.exam;

public class ObjBookMark {
    public int position;
    public int menu_id;
    public long time_taken;
    public int tot_wrong_ans;
    public int tot_correct_ans;
    public int tot_ques;
    public String ques_sequence;
}
