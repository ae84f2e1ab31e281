/*
 * Holds signDate, a list of SignDateBean days, plus signdays and signMoney as strings.
 * SignDateBean equality depends only on ymd, so calls such as contains or indexOf match any bean
 * with the same ymd text.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Signed days, streak length and sign-in reward.
 */
public class SignBean {
    private List<SignDateBean> signDate;
    private String signdays;
    private String signMoney;

    public List<SignDateBean> getSignDate() {
        return signDate;
    }

    public String getSigndays() {
        return signdays;
    }

    public void setSigndays(String signdays) {
        this.signdays = signdays;
    }

    public String getSignMoney() {
        return signMoney;
    }

    /**
     * A signed day; two are equal when their ymd is equal.
     */
    public static class SignDateBean {
        private String ymd;

        public String getYmd() {
            return ymd;
        }

        public void setYmd(String ymd) {
            this.ymd = ymd;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof also rejects null, and it accepts subclasses of SignDateBean.
            if (!(o instanceof SignDateBean)) {
                return false;
            }
            String other = ((SignDateBean) o).ymd;
            // Handles null: two beans with null ymd are equal, while one null and one set are not.
            return ymd == null ? other == null : ymd.equals(other);
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since equal ymd gives an equal hash and null hashes to 0.
            // Calling setYmd on a bean already in a HashSet changes its hash, so the set can no
            // longer find it.
            return ymd == null ? 0 : ymd.hashCode();
        }
    }
}
