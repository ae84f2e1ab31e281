/*
 * Wraps msg, a list of MsgBean entries. Unlike most beans here, entries have setters, so code can
 * build messages locally as well as read them.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Customer service messages.
 */
public class MsgBeans {
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    /**
     * One message; hid 0 means the user sent it.
     */
    public static class MsgBean {
        /**
         * An unset hid reads as 0, the value the class comment gives for the user's own messages,
         * so a MsgBean built without setHid counts as the user's.
         */
        private int hid;
        private String msg;

        public int getHid() {
            return hid;
        }

        public void setHid(int hid) {
            this.hid = hid;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
