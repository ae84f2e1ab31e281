/*
 * Inflates common_dialog under the customDialog style and fills the message and both button labels
 * once in the constructor. Each button click goes through an optional ClickListenner, which can be
 * set or replaced at any time before the click.
 */
package com.t139.rrz.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.t139.mz.R;

/**
 * Message with a left (cancel) and a right (confirm) button. A click calls the listener and
 * dismisses the dialog.
 */
public class CommonDialog extends Dialog {

	public interface ClickListenner {
		void clickRightBtn();

		void clickLeftBtn();
	}

	/**
	 * While null, either button only closes the dialog.
	 */
	private ClickListenner clickListenner;

	public CommonDialog(String leftText, String rightText, int messageResId, Context context) {
		// Resolves the resource id to text and then shares the other constructor's setup.
		this(leftText, rightText, context.getString(messageResId), context);
	}

	public CommonDialog(String leftText, String rightText, String message, Context context) {
		super(context, R.style.customDialog);
		setContentView(R.layout.common_dialog);
		((TextView) findViewById(R.id.message)).setText(message);
		TextView left = (TextView) findViewById(R.id.cancel_btn);
		TextView right = (TextView) findViewById(R.id.sure_btn);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, for both buttons.
				dismiss();
				if (clickListenner != null) {
					clickListenner.clickLeftBtn();
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (clickListenner != null) {
					clickListenner.clickRightBtn();
				}
			}
		});
	}

	public void setClickListenner(ClickListenner clickListenner) {
		this.clickListenner = clickListenner;
	}
}
