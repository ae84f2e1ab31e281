package com.t139.rrz.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.MainApplication;
import com.t139.rrz.NxwsActivity;

/**
 * "你选我送" promotion pop-up (layout nxws_dialog). It is shown once per user: showing it records
 * the user's uid in ACache, which MainActivity checks before showing it.
 */
public class NxwsDialog extends Dialog {

	public NxwsDialog(final Context context) {
		super(context, R.style.customDialog);
		setContentView(R.layout.nxws_dialog);
		findViewById(R.id.nxws_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.nxws_gogift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				context.startActivity(new Intent(context, NxwsActivity.class));
			}
		});
	}

	@Override
	public void show() {
		super.show();
		if (MainApplication.userinfo != null) {
			ACache.get(getContext()).put(MainApplication.userinfo.getUid(), "1");
		}
	}
}
