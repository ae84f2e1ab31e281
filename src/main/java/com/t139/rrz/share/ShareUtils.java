package com.t139.rrz.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.util.NetworkUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.t139.rrz.MainApplication;
import com.t139.rrz.utils.ConstDef;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sharing to WeChat, either by handing an Intent to WeChat's share screens or through the WeChat
 * SDK. MainApplication.shareMode 2 selects the Intent route.
 */
public class ShareUtils {

	private static final String WX_PACKAGE = "com.tencent.mm";
	private static final int THUMB_SIZE = 150;
	private static final int THUMB_MAX_BYTES = 32 * 1024;

	/** Sends text to a WeChat chat. */
	public static void throughIntentShareWXdesc(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(WX_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(intent);
	}

	/** Sends an image with text to the WeChat timeline. */
	public static void throughIntentShareWXCircle(String text, Uri image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(WX_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, image);
		intent.putExtra("Kdescription", text);
		start(intent);
	}

	/**
	 * What an SDK share needs: {appId, packageName, picUrl}, or null when shares go by Intent. No
	 * network here, as callers run it on their own thread.
	 */
	public static String[] shareWXReadyRx(String picUrl) {
		Context context = NetworkUtils.getContext();
		if (MainApplication.shareMode == 2 || context == null) {
			return null;
		}
		return new String[] { ConstDef.APP_ID, context.getPackageName(), picUrl };
	}

	/** Downloads an image; null on any failure. */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Shares a web page through the WeChat SDK registered with appId. Type 0 is a chat, 1 the timeline. */
	public static void shareWXRX(WeakReference<Activity> ctx, String appId, String packageName, String title,
			String description, String url, int type, Bitmap thumb) {
		Activity activity = ctx.get();
		if (activity == null) {
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
		api.registerApp(appId);
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		message.thumbData = thumbData(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = type == SendMessageToWX.Req.WXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/** A thumbnail of at most 150 px a side and 32 KB, as WeChat takes it; null for no bitmap. */
	public static byte[] thumbData(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
		byte[] data = null;
		for (int quality = 90; quality >= 10; quality -= 20) {
			data = compress(thumb, quality);
			if (data.length <= THUMB_MAX_BYTES) {
				break;
			}
		}
		return data;
	}

	private static byte[] compress(Bitmap bmp, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	private static void start(final Intent intent) {
		final Context context = NetworkUtils.getContext();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtil.showShort(context, "您没有安装微信客户端");
				}
			}
		});
	}
}
