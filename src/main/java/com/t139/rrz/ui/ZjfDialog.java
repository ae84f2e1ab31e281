/*
 * Fills a dialog from its constructor arguments: an image resource, four text fields and the label
 * of its main button. The main button closes the dialog and then calls the optional listener,
 * while the close image only closes it. The listener is read at tap time, so setting it after
 * construction still takes effect.
 */
package com.t139.rrz.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.t139.mz.R;

/** Explains one way of earning points, with a button that starts it (layout zjf_dialog). */
public class ZjfDialog extends Dialog {

	public interface ClickListenner {
		void doAction();
	}

	private ClickListenner clickListenner;

	public ZjfDialog(Context context, int imageResId, String title, String code, String pay,
			String description, String buttonText) {
		super(context, R.style.customDialog);
		setContentView(R.layout.zjf_dialog);
		((ImageView) findViewById(R.id.img)).setImageResource(imageResId);
		((TextView) findViewById(R.id.title_tv)).setText(title);
		((TextView) findViewById(R.id.codes)).setText(code);
		((TextView) findViewById(R.id.pays)).setText(pay);
		((TextView) findViewById(R.id.dess)).setText(description);
		TextView button = (TextView) findViewById(R.id.sure_btn);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before doAction, so an action that opens another screen or dialog
				// starts with this one already closed.
				dismiss();
				if (clickListenner != null) {
					clickListenner.doAction();
				}
			}
		});
		findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setClickListenner(ClickListenner clickListenner) {
		this.clickListenner = clickListenner;
	}
}
