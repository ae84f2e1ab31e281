package com.lidroid.xutils.adapter;

/** Picks the row layout per item for CommonAdapter. */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int position, T item);

    /** The number of distinct layouts getLayoutId returns. */
    int getViewTypeCount();
}
