package com.lidroid.xutils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.t139.mz.R;

/**
 * A spinner with "加载中..." laid over the content while a page loads. loadView, startLoadingView
 * and stopLoadingView may be called in any order and repeatedly.
 */
public class LoadingView extends FrameLayout {

    private LinearLayout content;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the spinner and text once. */
    public void loadView() {
        if (content != null) {
            return;
        }
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(getContext());
        progress.setId(R.id.loadingview_image);
        progress.setIndeterminate(true);
        content.addView(progress);
        TextView text = new TextView(getContext());
        text.setId(R.id.tv_loading);
        text.setText("加载中...");
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Keeps touches off the content underneath while shown.
        setClickable(true);
    }

    public void startLoadingView() {
        loadView();
        setVisibility(View.VISIBLE);
    }

    public void stopLoadingView() {
        setVisibility(View.GONE);
    }
}
