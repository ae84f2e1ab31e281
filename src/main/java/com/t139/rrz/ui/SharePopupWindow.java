/*
 * Building the sheet already dims the owning Activity's window to 0.6 opacity, and the overridden
 * dismiss restores it to 1, so the two stay paired. A single click handler is bound to six rows,
 * cancel included, and branches by view id to the ShareClickListenner. Optional calls hide the
 * copy-link row or both QQ rows and set a tip line.
 */
package com.t139.rrz.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.t139.mz.R;

/** Bottom share sheet: WeChat friend, WeChat moments, QQ, QZone, copy link. Each choice dismisses it. */
public class SharePopupWindow extends PopupWindow {

	public interface ShareClickListenner {
		void shareToFriend();

		void shareToCircle();

		void shareToQQ();

		void shareToQQZone();

		void copyLink();
	}

	/**
	 * Kept so the Activity's window attributes can be changed.
	 */
	private Activity activity;
	private View menuView;
	private ShareClickListenner shareClickListenner;

	public SharePopupWindow(Activity context) {
		super(context);
		this.activity = context;
		menuView = LayoutInflater.from(context).inflate(R.layout.dialog_share_selector_layout, null);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// The dimming happens here at construction, not when the sheet is shown.
		backgroundAlpha(0.6f);

		// Every row closes the sheet; the share rows then hand the click on to the listener.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (shareClickListenner == null) {
					return;
				}
				// The cancel row's id matches no branch, so a tap on it only closes the sheet.
				int id = v.getId();
				if (id == R.id.dialog_share_selector_iv_wechat) {
					shareClickListenner.shareToFriend();
				} else if (id == R.id.dialog_share_wechat_circle) {
					shareClickListenner.shareToCircle();
				} else if (id == R.id.dialog_share_selector_iv_qq) {
					shareClickListenner.shareToQQ();
				} else if (id == R.id.dialog_share_selector_iv_qqzone) {
					shareClickListenner.shareToQQZone();
				} else if (id == R.id.copy_link_rly) {
					shareClickListenner.copyLink();
				}
			}
		};
		// Every id here must exist in the layout, because the result of findViewById is used
		// without a null check.
		for (int id : new int[] { R.id.dialog_share_selector_iv_wechat, R.id.dialog_share_wechat_circle,
				R.id.dialog_share_selector_iv_qq, R.id.dialog_share_selector_iv_qqzone, R.id.copy_link_rly,
				R.id.dialog_share_selector_btn_cancle }) {
			menuView.findViewById(id).setOnClickListener(onClick);
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// lp.alpha scales the opacity of the whole window: 0.6 dims it, 1 restores it.
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	public void setShareClickListenner(ShareClickListenner listenner) {
		this.shareClickListenner = listenner;
	}

	/**
	 * GONE also removes the space the row took.
	 */
	public void hideCopyLinkRly() {
		menuView.findViewById(R.id.copy_link_rly).setVisibility(View.GONE);
	}

	public void hideQQRows() {
		menuView.findViewById(R.id.dialog_share_selector_iv_qq).setVisibility(View.GONE);
		menuView.findViewById(R.id.dialog_share_selector_iv_qqzone).setVisibility(View.GONE);
	}

	public void setTips(String tips) {
		TextView tipsTv = (TextView) menuView.findViewById(R.id.tips_tv);
		tipsTv.setText(tips);
		// Null or empty tips hide the line.
		tipsTv.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void dismiss() {
		// Closing by an outside touch or the back key also goes through dismiss, so the window
		// opacity is always restored.
		super.dismiss();
		backgroundAlpha(1f);
	}
}
