/*
 * Wraps integral_histroy, a list of IntegralHistroyBean rows. Each row has an int status and
 * string des, add_time and integral_value.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Points history.
 */
public class JFListResponseBean {
    private List<IntegralHistroyBean> integral_histroy;

    public List<IntegralHistroyBean> getIntegral_histroy() {
        return integral_histroy;
    }

    /**
     * One points change; status 2 means points spent.
     */
    public static class IntegralHistroyBean {
        /**
         * Being a primitive int, a missing status reads as 0, never as 2, so an unset row never
         * counts as spent.
         */
        private int status;
        private String des;
        private String add_time;
        private String integral_value;

        public int getStatus() {
            return status;
        }

        public String getDes() {
            return des;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getIntegral_value() {
            return integral_value;
        }
    }
}
