package com.t139.rrz.beans;

/**
 * Response type that adds detail to the fields BaseResponse holds.
 */
public class RefreshResBean extends BaseResponse {
    private String detail;

    public String getDetail() {
        return detail;
    }
}
