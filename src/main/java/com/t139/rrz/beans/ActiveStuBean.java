/*
 * Describes a reply that adds tdlsit, a list of ActiveStuInfoBean rows, to the status and msg that
 * BaseResponse holds. Each row keeps only string fields and exposes them through getters.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Response type that adds the apprentices to activate to the fields BaseResponse holds.
 */
public class ActiveStuBean extends BaseResponse {
    /**
     * Has no setter or initializer, so it stays null until filled from outside; callers must
     * handle null before iterating.
     */
    private List<ActiveStuInfoBean> tdlsit;

    public List<ActiveStuInfoBean> getTdlsit() {
        return tdlsit;
    }

    /**
     * One apprentice to activate.
     */
    public static class ActiveStuInfoBean {
        private String id;
        private String headimgurl;
        private String nickname;
        private String regtime;
        /**
         * money, like every field here, is text and needs parsing before any arithmetic.
         */
        private String money;
        private String tdlv;

        public String getId() {
            return id;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRegtime() {
            return regtime;
        }

        public String getMoney() {
            return money;
        }

        public String getTdlv() {
            return tdlv;
        }
    }
}
