/*
 * Wraps re, a list of TxBean records, which stays null until filled.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Withdrawal records.
 */
public class TxBeanList {
    private List<TxBean> re;

    public List<TxBean> getRe() {
        return re;
    }
}
