package com.t139.rrz.beans;

import java.util.List;

/**
 * Items that can be exchanged for points.
 */
public class JfdhListResponseBean {
    private List<MyCodeResponseBean.IntegralHdBean> data;

    public List<MyCodeResponseBean.IntegralHdBean> getData() {
        return data;
    }
}
