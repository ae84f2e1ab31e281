/*
 * Shows a news item or a saved item in a WebView, lets a logged-in user save it and share it to
 * WeChat or QQ, and requests a coin reward after a random reading delay. init takes the item from
 * the "newsbean" extra or builds one from the "collectbean" extra, and the resulting newsBean is
 * shared state for the collect, share, reward and resume code. A MyThread timer sleeps and then
 * calls getCoin; onPause interrupts it and onResume starts a new one. Share work runs on fresh
 * threads that post message codes to handler, which updates the progress dialog or shows toasts on
 * the main thread.
 */
package com.t139.rrz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.CoinBean;
import com.t139.rrz.beans.CollectNewsBean;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.beans.RefreshResBean;
import com.t139.rrz.beans.TipsReqBean;
import com.t139.rrz.exception.CrashHandler;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.CommonDialog;
import com.t139.rrz.ui.LoadingDialog;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.ui.SharePopupWindow;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.ui.WebViewEx;
import com.t139.rrz.utils.QQShareHandler;
import com.t139.rrz.utils.WXShareHandler;
import com.umeng.analytics.MobclickAgent;

public class NewsActivity extends BaseActivity implements WebViewEx.OnPageLoadListener, SharePopupWindow.ShareClickListenner {

	@ViewInject(R.id.webview)
	private WebViewEx webViewEx;

	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	@ViewInject(R.id.progress)
	private ProgressBar progressBar;

	@ViewInject(R.id.notice_bar)
	private NoticeBar noticeBar;

	@ViewInject(R.id.collect_but)
	private ImageView collectNews;

	private QQShareHandler qqShareHandler;

	private WXShareHandler wxShareHandler;

	private NewsBean newsBean;

	private CollectNewsBean.CollectNewBean collectNewBean;

	/**
	 * True only when the screen was opened with a "newsbean" extra. It decides whether the collect
	 * button is shown and whether the reward timer does any work.
	 */
	private boolean isNews = false;

	private String shareUrl;

	private ProgressDialog pd;

	/**
	 * Current reward timer. onResume replaces it with a new instance after onPause has interrupted
	 * it.
	 */
	private MyThread myThread;

	private ClipboardManager myClipboard;

	private ClipData myClip;

	private LoadingDialog loadingDialog;

	/**
	 * Set only by onPause when it interrupts a live timer, and cleared by onResume once a
	 * replacement is started.
	 */
	private boolean timerInterrupted = false;

	/**
	 * 收藏新闻
	 * 
	 * @param view
	 */
	@OnClick(R.id.collect_but)
	public void setCollectNews(View view) {
		// Without a login, a dialog offers to log in instead of saving. Its right button opens
		// LoginSelectActivity with request code 1 and finishes this screen.
		if (MainApplication.userinfo == null) {
			final CommonDialog commonDialog = new CommonDialog(
					"取消", "登录", R.string.login_regist, this);// 未登录弹出提示框
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {

				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(NewsActivity.this, LoginSelectActivity.class);
					startActivityForResult(intent, 1);
					finish();
				}

				@Override
				public void clickLeftBtn() {
				}
			});
			commonDialog.show();
			return;
		}

		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(new BaseRequestCallBack.MyRequestCallBack<BaseResponse>() {

			@Override
			public void doSuccess(BaseResponse t) {
				if (t == null)
					return;

				ToastUtil.showShort(NewsActivity.this, t.getMsg());
			}

			@Override
			public void doFail() {

			}

			@Override
			public void toLogin(Activity cxt) {
			}
		}, this, BaseResponse.class);

		// Sends the item's id, title, picture and time. On success the server's message is
		// toasted, and a null response is ignored.
		HttpHepler.getInstance().setCollectNews(newsBean.getId(), newsBean.getTitle(), newsBean.getPic(), newsBean.getNews_time(), callBack);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_webview;
	}

	/**
	 * Bound to the looper of the thread that builds the activity, so share threads send codes here
	 * instead of touching views themselves. Codes 10 and 11 show and hide the share progress
	 * dialog, 4097 and 4098 report a missing WeChat or QQ client, and 4099 does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				showProgress();
				break;
			case 11:
				dismissDialog();
				break;
			case 4097:
				Toast.makeText(NewsActivity.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
				break;
			case 4098:
				Toast.makeText(NewsActivity.this, "您没有安装qq客户端", Toast.LENGTH_SHORT).show();
				break;
			case 4099:
				break;
			}
		}
	};

	private void showProgress() {
		// The dialog is created once and then reused. It can't be cancelled, so only message 11
		// hides it.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在分享...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	private void dismissDialog() {
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	/**
	 * 设置titlebar背景
	 */
	private void setTitleBackGround() {
		if (titleBar != null)
			titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType == 0 ? 1 : MainApplication.loginType) - 1]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleBackGround();
		// Type 1 items get an event-details title, with the collect button and the notice bar
		// hidden.
		if (newsBean.getType() == 1) {
			titleBar.setTitle("活动详情");
			collectNews.setVisibility(View.GONE);
			noticeBar.setVisibility(View.GONE);
		}

		if (!isNews) {
			collectNews.setVisibility(View.GONE);
		}

		// Restarts the reward timer that onPause interrupted. timerInterrupted is set only when onPause
		// interrupts it, so neither the first resume after init nor one after the reward starts
		// another thread.
		if (timerInterrupted && !myThread.isAlive() && isNews) {
			myThread = new MyThread();
			myThread.start();
			timerInterrupted = false;
		}

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Interrupting the timer makes its sleep throw, so getCoin is skipped for that run. The
		// flag lets onResume start a new timer with a fresh random delay.
		if (myThread.isAlive()) {
			myThread.interrupt();
			timerInterrupted = true;
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Ignores the URL and returns the current item unchanged.
	 */
	private NewsBean getShareBean(final String urlPath) {
		return newsBean;
	}

	/**
	 * 显示自定义toast
	 */
	private void showToast(String coin) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.view_coin, null);
		TextView title = (TextView)layout.findViewById(R.id.vcoin_content);
		title.setText(coin);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * 获取随机卡币
	 */
	private void getCoin() {
		BaseRequestCallBack<CoinBean> callBack = new BaseRequestCallBack<CoinBean>();
		callBack.init(new BaseRequestCallBack.MyRequestCallBack<CoinBean>() {

			@Override
			public void doSuccess(CoinBean coinBean) {
				if(coinBean != null && "ok".equals(coinBean.getStatus())){
					showToast(coinBean.getMsg());
				}
			}

			@Override
			public void doFail() {
			}

			@Override
			public void toLogin(Activity cxt) {
			}
		}, this, CoinBean.class);

		HttpHepler.getInstance().getCoin(MainApplication.userinfo.getUid(), newsBean.getId(), callBack);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		super.init();

		TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);
		noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		noticeText.setSingleLine(true);
		// A marquee scrolls only while the TextView is selected or focused. A repeat limit of -1
		// makes it repeat forever.
		noticeText.setSelected(true);
		noticeText.setFocusable(true);
		noticeText.setFocusableInTouchMode(true);
		noticeText.setMarqueeRepeatLimit(-1);

		// rand lies in [0, 10). Values above 5 show the reading notice and the rest show the
		// sharing notice, so each appears about half the time.
		double rand = Math.random() * 10;

		if (rand > 5)
			noticeBar.setNotice("每天阅读文章，最高获得10积分。");
		else
			noticeBar.setNotice("每次分享文章获得2积分，每天封顶30积分。");

		noticeBar.setNoticeCloseListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeBar.setVisibility(View.GONE);
			}
		});

		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		Intent intent = getIntent();
		// A news list passes "newsbean". Without it, the item is rebuilt from a saved
		// "collectbean" entry, and isNews stays false.
		newsBean = (NewsBean) intent.getSerializableExtra("newsbean");

		// With neither extra present, the screen closes before the WebView, the share handlers and
		// the reward thread are set up.
		if (newsBean == null) {
			isNews = false;
			collectNewBean = (CollectNewsBean.CollectNewBean) intent.getSerializableExtra("collectbean");
			if (collectNewBean == null) {
				finish();
				return;
			}

			// Copies the saved entry's fields into a NewsBean so that the rest of the screen
			// handles both sources the same way.
			newsBean = new NewsBean();
			newsBean.setId(collectNewBean.getNews_id());
			newsBean.setPic(collectNewBean.getNews_file());
			newsBean.setTitle(collectNewBean.getNews_title());
			newsBean.setLinkUrl(collectNewBean.getNew_url());
			newsBean.setFee(collectNewBean.getFee());
			newsBean.setType(collectNewBean.getTipe());
			newsBean.setWz(null);

		} else {
			isNews = true;
		}

		shareUrl = newsBean.getLinkUrl();

		// finish() does not return, so the rest of init still runs after this toast.
		if (!shareUrl.startsWith("http")) {
			ToastUtil.showShort(this, "地址错误");
			finish();
		}

		webViewEx.setOnPageLoadListener(this);
		// Page JavaScript reaches WebAppInterface as commInterface. Only methods annotated with
		// @JavascriptInterface, here refresh, can be called from the page.
		webViewEx.addJavascriptInterface(new WebAppInterface(this), "commInterface");
		webViewEx.loadUrl(shareUrl);

		wxShareHandler = WXShareHandler.getInstance(this);
		qqShareHandler = QQShareHandler.getInstance(this);
		
		loadingDialog = new LoadingDialog(this);

		// Started for every item, but MyThread waits and rewards only when isNews is true.
		myThread = new MyThread();
		myThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's
		// history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webViewEx.canGoBack()) {
			webViewEx.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble
		// up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@Override
	public void copyLink() {
		// Copies the URL currently loaded in the WebView, which can differ from shareUrl after
		// navigation.
		myClip = ClipData.newPlainText("text", webViewEx.getUrl());
		myClipboard.setPrimaryClip(myClip);

		ToastUtil.showShort(this, "复制到剪切板");
	}

	@Override
	public void pageLoadError(String url) {
	}

	@Override
	public void pageLoadProgress(int progress) {
		// Shows the bar on the first progress report and hides it again at 100.
		if (progressBar.getVisibility() == View.GONE)
			progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * Shows the server's detail text. On confirm, an "ok" status restarts the app through
		 * CrashHandler, and any other status just closes the dialog.
		 */
		protected void dialog(final RefreshResBean t) {
			AlertDialog.Builder builder = new AlertDialog.Builder(NewsActivity.this);
			builder.setMessage(t.getDetail());
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (TextUtils.equals("ok", t.getStatus())) {
						CrashHandler crashHandler = CrashHandler.getInstance();
						crashHandler.restartApp();
					} else {
						dialog.dismiss();
					}
				}
			});
			Dialog dg = builder.create();
			dg.show();
		}

		/** Request a refresh from the web page and show the result in a dialog */
		@JavascriptInterface
		public void refresh() {
			BaseRequestCallBack<RefreshResBean> callBack = new BaseRequestCallBack<RefreshResBean>();
			callBack.init(new BaseRequestCallBack.MyRequestCallBack<RefreshResBean>() {
				@Override
				public void doSuccess(RefreshResBean t) {
					if (t != null) {
						dialog(t);
					}
				}

				@Override
				public void doFail() {
					System.out.println("");
				}

				@Override
				public void toLogin(Activity cxt) {
				}
			}, NewsActivity.this, RefreshResBean.class);

			HttpHepler.getInstance().refresh(callBack);
		}
	}

	@Override
	public void shareToCircle() {

		// Captured on the calling thread before the worker starts, because the worker must not
		// read the WebView.
		final String currentUrl = webViewEx.getUrl();

		Thread t = new Thread() {
			public void run() {
				try {
					handler.sendEmptyMessage(10);
					newsBean = getShareBean(currentUrl);
					// Mode 1 is used here, while shareToFriend uses mode 0. If sharing throws, the
					// retry clears the picture on the shared item itself, so later shares from
					// this screen also go without a picture.
					wxShareHandler.shareToWx(newsBean, 1, handler);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						newsBean.setPic(null);
						wxShareHandler.shareToWx(newsBean, 1, handler);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		};
		t.start();

		BaseRequestCallBack<String> callBack = new BaseRequestCallBack<String>();
		callBack.init(new BaseRequestCallBack.MyRequestCallBack<String>() {
			@Override
			public void doSuccess(String t) {
			}

			@Override
			public void doFail() {
			}

			@Override
			public void toLogin(Activity cxt) {
			}
		}, this, String.class);

		// The reward request is sent as soon as the worker starts and does not wait for the share
		// to finish. Its response is ignored.
		HttpHepler.getInstance().getShareNewsReward(newsBean.getId(), callBack);
	}

	@Override
	public void shareToFriend() {
		final String currentUrl = webViewEx.getUrl();

		Thread t = new Thread() {
			public void run() {
				try {
					handler.sendEmptyMessage(10);
					NewsBean bean = getShareBean(currentUrl);
					// Same flow as shareToCircle but with mode 0 and no retry without the picture.
					wxShareHandler.shareToWx(bean, 0, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();

		BaseRequestCallBack<String> callBack = new BaseRequestCallBack<String>();
		callBack.init(new BaseRequestCallBack.MyRequestCallBack<String>() {
			@Override
			public void doSuccess(String t) {
			}

			@Override
			public void doFail() {
			}

			@Override
			public void toLogin(Activity cxt) {
			}
		}, this, String.class);

		HttpHepler.getInstance().getShareNewsReward(newsBean.getId(), callBack);
	}

	/**
	 * 分享新闻
	 * 
	 * @param view
	 */
	@OnClick(R.id.share_but)
	public void toShare(View view) {

		if (MainApplication.userinfo == null) {
			final CommonDialog commonDialog = new CommonDialog(
					"取消", "登录", R.string.login_regist, this);// 未登录弹出提示框
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {

				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(NewsActivity.this, LoginSelectActivity.class);
					startActivityForResult(intent, 1);
					finish();
				}

				@Override
				public void clickLeftBtn() {
				}
			});
			commonDialog.show();
			return;
		}

		// The popup opens at the bottom of the screen with its copy-link row hidden.
		final SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
		sharePopupWindow.setShareClickListenner(this);
		sharePopupWindow.hideCopyLinkRly();
		sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Share tips are fetched only for items that are not type 1. They appear in the popup when
		// the response status is "ok".
		if (1 != newsBean.getType()) {
			BaseRequestCallBack<TipsReqBean> callBack = new BaseRequestCallBack<TipsReqBean>();
			callBack.init(new BaseRequestCallBack.MyRequestCallBack<TipsReqBean>() {

				@Override
				public void doSuccess(TipsReqBean t) {
					if (t != null && TextUtils.equals("ok", t.getStatus())) {
						sharePopupWindow.setTips(t.getTips());
					}
				}

				@Override
				public void doFail() {

				}

				@Override
				public void toLogin(Activity cxt) {
				}
			}, this, TipsReqBean.class);

			HttpHepler.getInstance().getShareTips(callBack);
		}
	}

	@Override
	public void shareToQQ() {
		final String currentUrl = webViewEx.getUrl();

		// Unlike the WeChat shares, the QQ shares post no progress message and send no reward
		// request. This one also has no exception handling.
		Thread t = new Thread() {
			public void run() {
				NewsBean bean = getShareBean(currentUrl);
				qqShareHandler.shareToQQ(bean, 0, handler);
			}
		};
		t.start();
	}

	@Override
	public void shareToQQZone() {
		final String currentUrl = webViewEx.getUrl();

		Thread t = new Thread() {
			public void run() {
				try {
					NewsBean bean = getShareBean(currentUrl);
					qqShareHandler.shareToQQ(bean, 1, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	private class MyThread extends Thread {

		@Override
		public void run() {
			if (isNews) {
				// The delay is 15000 to 24999 ms. A random value of 0.5 gives 0.5 × 10000 + 15000
				// = 20000 ms.
				double rand = Math.random() * 10000 + 15000;
				int time = (int) rand;
				try {
					Thread.sleep(time);
					// The login is checked after the wait, so a logout during the wait skips the
					// reward.
					if (MainApplication.userinfo != null)
						getCoin();
				} catch (Exception e) {
					// Clears the thread's interrupt flag, and the timer then ends without a
					// reward.
					this.interrupted();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login, every "-0" in the current URL is replaced with "-" plus the uid and the
		// page reloads. For uid 42, "a-0.html" becomes "a-42.html", while a URL without "-0" is
		// left as it is.
		if (MainApplication.userinfo != null) {
			String url = webViewEx.getUrl();
			int index = url.indexOf("-0");
			System.out.println(index);
			if (index != -1) {
				String newUrl = url.replace("-0", "-" + MainApplication.userinfo.getUid());
				webViewEx.loadUrl(newUrl);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the base class has finished its own teardown.
		webViewEx.destroy();
		System.gc();
	}
}
