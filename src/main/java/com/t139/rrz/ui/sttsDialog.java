package com.t139.rrz.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.t139.mz.R;

/** Notes on the invitee list, shown when it opens (layout stts_dialog). A tap closes it. */
public class sttsDialog extends Dialog {

	public sttsDialog(Context context) {
		super(context, R.style.customDialog);
		setContentView(R.layout.stts_dialog);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
