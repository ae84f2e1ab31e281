/*
 * Inflates notice_layout into itself and takes its starting text from the notice_text attribute.
 * Callers can change the text and attach a close handler later.
 */
package com.t139.rrz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.t139.mz.R;

/**
 * One-line notice with an icon and a close button (layout notice_layout). Callers hide the bar
 * themselves from the close listener.
 */
public class NoticeBar extends FrameLayout {

	private TextView noticeTv;
	private View closeView;

	public NoticeBar(Context context) {
		this(context, null);
	}

	public NoticeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view makes the layout's views children of the bar, so the lookups
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.notice_layout, this, true);
		noticeTv = (TextView) findViewById(R.id.notice_text);
		closeView = findViewById(R.id.notice_close);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoticeBar);
		CharSequence text = a.getText(R.styleable.NoticeBar_notice_text);
		// Without the attribute, the text from the layout stays.
		if (text != null) {
			noticeTv.setText(text);
		}
		a.recycle();
	}

	public void setNotice(CharSequence notice) {
		noticeTv.setText(notice);
	}

	/**
	 * Until a listener is set, tapping close does nothing.
	 */
	public void setNoticeCloseListener(OnClickListener listener) {
		closeView.setOnClickListener(listener);
	}
}
