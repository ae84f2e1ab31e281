package com.t139.rrz.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.share.AppUtils;

/**
 * Shares an article to QQ (type 0) or QZone (type 1) by handing a text Intent to the app, as QQ's SDK
 * isn't part of the app. Reports 4098 to the given Handler when the app is missing, 11 when done.
 */
public class QQShareHandler {

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String QZONE_PACKAGE = "com.qzone";

	private static QQShareHandler instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private QQShareHandler(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized QQShareHandler getInstance(Context ctx) {
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new QQShareHandler(ctx);
		}
		return instance;
	}

	public void shareToQQ(NewsBean bean, int type, final Handler h) {
		String pkg = type == 1 ? QZONE_PACKAGE : QQ_PACKAGE;
		if (!AppUtils.checkApkExist(pkg)) {
			h.sendEmptyMessage(4098);
			h.sendEmptyMessage(11);
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(pkg);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, bean.getTitle() + "\n" + bean.getLinkUrl());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					h.sendEmptyMessage(4098);
				}
				h.sendEmptyMessage(11);
			}
		});
	}
}
