/*
 * In-app browser that loads the "url" extra, titles the bar with the "title" extra, and hides the
 * bottom bar, notice bar and collect button. An "isHidden" extra also hides the title bar. Pages
 * can call a JavaScript bridge named "commInterface" to open the dialer, open a link in
 * NewsActivity, or close this screen. A progress bar tracks loading, and the back key walks the
 * web history before leaving.
 */
package com.t139.rrz;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.ui.WebViewEx;
import com.umeng.analytics.MobclickAgent;

public class WebviewActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebViewEx webViewEx;

    @ViewInject(R.id.progress)
    private ProgressBar progressBar;

    @ViewInject(R.id.bottom_lly)
    private LinearLayout bottomLly;

    @ViewInject(R.id.collect_but)
    private ImageView collectBut;

    @ViewInject(R.id.notice_bar)
    private NoticeBar noticeBar;
    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;
    private String url;

    private String title;

    public class WebAppInterface {


        @JavascriptInterface
        public void  callPhone(String mobile){
        	// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
        	// place the call.
        	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+mobile));
        	startActivity(intent);
        }
        @JavascriptInterface
        public void  toShareActivity(String url){
        	// The link is wrapped in a NewsBean and passed as the "newsbean" extra.
        	Intent intent = new Intent(WebviewActivity.this,NewsActivity.class);
        	NewsBean news = new NewsBean();
        	news.setLinkUrl(url);
        	intent.putExtra("newsbean",news);
        	startActivity(intent);
        }
        @JavascriptInterface
        public void  close(){
        	WebviewActivity.this.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }
    private void setTitleBackGround(){
        if(titleBar!=null){
            titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType==0?1:MainApplication.loginType)-1]);
        }
    }
    @Override
	protected void onResume() {
		super.onResume();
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
        bottomLly.setVisibility(View.GONE);
        noticeBar.setVisibility(View.GONE);
        collectBut.setVisibility(View.GONE);
        Intent intent = getIntent();
       url = intent.getStringExtra("url");
       title  = intent.getStringExtra("title");
        // Defaults to false, so the title bar stays visible unless the caller asks otherwise.
        boolean isHiden = intent.getBooleanExtra("isHidden", false);
        if(isHiden){
        	titleBar.setVisibility(View.GONE);
        }
        titleBar.setTitle(title);
        webViewEx.addJavascriptInterface(new WebAppInterface(), "commInterface");


        webViewEx.setOnPageLoadListener(new WebViewEx.OnPageLoadListener() {
            @Override
            public void pageLoadProgress(int progress) {
                // Shows the bar again when a new load starts after an earlier one hid it at 100.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                 progressBar.setProgress(progress);
                if(progress==100){
                	 progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void pageLoadError(String url) {

            }
        });
        webViewEx.loadUrl(url);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		// While the page has history, back steps through it and consumes the key; otherwise
		// default handling applies, which normally closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webViewEx.canGoBack()) {
			isback = true;
			webViewEx.goBack();
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}
}
