/*
 * Mutable record of public fields: an integer id, a question, four option strings, two answer
 * strings, two flags and a template id.
 */
package com.brasanex.exam;

public class ObjQA {
    public int    id;
    public String question;
    public String opt1;
    public String opt2;
    public String opt3;
    public String opt4;
    public String answer_text;
    public String answer;
    public String rd_flag;
    public String qa_flag;
    public String template_id;
}
