package com.t139.rrz.beans;

/**
 * Withdrawal request: user id, pay type and amount in yuan.
 */
public class TxRequestBean {
    private String uid;
    private int type;
    private int moneynum;

    public TxRequestBean(String uid, int type, int moneynum) {
        this.uid = uid;
        this.type = type;
        this.moneynum = moneynum;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getMoneynum() {
        return moneynum;
    }
}
