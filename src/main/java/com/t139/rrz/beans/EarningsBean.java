/*
 * Holds shengyu as a float and the other five values as strings, with getters only.
 */
package com.t139.rrz.beans;

/**
 * Balance, earnings of today and yesterday, and total points.
 */
public class EarningsBean {
    /**
     * An unset float reads as 0 while the string fields read as null; as a float, a decimal such
     * as 0.1 is stored only approximately.
     */
    private float shengyu;
    private String todayMoney;
    private String frtodayMoney;
    private String yesMoney;
    private String fryesMoney;
    private String all_integration;

    public float getShengyu() {
        return shengyu;
    }

    public String getTodayMoney() {
        return todayMoney;
    }

    public String getFrtodayMoney() {
        return frtodayMoney;
    }

    public String getYesMoney() {
        return yesMoney;
    }

    public String getFryesMoney() {
        return fryesMoney;
    }

    public String getAll_integration() {
        return all_integration;
    }
}
