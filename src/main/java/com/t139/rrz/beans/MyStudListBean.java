/*
 * Wraps tdlsit, a list of MyStudDataBean rows, which stays null until filled.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * The user's apprentices.
 */
public class MyStudListBean {
    private List<MyStudDataBean> tdlsit;

    public List<MyStudDataBean> getTdlsit() {
        return tdlsit;
    }
}
