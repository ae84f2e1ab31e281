/*
 * Shows the user's invite QR image and lets them share it to a WeChat chat or open a help page.
 * init loads the image from txUserInfo's image URL into qcodeImg. The share button downloads that
 * same URL to a cache file on a worker thread, hands the file to WXShareHandler and reports
 * failures through handler.
 */
package com.t139.rrz;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.StreamTool;
import com.t139.rrz.utils.WXShareHandler;

import java.io.File;
import java.util.ArrayList;

public class FocusActivity extends BaseActivity {	
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.frag_tab_invite_iv_qrcode)
	private ImageView qcodeImg;
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	private WXShareHandler wxShareHandler;
	@Override
	public int getLayoutId() {
		return R.layout.focus_wx;
	}
	
	private void setTitleBackGround(){
		if(titleBar!=null){
			titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType==0?1:MainApplication.loginType)-1]);
		}
	}
	
	@Override
	public void init() {
		super.init();
		setTitleBackGround();
		wxShareHandler = WXShareHandler.getInstance(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.display(qcodeImg, MainApplication.txUserInfo.getImgurl());
	}
	
	@OnClick(R.id.frag_tab_invite_share_btn)
	public void toShare(View view){
		// The file name uses the current time in milliseconds, so each share writes a new file in
		// the cache folder.
		final String path = BitmapHelp.getCache()+File.separator+System.currentTimeMillis()+".jpg";
		// Saving the image to path and sharing it run in order on one worker thread, so the share
		// starts only after getImage has saved the image; if it fails, message 12 tells the user.
		new Thread(){
			public void run() {
				boolean saved = false;
				try {
					saved = StreamTool.getImage(MainApplication.txUserInfo.getImgurl(), path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!saved) {
					handler.sendEmptyMessage(12);
					return;
				}
				ArrayList<Uri> imageUri = new ArrayList<Uri>();
				imageUri.add(Uri.fromFile(new File(path)));
				// Shares with empty text and a one-item list that holds the saved file's Uri.
				wxShareHandler.shareImgToSession("", imageUri);
			};
		}.start();	
	}
	
	@OnClick({R.id.frag_tab_invite_send_user_btn})
	public void txGuide(View view){
		
		Intent mIntent = new Intent(this,WebviewActivity.class);
		String url = "http://www.help-site.example/apkup/html/app/des.html";
		mIntent.putExtra("url", url);
		mIntent.putExtra("title", "提现帮助");
		mIntent.putExtra("isHidden", false);
		startActivity(mIntent);
	}
	
	
	
/**
 * Built on the main thread with the activity, so toasts posted from the share thread are shown
 * there. Message 12 is the save failure from toShare, and 4097 and 4098 report that WeChat or QQ
 * is not installed.
 */
private Handler handler = new Handler(){		
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4097:			
			Toast.makeText(FocusActivity.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
			break;
		case 4098:			
			Toast.makeText(FocusActivity.this, "您没有安装qq客户端", Toast.LENGTH_SHORT).show();
			break;
		case 12:
			Toast.makeText(FocusActivity.this, "分享失败，请稍后重试", Toast.LENGTH_SHORT).show();
			break;
		}
	};
	
};
}
