package com.t139.rrz.beans;

/**
 * Response type that adds title and notice to the fields BaseResponse holds.
 */
public class WitdrawNoticeBean extends BaseResponse {
    private String title;
    private String notice;

    public String getTitle() {
        return title;
    }

    public String getNotice() {
        return notice;
    }
}
