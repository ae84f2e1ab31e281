/*
 * Wraps newsList, a list of NewsBean items, which stays null until filled.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * One page of articles.
 */
public class NewsBeanList {
    private List<NewsBean> newsList;

    public List<NewsBean> getNewsList() {
        return newsList;
    }
}
