/*
 * Configures a WebView once, in its constructor. Scripts and DOM storage are turned on, and
 * navigation stays in this view except tel: links, which are handed to another app. The two client
 * callbacks forward load progress and load errors to one optional listener, which may be set or
 * replaced at any time.
 */
package com.t139.rrz.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebView with JavaScript on, links kept inside, and load progress/errors reported to a listener. */
public class WebViewEx extends WebView {

	public interface OnPageLoadListener {
		void pageLoadProgress(int progress);

		void pageLoadError(String failingUrl);
	}

	private OnPageLoadListener onPageLoadListener;

	public WebViewEx(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A tel: link cannot load in a WebView, so it goes out as an ACTION_VIEW intent.
				// NEW_TASK is added because the view's context need not be an Activity.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					return true;
				}
				// Every other URL loads in the view that asked, and returning true tells the
				// WebView the request has been handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (onPageLoadListener != null) {
					onPageLoadListener.pageLoadError(failingUrl);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (onPageLoadListener != null) {
					onPageLoadListener.pageLoadProgress(newProgress);
				}
			}
		});
	}

	public void setOnPageLoadListener(OnPageLoadListener listener) {
		this.onPageLoadListener = listener;
	}
}
