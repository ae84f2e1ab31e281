/*
 * Shows an activity page in a WebView and lets a logged-in user share it to WeChat or QQ. init
 * reads a NewsBean from the "newsbean" extra, loads its link and exposes WebAppInterface to the
 * page as "commInterface". Share taps in the popup come back through the ShareClickListenner
 * methods. The WeChat shares run on worker threads and report through handler, which shows or
 * hides the progress dialog and the not-installed toasts on the main thread. If the user logs in
 * from the share prompt, onActivityResult puts the uid into the page URL and reloads it.
 */
package com.t139.rrz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.beans.RefreshResBean;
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

public class FestivalActivity extends BaseActivity
		implements WebViewEx.OnPageLoadListener, SharePopupWindow.ShareClickListenner {

	@ViewInject(R.id.webview)
	private WebViewEx webViewEx;

	@ViewInject(R.id.notice_bar)
	private NoticeBar noticeBar;

	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	@ViewInject(R.id.progress)
	private ProgressBar progressBar;

	@ViewInject(R.id.collect_but)
	private ImageView collectBut;
	
	private ClipboardManager myClipboard;
	private ClipData myClip;
	private ProgressDialog pd;

	private String shareUrl;
	private NewsBean newsBean;
	private boolean tflag = false;
	private LoadingDialog loadingDialog;
	private WXShareHandler wxShareHandler;
	private QQShareHandler qqShareHandler;

	/**
	 * Created with the activity on the main thread, so messages sent from share threads are
	 * handled there; it is also passed to the share handlers. Message 10 shows the share spinner,
	 * 11 dismisses it, and 4097 and 4098 show the not-installed toasts for WeChat and QQ.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4097:
				Toast.makeText(FestivalActivity.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
				break;
			case 4098:
				Toast.makeText(FestivalActivity.this, "您没有安装qq客户端", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				showProgress();
				break;
			case 11:
				dismissDialog();
				break;
			}
		};

	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_webview;
	}

	/**
	 * The non-cancelable spinner is built once and reused, so each later message 10 shows the same
	 * dialog again.
	 */
	private void showProgress() {
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在分享...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	private void dismissDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
	
	private void setTitleBackGround(){
		if(titleBar!=null){
			// A loginType of 0 is treated as 1, so 0 and 1 both pick typeColors[0], and loginType
			// 3 picks typeColors[2].
			titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType==0?1:MainApplication.loginType)-1]);
			titleBar.setTitle("活动详情");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The color is set again on every resume, so it follows a loginType changed on another
		// screen while this one was paused.
		setTitleBackGround();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void init() {
		super.init();
		collectBut.setVisibility(View.GONE);
		noticeBar.setVisibility(View.GONE);
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		newsBean = (NewsBean) getIntent().getSerializableExtra("newsbean");
		// Without a newsbean extra nothing is loaded, and shareUrl, the share handlers and the
		// loading dialog stay unset.
		if (newsBean != null) {
			shareUrl = newsBean.getLinkUrl();
			// Only links starting with "http" are loaded, and https links pass this check too; any
			// other link shows a toast and closes the activity before the WebView is set up.
			if(!shareUrl.startsWith("http")){
				ToastUtil.showShort(this, "地址错误");
				finish();
				return;
			}
			webViewEx.setOnPageLoadListener(this);
			// Page scripts call WebAppInterface.refresh through this name.
			webViewEx.addJavascriptInterface(new WebAppInterface(this), "commInterface");
			webViewEx.loadUrl(shareUrl);
			wxShareHandler = WXShareHandler.getInstance(this);
			qqShareHandler = QQShareHandler.getInstance(this);
			loadingDialog = new LoadingDialog(this);
		}
	}

	@Override
	public void pageLoadError(String url) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and leaves the activity only when there
		// is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webViewEx.canGoBack()) {
			webViewEx.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void shareToFriend() {
		// Runs off the main thread, and the spinner is requested through handler before the share
		// starts.
		new Thread() {
			public void run() {
				try {
					handler.sendEmptyMessage(10);
					// 0: WeChat session
					wxShareHandler.shareToWx(newsBean, 0, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();

	}

	@Override
	public void shareToCircle() {
		new Thread() {
			public void run() {
				try {
					handler.sendEmptyMessage(10);
					// 1: WeChat timeline
					wxShareHandler.shareToWx(newsBean, 1, handler);
				} catch (Exception e) {
					// If the first attempt throws, the share is tried once more with the picture
					// cleared; the cleared pic stays on newsBean for later shares too.
					e.printStackTrace();
					try {
						newsBean.setPic(null);
						wxShareHandler.shareToWx(newsBean, 1, handler);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			};
		}.start();

	}

	@Override
	public void shareToQQ() {
		// Unlike the WeChat shares, this runs on the calling thread and shows no spinner; it
		// differs from shareToQQZone only in passing 0 instead of 1.
		qqShareHandler.shareToQQ(newsBean, 0, handler);
	}

	@Override
	public void shareToQQZone() {
		qqShareHandler.shareToQQ(newsBean, 1, handler);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void copyLink() {
		// Copies the WebView's current URL, which can differ from shareUrl after the user moves to
		// another page inside the WebView.
		myClip = ClipData.newPlainText("text", webViewEx.getUrl());
		myClipboard.setPrimaryClip(myClip);
		ToastUtil.showShort(this, "复制到剪切板");
	}

	@OnClick({ R.id.share_btn })
	public void toShare(View view) {
		// 首先判断用户是否处于登录状态的
		if (MainApplication.userinfo == null) {
			// The right button opens login with request code 1, and onActivityResult reloads the
			// page with the uid; the left button only closes the dialog.
			CommonDialog commonDialog = new CommonDialog("取消", "登录",
					R.string.login_regist, this);
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {

				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(FestivalActivity.this,LoginSelectActivity.class);
					startActivityForResult(intent, 1);    
				}

				@Override
				public void clickLeftBtn() {

				}

			});
			commonDialog.show();

		} else {
			// 弹出分享框
			SharePopupWindow popwindow = new SharePopupWindow(FestivalActivity.this);
			popwindow.setShareClickListenner(this);
			popwindow.hideCopyLinkRly();

			popwindow.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void pageLoadProgress(int value) {

		// Any progress update shows the bar, and 100 hides it again; for example, 30 shows the bar
		// at 30, while 100 fills it and then hides it.
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(value);

		if (value == 100) {
			progressBar.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload below runs for any request or result code; only the login state decides
		// whether it happens.
		super.onActivityResult(requestCode, resultCode, data);	
				// Only when logged in: every "-0" in the current URL becomes "-" plus the uid. For
				// example, ".../act-0.html" with uid 57 reloads ".../act-57.html", and later shares
				// carry that link. URLs without "-0" are left as they are.
				if(MainApplication.userinfo!=null){			
					String url = webViewEx.getUrl();				
					int index = url.indexOf("-0");
					System.out.println(index);
					if(index!=-1){					
					String newUrl = url.replace("-0", "-"+MainApplication.userinfo.getUid());					
					webViewEx.loadUrl(newUrl);					
					shareUrl = newUrl;
					newsBean.setLinkUrl(newUrl);
					}				
				}			
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		webViewEx.destroy();
	}
	
	/**
	 * Only the methods marked JavascriptInterface can be called by the page; dialog is reached
	 * only from refresh's success callback.
	 */
	public class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	    protected void dialog(final RefreshResBean t){
		    // A status of "ok" makes the confirm button restart the app through CrashHandler; any
		    // other status just closes the dialog.
		    AlertDialog.Builder builder = new AlertDialog.Builder(FestivalActivity.this);	
		    builder.setMessage(t.getDetail());
		    builder.setTitle("提示");
		    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(TextUtils.equals("ok", t.getStatus())){
						CrashHandler crashHandler = CrashHandler.getInstance();						
						crashHandler.restartApp();
					}else{
						dialog.dismiss();
					}
				}
			});
		    AlertDialog alert = builder.create();
		    alert.show();	    	
	    }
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
			}, FestivalActivity.this, RefreshResBean.class);
			HttpHepler.getInstance().refresh(callBack);
	    }
	}
}
