package com.t139.rrz.beans;

/**
 * Response type that adds the new level to the fields BaseResponse holds.
 */
public class MemberUpLvBean extends BaseResponse {
    private int lv;

    public int getLv() {
        return lv;
    }
}
