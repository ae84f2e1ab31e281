package com.t139.rrz.beans;

import java.util.List;

/**
 * Response type that adds the "你选我送" gifts and the gift to collect to the fields BaseResponse holds.
 */
public class WxnsResponseBean extends BaseResponse {
    private List<GoodBean> goods;
    private int can_receive;
    private String gift_record_id;

    public List<GoodBean> getGoods() {
        return goods;
    }

    public int getCan_receive() {
        return can_receive;
    }

    public String getGift_record_id() {
        return gift_record_id;
    }

    /**
     * A gift that can be picked.
     */
    public static class GoodBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
