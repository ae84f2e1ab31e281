package com.t139.rrz.utils;

import android.app.Activity;
import android.widget.LinearLayout;

/** The "你选我送" screen of WxnsActivity; the same as NxwsHandler's. */
public class WxnsHandler extends NxwsHandler {

	public WxnsHandler(LinearLayout container, Activity activity) {
		super(container, activity);
	}
}
