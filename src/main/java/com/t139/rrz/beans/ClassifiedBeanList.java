/*
 * Wraps cates, a list of ClassifiedBean categories, which stays null until filled.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Category list.
 */
public class ClassifiedBeanList {
    private List<ClassifiedBean> cates;

    public List<ClassifiedBean> getCates() {
        return cates;
    }
}
