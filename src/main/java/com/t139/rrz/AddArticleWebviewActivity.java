/*
 * Shows a web page named by the intent's "url" and "title" extras and lets the user submit the URL
 * currently on screen as an article. init registers a JavaScript bridge and a page-load listener
 * before loading the page. When a page finishes loading, the listener hides the progress bar and
 * shows the bottom bar only if the final URL contains one of two fixed hosts. Tapping the title
 * bar's right image calls addArticle, which posts the user id and URL and broadcasts code 1234 on
 * an "ok" status. The back key steps through the WebView history before leaving the activity.
 */
package com.t139.rrz;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.ui.WebViewEx;
import com.umeng.analytics.MobclickAgent;

public class AddArticleWebviewActivity extends BaseActivity{
	private String url;
	private String title;
	
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	
	@ViewInject(R.id.webview)
	private WebViewEx webViewEx;
	
	@ViewInject(R.id.progress)
	private ProgressBar progressBar;
	
	@ViewInject(R.id.bottom_lly)
	private LinearLayout bottomLly;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_addarticle_webview;
	}

	private void setTitleBackGround(){
		if(titleBar!=null){
			// Picks the colour by login type: types 0 and 1 both map to index 0 and type 3 maps to
			// index 2, so loginType must stay within the length of typeColors.
			titleBar.setBackgroundResource(MainApplication.typeColors[MainApplication.loginType==0?0:MainApplication.loginType - 1]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The colour is re-read on each resume, so a loginType changed elsewhere shows when the
		// user returns to this screen.
		setTitleBackGround();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Sends the URL the WebView shows now, not the url extra, so a page reached by in-page
	 * navigation is the one that gets added.
	 */
	@OnClick(value = {R.id.titlebar_rightimg_iv})
	public void addArticle(View v){
		BaseRequestCallBack<BaseResponse> requestCallBack = new BaseRequestCallBack<BaseResponse>();
		requestCallBack.init(new CommonMyRequestCallBack<BaseResponse>(this){

			@Override
			public void doSuccess(BaseResponse result) {
				super.doSuccess(result);
				if(result != null){
					// The broadcast happens only on status "ok", but the server message is toasted
					// for any non-null response.
					if(TextUtils.equals("ok", result.getStatus())){
						AppModule.instace().broadcast(AddArticleWebviewActivity.this,1234, null);
					}
					ToastUtil.showShort(AddArticleWebviewActivity.this, result.getMsg());
				}
			}

			@Override
			public void doFail() {
			}
			
		},AddArticleWebviewActivity.this, BaseResponse.class);
		
		// With no logged-in user the uid stays empty and the request is still sent.
		String uid="";
		if(MainApplication.userinfo!=null){
			uid=MainApplication.userinfo.getUid();
		}
		
		HttpHepler.getInstance().addArticle(uid, webViewEx.getUrl(), requestCallBack);

	}
	@Override
	public void init() {
		super.init();
		// Stays hidden until a page finishes loading and passes the host check in the listener.
		bottomLly.setVisibility(View.GONE);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		titleBar.setTitle(title);
		// 允许js代码
		webViewEx.addJavascriptInterface(new WebAppInterface(),"commInterface");
		webViewEx.setOnPageLoadListener(new WebViewEx.OnPageLoadListener() {
			
			@Override
			public void pageLoadProgress(int progress) {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
				// At 100 the bottom bar is decided from the WebView's final URL, so a redirect
				// counts by where it lands.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
					if(webViewEx.getUrl().contains("http://mp.weixin.qq.com")||webViewEx.getUrl().contains("https://m.toutiao.com"))
					{
						bottomLly.setVisibility(View.VISIBLE);
					}else
					{
						bottomLly.setVisibility(View.GONE);
					}
					
				}
			}

			@Override
			public void pageLoadError(String failingUrl) {
			}
		});
		// Loading starts only after the bridge and the listener are set, so the first progress
		// events reach the listener.
		webViewEx.loadUrl(url);

	}


	public class WebAppInterface {
		@JavascriptInterface
		public void callPhone(String phone) {
			// Opens the dialer view for the given number instead of placing the call directly.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("tel:" + phone));
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void toShareActivity(String linkUrl) {
			// Only the link URL reaches NewsActivity; the other fields of the fresh NewsBean keep
			// their defaults.
			Intent intent = new Intent(AddArticleWebviewActivity.this, NewsActivity.class);
			NewsBean newsBean = new NewsBean();
			newsBean.setLinkUrl(linkUrl);
			intent.putExtra("newsbean", newsBean);
			startActivity(intent);
		}

		@JavascriptInterface
		public void close() {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the WebView history first; only when there is none left does the
		// activity handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webViewEx.canGoBack()) {
			webViewEx.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
