package com.t139.rrz.beans;

/**
 * Response type that adds the int code to the fields BaseResponse holds.
 */
public class SignValidateBean extends BaseResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
