/*
 * Inflates common_title_bar into itself and applies the TitleBar attributes once in the
 * constructor. The left image finishes the Activity found by unwrapping the view's context. Title
 * and right text can be changed later through setters, and the right-side click target is the
 * whole right layout, not just the text or the image.
 */
package com.t139.rrz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.t139.mz.R;

/**
 * Screen header: left button (back by default), centre title, right text and/or image.
 * Attributes (styleable TitleBar): titleBarTitle, titleBarLeftImage (replaces the back arrow;
 * "@empty" hides the left button), titleBarRightImage, titleBarRightTitle, titleBarBackground.
 */
public class TitleBar extends FrameLayout {

	/**
	 * Looked up once in the constructor and reused by the setters.
	 */
	private ImageView leftImg;
	private TextView titleTv;
	private View rightLayout;
	private TextView rightTv;
	private ImageView rightImg;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
		leftImg = (ImageView) findViewById(R.id.head_bar_left);
		titleTv = (TextView) findViewById(R.id.title);
		rightLayout = findViewById(R.id.right_layout);
		rightTv = (TextView) findViewById(R.id.right_tv);
		rightImg = (ImageView) findViewById(R.id.titlebar_rightimg_iv);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		// A missing title becomes empty text through setTitle.
		setTitle(a.getString(R.styleable.TitleBar_titleBarTitle));
		// A missing right title hides the right text.
		setRightTitle(a.getString(R.styleable.TitleBar_titleBarRightTitle));
		// Without this attribute, the right image keeps whatever visibility the layout gives it.
		Drawable right = a.getDrawable(R.styleable.TitleBar_titleBarRightImage);
		if (right != null) {
			rightImg.setImageDrawable(right);
			rightImg.setVisibility(View.VISIBLE);
		}
		TypedValue left = a.peekValue(R.styleable.TitleBar_titleBarLeftImage);
		// A non-zero resourceId means a real drawable reference; any other value falls through to
		// the empty check below.
		if (left != null && left.resourceId != 0) {
			leftImg.setImageDrawable(a.getDrawable(R.styleable.TitleBar_titleBarLeftImage));
		} else if (a.hasValueOrEmpty(R.styleable.TitleBar_titleBarLeftImage)) {
			// "@empty" (aapt keeps it as a plain string): no left button
			leftImg.setVisibility(View.GONE);
		}
		Drawable bg = a.getDrawable(R.styleable.TitleBar_titleBarBackground);
		if (bg != null) {
			setBackground(bg);
		} else if (getBackground() == null) {
			setBackgroundColor(0xff438fed);
		}
		a.recycle();

		// 默认返回：关闭所在的Activity
		leftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an Activity in the context chain, the tap does nothing.
				Activity activity = findActivity(getContext());
				if (activity != null) {
					activity.finish();
				}
			}
		});
	}

	private static Activity findActivity(Context context) {
		// Unwraps wrappers such as a theme wrapper around the Activity. An application context
		// ends the loop and yields null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public void setTitle(String title) {
		titleTv.setText(title == null ? "" : title);
	}

	public void setRightTitle(String title) {
		rightTv.setText(title);
		// Null or empty text hides the right text view.
		rightTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		// Only the right layout gets this listener; the left button keeps its finish action.
		rightLayout.setOnClickListener(listener);
	}
}
