/*
 * One record of four strings with getters only. Every field stays null until filled, and money
 * needs parsing before any arithmetic.
 */
package com.t139.rrz.beans;

/**
 * One withdrawal record; every field is display text.
 */
public class TxBean {
    private String regtime;
    private String type;
    private String money;
    private String status;

    public String getRegtime() {
        return regtime;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
