package com.t139.rrz.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.t139.mz.R;
import com.t139.rrz.beans.FhBean;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.share.ShareUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * WeChat sign-in and sharing through the WeChat SDK, registered with ConstDef.APP_ID. Callers run
 * the share and sign-in calls on worker threads; the SDK calls are posted to the main thread. Each
 * call reports to the given Handler: 4097 when WeChat is missing, 11 when done.
 */
public class WXShareHandler {

	private static WXShareHandler instance;

	private final Context context;
	private final IWXAPI api;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private WXShareHandler(Context context) {
		this.context = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(this.context, ConstDef.APP_ID, true);
		api.registerApp(ConstDef.APP_ID);
	}

	public static synchronized WXShareHandler getInstance(Context ctx) {
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new WXShareHandler(ctx);
		}
		return instance;
	}

	/** Passes WeChat's answer in the intent to the handler's onReq/onResp. */
	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		api.handleIntent(intent, handler);
	}

	/** Asks WeChat for sign-in; the answer arrives in WXEntryActivity.onResp. */
	public void toAccess(Handler h) {
		if (!api.isWXAppInstalled()) {
			h.sendEmptyMessage(4097);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "mz_login";
		send(req);
		h.sendEmptyMessage(11);
	}

	/**
	 * Shares an article or the invite link as a web page. Scene 0 is a chat, 1 the timeline. Throws
	 * when the picture can't be fetched, so callers can retry without it.
	 */
	public void shareToWx(NewsBean bean, int scene, Handler h) throws Exception {
		if (!installed(h)) {
			return;
		}
		try {
			Bitmap thumb = bean.getPic() == null ? appIcon() : download(bean.getPic());
			sendWebpage(bean.getLinkUrl(), bean.getTitle(), bean.getFee(), thumb, scene);
		} finally {
			h.sendEmptyMessage(11);
		}
	}

	/** Shares the invite poster; without a poster, the invite link. */
	public void shareInviteLink(FhBean fh, int scene, Handler h) throws Exception {
		if (!installed(h)) {
			return;
		}
		try {
			if (fh.getShare_img() != null && fh.getShare_img().length() > 0) {
				sendImage(download(fh.getShare_img()), fh.getShare_one(), scene);
			} else {
				sendWebpage(fh.getLinkurl(), fh.getShare_one(), fh.getShare_one_desc(), appIcon(), scene);
			}
		} finally {
			h.sendEmptyMessage(11);
		}
	}

	/** Shares the gift-code poster to a chat. */
	public void shareYybstWx(String msg, String imageUrl, Handler h) throws Exception {
		shareImage(msg, imageUrl, SendMessageToWX.Req.WXSceneSession, h);
	}

	/** Shares the gift-code poster to the timeline. */
	public void shareYybstCir(String msg, String imageUrl, Handler h) throws Exception {
		shareImage(msg, imageUrl, SendMessageToWX.Req.WXSceneTimeline, h);
	}

	/** Shares the income picture with the download-link text to the timeline. */
	public void shareSrLink(String text, String imageUrl, Handler h) throws Exception {
		shareImage(text, imageUrl, SendMessageToWX.Req.WXSceneTimeline, h);
	}

	/** Sends local images to a chat, one message each. */
	public void shareImgToSession(String text, ArrayList<Uri> imageUris) {
		for (Uri uri : imageUris) {
			WXImageObject image = new WXImageObject();
			image.imagePath = uri.getPath();
			WXMediaMessage message = new WXMediaMessage(image);
			message.description = text;
			Bitmap bmp = BitmapFactory.decodeFile(uri.getPath());
			message.thumbData = ShareUtils.thumbData(bmp != null ? bmp : appIcon());
			send(request(message, SendMessageToWX.Req.WXSceneSession));
		}
	}

	private void shareImage(String text, String imageUrl, int scene, Handler h) throws Exception {
		if (!installed(h)) {
			return;
		}
		try {
			sendImage(download(imageUrl), text, scene);
		} finally {
			h.sendEmptyMessage(11);
		}
	}

	private boolean installed(Handler h) {
		if (api.isWXAppInstalled()) {
			return true;
		}
		h.sendEmptyMessage(4097);
		h.sendEmptyMessage(11);
		return false;
	}

	private void sendWebpage(String url, String title, String description, Bitmap thumb, int scene) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		message.thumbData = ShareUtils.thumbData(thumb);
		send(request(message, scene));
	}

	private void sendImage(Bitmap bmp, String text, int scene) {
		WXMediaMessage message = new WXMediaMessage(new WXImageObject(StreamTool.bmpToByteArray(bmp, false)));
		message.description = text;
		message.thumbData = ShareUtils.thumbData(bmp);
		send(request(message, scene));
	}

	private SendMessageToWX.Req request(WXMediaMessage message, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = scene == SendMessageToWX.Req.WXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return req;
	}

	private void send(final BaseReq req) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				api.sendReq(req);
			}
		});
	}

	private Bitmap download(String url) throws IOException {
		Bitmap bmp = ShareUtils.getHttpBitmap(url);
		if (bmp == null) {
			throw new IOException("image not loaded: " + url);
		}
		return bmp;
	}

	private Bitmap appIcon() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}
}
