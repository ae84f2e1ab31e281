/*
 * Adds six ranking values to BaseResponse, all stored as strings with getters only.
 */
package com.t139.rrz.beans;

/**
 * Response type that adds the user's ranks to the fields BaseResponse holds.
 */
public class RankUserBean extends BaseResponse {
    /**
     * Being strings, ranks may be null or non-numeric text; parse them before comparing, since
     * "12" sorts before "9" in string order.
     */
    private String yes_ranking;
    private String last_week_ranking;
    private String last_month_ranking;
    private String today_ranking;
    private String this_week_ranking;
    private String this_month_ranking;

    public String getYes_ranking() {
        return yes_ranking;
    }

    public String getLast_week_ranking() {
        return last_week_ranking;
    }

    public String getLast_month_ranking() {
        return last_month_ranking;
    }

    public String getToday_ranking() {
        return today_ranking;
    }

    public String getThis_week_ranking() {
        return this_week_ranking;
    }

    public String getThis_month_ranking() {
        return this_month_ranking;
    }
}
