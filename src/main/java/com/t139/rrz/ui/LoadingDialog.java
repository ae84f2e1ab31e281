/*
 * Dialog under the customDialog style; the back key cancels it, but a touch outside does not.
 */
package com.t139.rrz.ui;

import android.app.Dialog;
import android.content.Context;

import com.t139.mz.R;

/** Cancelable spinner with "加载中..." (layout dialog_progress). */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.customDialog);
		setContentView(R.layout.dialog_progress);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
