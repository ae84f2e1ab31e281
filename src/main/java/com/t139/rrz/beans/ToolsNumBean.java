package com.t139.rrz.beans;

/**
 * Response type that adds the tool counts to the fields BaseResponse holds.
 */
public class ToolsNumBean extends BaseResponse {
    private int[] dj_list;

    public int[] getDj_list() {
        return dj_list;
    }
}
