/*
 * Mutable holder of public string fields only: five desc strings, five st strings and one mt
 * string.
 */
package com.brasanex.exam;

public class ObjRead {
    public String desc1;
    public String desc2;
    public String desc3;
    public String desc4;
    public String desc5;
    public String st1;
    public String st2;
    public String st3;
    public String st4;
    public String st5;
    public String mt;
}
