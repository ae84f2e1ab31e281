/*
 * Wraps one FhBean in data; getData returns null until it is filled.
 */
package com.t139.rrz.beans;

/**
 * Invitation data.
 */
public class FhDataBean {
    private FhBean data;

    public FhBean getData() {
        return data;
    }
}
