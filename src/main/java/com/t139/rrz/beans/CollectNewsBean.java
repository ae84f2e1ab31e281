/*
 * Holds data, a list of CollectNewBean articles. Each article is Serializable, so it can travel in
 * a Bundle, and every field except the int tipe is a string.
 */
package com.t139.rrz.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of collected articles.
 */
public class CollectNewsBean {
    private List<CollectNewBean> data;

    public List<CollectNewBean> getData() {
        return data;
    }

    /**
     * A collected article; passed to NewsActivity as an intent extra.
     */
    public static class CollectNewBean implements Serializable {
        /**
         * A fixed version id keeps serialized copies readable as long as the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 1L;

        private String news_id;
        private String news_title;
        private String news_file;
        private String news_time;
        private String fee;
        private String new_url;
        /**
         * Unlike the string fields, an unset int reads as 0 rather than null, so 0 cannot be told
         * apart from a missing value.
         */
        private int tipe;

        public String getNews_id() {
            return news_id;
        }

        public String getNews_title() {
            return news_title;
        }

        public String getNews_file() {
            return news_file;
        }

        public String getNews_time() {
            return news_time;
        }

        public String getFee() {
            return fee;
        }

        public String getNew_url() {
            return new_url;
        }

        public int getTipe() {
            return tipe;
        }
    }
}
