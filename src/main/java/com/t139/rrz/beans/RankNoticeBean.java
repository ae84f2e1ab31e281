/*
 * Data holder pairing a status string with a nested notice object. The nested object carries three
 * separate notice strings, one each for today, the week and the month. The outer getter and setter
 * pass that object through unchanged, and the inner class does the same for each of its strings.
 * Nothing here parses, validates or combines the values.
 */
package com.t139.rrz.beans;

public class RankNoticeBean {
    private String status;
    private RankNoticeDataBean notice;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RankNoticeDataBean getNotice() {
        return notice;
    }

    public void setNotice(RankNoticeDataBean notice) {
        this.notice = notice;
    }

    /**
     * Being a non-static inner class, each instance is bound to an enclosing RankNoticeBean, so
     * code outside the class can only create one through an existing outer instance.
     */
    public class RankNoticeDataBean {
        private String today_notice;
        private String week_notice;
        private String month_notice;

        public String getToday_notice() {
            return today_notice;
        }

        public void setToday_notice(String today_notice) {
            this.today_notice = today_notice;
        }

        public String getWeek_notice() {
            return week_notice;
        }

        public void setWeek_notice(String week_notice) {
            this.week_notice = week_notice;
        }

        public String getMonth_notice() {
            return month_notice;
        }

        public void setMonth_notice(String month_notice) {
            this.month_notice = month_notice;
        }
    }
}
