package com.t139.rrz.beans;

/**
 * State of the article, apprentice, withdrawal and membership notices.
 */
public class NoticeBean {
    private ArtNoticeBean aiticle;
    private TdNoticeBean td;
    private TxNoticeBean tx;
    private MemberNoticeBean member;

    public ArtNoticeBean getAiticle() {
        return aiticle;
    }

    public TdNoticeBean getTd() {
        return td;
    }

    public TxNoticeBean getTx() {
        return tx;
    }

    public MemberNoticeBean getMember() {
        return member;
    }

    /**
     * Article price tool state; time is in epoch seconds.
     */
    public static class ArtNoticeBean {
        private int type;
        private long time;

        public int getType() {
            return type;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Double-recruit tool state; time is in epoch seconds.
     */
    public static class TdNoticeBean {
        private int type;
        private long time;
        private String show;

        public int getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public String getShow() {
            return show;
        }
    }

    /**
     * Five-yuan withdrawal tool state; time is in epoch seconds.
     */
    public static class TxNoticeBean {
        private int type;
        private long time;

        public int getType() {
            return type;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Current membership level and notice type.
     */
    public static class MemberNoticeBean {
        private int lv;
        private int type;

        public int getLv() {
            return lv;
        }

        public int getType() {
            return type;
        }
    }
}
