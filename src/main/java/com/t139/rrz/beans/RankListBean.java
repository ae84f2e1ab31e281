package com.t139.rrz.beans;

import java.util.List;

/**
 * Response type that adds the current and last ranking lists to the fields BaseResponse holds.
 */
public class RankListBean extends BaseResponse {
    private List<RankListDataBean> this_list;
    private List<RankListDataBean> last_list;

    public List<RankListDataBean> getThis_list() {
        return this_list;
    }

    public List<RankListDataBean> getLast_list() {
        return last_list;
    }
}
