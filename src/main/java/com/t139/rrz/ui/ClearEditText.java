/*
 * Keeps the right compound drawable in step with focus and text length through updateClearIcon.
 * That method runs from the constructor, on each text change and on each focus change.
 * onTouchEvent treats a finger lift inside the drawable's strip as a request to clear the text.
 */
package com.t139.rrz.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.t139.mz.R;

/** EditText with a clear icon on the right while it has focus and text; tapping the icon clears it. */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the platform EditText look when the view is inflated from
		// XML.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		clearDrawable = getResources().getDrawable(R.drawable.ic_edittext_close, null);
		// Bounds must be set here because setCompoundDrawables uses the drawable's existing
		// bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// The field is still null while the super constructor runs, so an early call returns here.
		if (clearDrawable == null) {
			return;
		}
		boolean show = hasFocus() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit strip spans the right drawable area. With width 300, total right padding 60
			// and plain right padding 10, x from 240 to 290 counts.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
				// Emptying the text fires onTextChanged, which hides the icon again.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
