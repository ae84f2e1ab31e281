/*
 * Shows a dialog of four choices, each a view in the layout, and turns a tap on one into the
 * matching call on the listener. The listener is optional and may be set after construction; with
 * none set, any tap only closes the dialog.
 */
package com.t139.rrz.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.t139.mz.R;

/** Withdraw amount choice (layout tx_jinge_dialog). Picking one calls the listener and dismisses. */
public class TxSelectDialog extends Dialog implements View.OnClickListener {

	public interface ClickListenner {
		void twe();

		void three();

		void six();

		void eight();
	}

	private ClickListenner clickListenner;

	public TxSelectDialog(Context context) {
		super(context, R.style.customDialog);
		setContentView(R.layout.tx_jinge_dialog);
		findViewById(R.id.tw_tv).setOnClickListener(this);
		findViewById(R.id.three_tv).setOnClickListener(this);
		findViewById(R.id.six_tv).setOnClickListener(this);
		findViewById(R.id.eight_tv).setOnClickListener(this);
	}

	public void setClickListenner(ClickListenner clickListenner) {
		this.clickListenner = clickListenner;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so the dialog closes even when no listener is set or the tapped
		// id matches none of the four views.
		dismiss();
		if (clickListenner == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.tw_tv) {
			clickListenner.twe();
		} else if (id == R.id.three_tv) {
			clickListenner.three();
		} else if (id == R.id.six_tv) {
			clickListenner.six();
		} else if (id == R.id.eight_tv) {
			clickListenner.eight();
		}
	}
}
