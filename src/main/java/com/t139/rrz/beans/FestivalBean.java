/*
 * Adds hdlist, a list of FestivalDataBean entries, to the fields BaseResponse holds. Each entry
 * has string fields for images, id, link and title, plus an int tipe.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Response type that adds the festival list to the fields BaseResponse holds.
 */
public class FestivalBean extends BaseResponse {
    private List<FestivalDataBean> hdlist;

    public List<FestivalDataBean> getHdlist() {
        return hdlist;
    }

    /**
     * One festival activity.
     */
    public static class FestivalDataBean {
        private String bgimg;
        private String id;
        private String linkurl;
        private String title;
        private String pic;
        /**
         * Being an int, an unset tipe reads as 0, so any code that branches on it treats 0 as a
         * real value.
         */
        private int tipe;

        public String getBgimg() {
            return bgimg;
        }

        public String getId() {
            return id;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public int getTipe() {
            return tipe;
        }
    }
}
