/*
 * Shows a poster image supplied by the server and lets the user share it or save it to local
 * storage. init requests the poster data, and only a status of "ok" stores url and msg, enables
 * the save area and loads the image into img. The two share callbacks run on worker threads, post
 * message 10 to show a progress dialog, and pass the handler to WXShareHandler. saveLoc downloads
 * url to a cache file on another thread, reports the result through message 31 or 32, and
 * broadcasts a media scan of the file. The Handler, created on the main thread, makes every UI
 * change for these threads according to its message codes.
 */
package com.t139.rrz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.GiftCodeStBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.SharePopupWindow;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.StreamTool;
import com.t139.rrz.utils.WXShareHandler;

import java.io.File;

public class GiftStActivity extends BaseActivity implements SharePopupWindow.ShareClickListenner{
	
	@Override
	public void shareToFriend() {
		new Thread() {
			public void run() {
				try{
					// A worker thread cannot show the dialog itself, so it posts message 10 to the
					// main-thread handler. The same handler goes to the share helper so the helper
					// can post its own codes back.
					handler.sendEmptyMessage(10);
					wxShareHandler.shareYybstWx(msg, url,handler);
				}catch(Exception e){e.printStackTrace();}
			}
		}.start();
	}
	
	@Override
	public void shareToQQ() {
		
	}
	
	@Override
	public void shareToQQZone() {
		
	}
	
	@Override
	public void shareToCircle() {
		new Thread() {
			public void run() {
				try{
					handler.sendEmptyMessage(10);
					wxShareHandler.shareYybstCir(msg, url,handler);
				}catch(Exception e){e.printStackTrace();}
			}
		}.start();
	}

	@Override
	public void copyLink() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.giftst_activity;
	}
	
	@ViewInject(R.id.giftst_img)
	private ImageView img;
	@ViewInject(R.id.saveloc)
	private LinearLayout saveLoc;
	private BitmapUtils bitmapUtils;
	
	
    @OnClick(R.id.fxst)
    public void toShouTu(View v){
    	showlog();
    }
    
    @OnClick(R.id.saveloc)
    public void saveLoc(View v){
    	// url is set only after init's request succeeds, so this check blocks a save before the
    	// poster data has arrived.
    	if(url == null || url.length()==0){
    		ToastUtil.showShort(this, "请先等待初始化完毕");
    		return;
    	}
    	// The file name is fixed, so each save overwrites the previous poster in the cache
    	// directory.
    	final String path = BitmapHelp.getCache()+File.separator+"mzposter.png";
		new Thread(){
			public void run() {
				super.run();
				try {
					if(StreamTool.getImage(url, path)){
						handler.sendEmptyMessage(31);
						// The media scanner broadcast is sent only after a successful download, so
						// other apps can see the new file.
						Uri data = Uri.fromFile(new File(path));
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,data);
						sendBroadcast(intent);
					}else{
						handler.sendEmptyMessage(32);
					}
				} catch (Exception e) {
					// Any exception, including one from the download, is reported with the same
					// failure code, 32, as a download that returns false.
					handler.sendEmptyMessage(32);
					
					e.printStackTrace();
				}
			};
		}.start();
}
    
    
  //分享提示对话框
    private ProgressDialog pd;
    
    private WXShareHandler wxShareHandler;
    
    private void showProgress() {
		// The dialog is created on first use and then reused. It cannot be cancelled, so it stays
		// on screen until message 11 dismisses it.
		if(pd==null){
			pd=new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在分享...");
			pd.setCancelable(false);
		}
		pd.show();
	}
    
    private void dismissDialog() {
		// The isShowing check makes a dismiss before the dialog is shown, or a second dismiss, do
		// nothing.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

    private void showlog() {
		SharePopupWindow sharePopupWindow = new SharePopupWindow(GiftStActivity.this);
		sharePopupWindow.setShareClickListenner(this);
		// Copy link and the QQ rows are hidden, so this popup can only call shareToFriend and
		// shareToCircle.
		sharePopupWindow.hideCopyLinkRly();
		sharePopupWindow.hideQQRows();
		sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
    
    private String url;
    private String msg;
	@Override
	public void init() {
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		wxShareHandler = WXShareHandler.getInstance(this);
		// Saving stays disabled until the request below returns status "ok".
		saveLoc.setClickable(false);
		BaseRequestCallBack<GiftCodeStBean> callBack = new BaseRequestCallBack<GiftCodeStBean>();
		callBack.init(new CommonMyRequestCallBack<GiftCodeStBean>(GiftStActivity.this) {

			@Override
			public void doSuccess(GiftCodeStBean t) {
				super.doSuccess(t);
				
				
				if(t == null){
					ToastUtil.showShort(GiftStActivity.this, "通信出错，请联系客服");
					return;
				}
				
				if(t.getStatus().equals("ok")){
					url = t.getNew_url();
					msg = t.getMsg();
					saveLoc.setClickable(true);
					bitmapUtils.display(img, url);
				}else{
					ToastUtil.showShort(GiftStActivity.this, "初始化失败");
				}
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(GiftStActivity.this, "请检查网络状态");
			}
			
		}, this,GiftCodeStBean.class);
		
		HttpHepler.getInstance().initGiftCodeSt(callBack);
	}
	
	/**
	 * The handler is created during field initialization on the main thread, so handleMessage runs
	 * there. Worker threads communicate with it only through the what codes below.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 10:
				showProgress();
				break;
			case 11:
				dismissDialog();
				break;
			// 未安装微信客户端
			case 4097:
				Toast.makeText(GiftStActivity.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
				break;
			case 31:
				ToastUtil.showLong(GiftStActivity.this, "保存成功，图片将保存于sd\\mz\\目录下");
				break;
			case 32:
				ToastUtil.showLong(GiftStActivity.this, "保存失败，请检查sd卡是否存在或稍后重试");
				break;
			default:
				break;
			}
    	};
    };

}
