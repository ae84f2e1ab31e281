package com.t139.rrz.beans;

import java.io.Serializable;

/**
 * Generic server reply: status ("ok" on success for most requests) and msg (a message or a payload).
 */
public class BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
