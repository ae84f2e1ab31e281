package com.t139.rrz.beans;

/**
 * Response type that adds tips to the fields BaseResponse holds.
 */
public class TipsReqBean extends BaseResponse {
    private String tips;

    public String getTips() {
        return tips;
    }
}
