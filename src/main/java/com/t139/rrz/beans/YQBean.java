/*
 * Holds a parsed reply whose data object carries two lists of invitee records that share one
 * shape. The classes have getters but no setters, so values only arrive by reflection, as Gson's
 * fromJson does in BaseRequestCallBack.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Invitees sorted by registration time and by dividend.
 */
public class YQBean {
    /**
     * Stays null when the reply has no "data" key, because Gson leaves absent fields unset.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The two sorted invitee lists.
     */
    public static class DataBean {
        /**
         * Gson matches JSON keys to field names, so renaming a field silently leaves it null.
         */
        private List<SortBean> t_sort;
        private List<SortBean> m_sort;

        public List<SortBean> getT_sort() {
            return t_sort;
        }

        public List<SortBean> getM_sort() {
            return m_sort;
        }

        /**
         * One invitee; level 1 or 2, jh 0 means not activated.
         */
        public static class SortBean {
            private String fh;
            private String headimg;
            private String tel;
            /**
             * Kept as the server's text; no date parsing happens here.
             */
            private String regtime;
            private int level;
            private int jh;

            public String getFh() {
                return fh;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getTel() {
                return tel;
            }

            public String getRegtime() {
                return regtime;
            }

            public int getLevel() {
                return level;
            }

            public int getJh() {
                return jh;
            }
        }
    }
}
