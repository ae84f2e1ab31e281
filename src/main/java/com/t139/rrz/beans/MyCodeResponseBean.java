/*
 * Holds integral_left as a string and integral_hd, a list of IntegralHdBean items with five string
 * fields. JfdhListResponseBean reuses IntegralHdBean for its own list.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Points left and the items they can be exchanged for.
 */
public class MyCodeResponseBean {
    private String integral_left;
    private List<IntegralHdBean> integral_hd;

    public String getIntegral_left() {
        return integral_left;
    }

    /**
     * The only setter in this file; integral_hd and the item fields can be read but not changed
     * through these classes.
     */
    public void setIntegral_left(String integral_left) {
        this.integral_left = integral_left;
    }

    public List<IntegralHdBean> getIntegral_hd() {
        return integral_hd;
    }

    /**
     * An item that can be exchanged for points.
     */
    public static class IntegralHdBean {
        private String id;
        private String title;
        private String img_url;
        /**
         * A string, like integral_left, so comparing a price with the points left needs both
         * parsed to numbers first.
         */
        private String integral_value;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getIntegral_value() {
            return integral_value;
        }

        public String getContent() {
            return content;
        }
    }
}
