/*
 * Plain data holder for a status string, a long usedtime and an hdlist string. It has a
 * no-argument constructor and a getter and setter for each field, with nothing derived or checked
 * between them.
 */
package com.t139.rrz.beans;

public class NewsCountDownBean {
    private String status;
    private long usedtime;
    private String hdlist;

    public NewsCountDownBean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(long usedtime) {
        this.usedtime = usedtime;
    }

    public String getHdlist() {
        return hdlist;
    }

    public void setHdlist(String hdlist) {
        this.hdlist = hdlist;
    }
}
