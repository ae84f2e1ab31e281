/*
 * Wraps detail, a list of EarnRecordBean rows, which stays null until filled.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Earning records.
 */
public class EarnRecordBeanList {
    private List<EarnRecordBean> detail;

    public List<EarnRecordBean> getDetail() {
        return detail;
    }
}
