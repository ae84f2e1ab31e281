/*
 * One row of three strings, money, title and readtime, with no setters, so each stays null until
 * filled.
 */
package com.t139.rrz.beans;

/**
 * One earning record.
 */
public class EarnRecordBean {
    private String money;
    private String title;
    private String readtime;

    public String getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }

    public String getReadtime() {
        return readtime;
    }
}
