package com.t139.rrz.beans;

/**
 * Response type that adds data to the fields BaseResponse holds.
 */
public class IncomeBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the link shared with the income text.
     */
    public static class DataBean {
        private String st_url;

        public String getSt_url() {
            return st_url;
        }
    }
}
