package com.lidroid.xutils.view.viewpagerindicator;

/** A pager adapter that also gives TabPageIndicator an icon per tab. */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
