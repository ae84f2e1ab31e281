package com.t139.rrz.beans;

/**
 * Inviter id read from a local file.
 */
public class SxModel {
    private String sx;

    public String getSx() {
        return sx;
    }
}
