package com.t139.rrz.beans;

import java.util.List;

/**
 * One page of articles the user added, plus the two web_info entries.
 */
public class WxlistResponseBean {
    private List<ResultBean> result;
    private List<WebInfoBean> web_info;

    public List<ResultBean> getResult() {
        return result;
    }

    public List<WebInfoBean> getWeb_info() {
        return web_info;
    }

    /**
     * An added article; issh is 0 pending, 1 accepted, 2 rejected.
     */
    public static class ResultBean {
        private int issh;
        private String title_url;
        private String news_file;
        private String news_title;
        private String addtime;

        public int getIssh() {
            return issh;
        }

        public String getTitle_url() {
            return title_url;
        }

        public String getNews_file() {
            return news_file;
        }

        public String getNews_title() {
            return news_title;
        }

        public String getAddtime() {
            return addtime;
        }
    }

    /**
     * Image, title and link of a web page entry.
     */
    public static class WebInfoBean {
        private String img_url;
        private String title;
        private String link_url;

        public String getImg_url() {
            return img_url;
        }

        public String getTitle() {
            return title;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
