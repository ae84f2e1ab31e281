/*
 * Adds member_info, a nested MemberInfoBean, to BaseResponse. MemberInfoBean mixes three int
 * counters with two string fields.
 */
package com.t139.rrz.beans;

/**
 * Response type that adds member_info to the fields BaseResponse holds.
 */
public class MembershipBean extends BaseResponse {
    private MemberInfoBean member_info;

    public MemberInfoBean getMember_info() {
        return member_info;
    }

    /**
     * Withdrawn total, apprentice counts and task states.
     */
    public static class MemberInfoBean {
        /**
         * The int fields read as 0 when unset, so 0 cannot be told apart from a missing value.
         */
        private int pay_money;
        private int xx_num;
        private int today_num;
        /**
         * The two string fields are null when unset, unlike the ints above.
         */
        private String month_renwu;
        private String today_renwu;

        public int getPay_money() {
            return pay_money;
        }

        public int getXx_num() {
            return xx_num;
        }

        public int getToday_num() {
            return today_num;
        }

        public String getMonth_renwu() {
            return month_renwu;
        }

        public String getToday_renwu() {
            return today_renwu;
        }
    }
}
