/*
 * Reacts only to scroll-state changes, not to scroll positions; the callback passed in must be
 * non-null because it is called without a check.
 */
package com.t139.fafala.rrz.interfaces;

import android.widget.AbsListView;

// loads more when a list stops scrolling with its last item shown
public class AutoLoadListener implements AbsListView.OnScrollListener {

    private AutoLoadCallBack callBack;

    public AutoLoadListener(AutoLoadCallBack callBack) {
        this.callBack = callBack;
    }

    public interface AutoLoadCallBack {
        void loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The listener fires again on every stop at the end of the list, so the callback has to
        // ignore requests while a load is already running.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            callBack.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
