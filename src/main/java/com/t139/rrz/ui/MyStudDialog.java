package com.t139.rrz.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.t139.mz.R;

/** Notes on apprentices, shown when "my apprentices" opens (layout mystud_dialog). */
public class MyStudDialog extends Dialog {

	public MyStudDialog(Context context) {
		super(context, R.style.customDialog);
		setContentView(R.layout.mystud_dialog);
		findViewById(R.id.mystud_dialog_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
