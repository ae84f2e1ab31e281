package com.t139.rrz.beans;

import java.util.ArrayList;

/**
 * Response type that adds the dividend list to the fields BaseResponse holds.
 */
public class FhListBean extends BaseResponse {
    private ArrayList<FhListDataBean> tdlsit;

    public ArrayList<FhListDataBean> getTdlsit() {
        return tdlsit;
    }
}
