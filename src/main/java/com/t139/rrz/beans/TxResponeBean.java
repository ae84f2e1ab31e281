package com.t139.rrz.beans;

/**
 * Response type that adds error (1 = accepted) to the fields BaseResponse holds.
 */
public class TxResponeBean extends BaseResponse {
    private int error;

    public int getError() {
        return error;
    }
}
