/*
 * Plain holder for one notification's text fields and its redirect value.
 */
package com.brasanex.exam;

public class ObjNotification {
    public String title;
    public String message;
    public String date;
    public String redirect;
    public String answer;
}
