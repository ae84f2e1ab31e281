/*
 * Wraps result, a list of ResultBean rewards with string details and an int is_used. Only is_used
 * has a setter.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Rewards the user won.
 */
public class MyrewardResponseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One reward; is_used 0 means it was used.
     */
    public static class ResultBean {
        private String id;
        private String jp_img;
        private String addtime;
        private String title;
        /**
         * Being an int, an unset is_used reads as 0, the value the class comment treats as used.
         */
        private int is_used;
        private String from_des;

        public String getId() {
            return id;
        }

        public String getJp_img() {
            return jp_img;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getTitle() {
            return title;
        }

        public int getIs_used() {
            return is_used;
        }

        /**
         * Changes only this instance; nothing in this class sends the new state anywhere.
         */
        public void setIs_used(int is_used) {
            this.is_used = is_used;
        }

        public String getFrom_des() {
            return from_des;
        }
    }
}
