package com.t139.rrz.beans;

/**
 * Balance, points left and apprentice count for the profile page.
 */
public class MineBean {
    private String shengyu;
    private String integral_left;
    private String tdnum;

    public String getShengyu() {
        return shengyu;
    }

    public String getIntegral_left() {
        return integral_left;
    }

    public String getTdnum() {
        return tdnum;
    }
}
