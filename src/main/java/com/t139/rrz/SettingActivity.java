package com.t139.rrz;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.SignValidateBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.CommonDialog;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.StreamTool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * This settings screen rereads the phone-binding state on every resume, so it is current after
 * returning from the bind or unbind screens.
 */
public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	private String tel;

	@ViewInject(R.id.bindphone)
	private TextView bindPhone;

	@ViewInject(R.id.bindstatus)
	private TextView bindStatus;
	
	/**
	 * onActivityResult dispatches on these codes, so all five request codes (1 to 5) must stay
	 * distinct.
	 */
	protected static final int REQUEST_CODE_CHANGE_SEX = 5;
	protected static final int REQUEST_CODE_CHANGE_NICKNAME = 4;
	protected static final int REQUEST_CODE_CAMERA = 3;

	private File cameraFile;

	private static final int REQUESTCODE_CUTTING = 2;// 图片切割
	private static final int REQUESTCODE_PICK = 1;// 相册选择
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);    
		 // If the user is no longer logged in, the screen closes. A null or empty Q_tel counts as
		 // not bound.
		 if(MainApplication.userinfo==null){
			 finish();
		 }else{
			 tel = MainApplication.userinfo.getQ_tel();
			 if(tel == null || "".equals(tel)){
				 bindPhone.setText("绑定手机");
				 bindStatus.setText("未绑定");
			 }else{
				 bindPhone.setText("解绑手机");
				 bindStatus.setText("已绑定");
			 }
		 }
		
	}
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);	
	}

	@Override
	public void init() {
		super.init();
	}

	@OnClick(R.id.bindphone)
	public void bindPhone(View view) {
		if (MainApplication.userinfo == null) {// 未登录
			final CommonDialog commonDialog = new CommonDialog("取消", "登录", R.string.login_regist, this);
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {

				public void clickRightBtn() {
					Intent intent = new Intent(SettingActivity.this, LoginSelectActivity.class);
					startActivityForResult(intent, 1);
				}

				public void clickLeftBtn() {

				}
			});
			commonDialog.show();
		} else { // 已经登录
			// Both null and empty tel are treated as no phone bound.
			if (tel == null || "".equals(tel)) {// 没有绑定手机
				Intent intent = new Intent(this, BindPhoneActivity.class);
				startActivity(intent);

			} else {// 已经绑定手机
				String type = ACache.get(this).getAsString("loginType");
				// Unbinding is offered only when the cached login type is not "phone". A missing
				// cached value also passes this check.
				if (!"phone".equals(type)) {
					
					Intent intent = new Intent(this, UnBindPhoneActivity.class);
					startActivity(intent);

				}else{
					ToastUtil.showShort(SettingActivity.this, "该功能仅在使用微信登录的状态下可以使用");
				}
			}
		}
	}

	@OnClick(R.id.changewx)
	private void changeWx(View view) {
		if (MainApplication.userinfo == null) {// 未登录
			final CommonDialog commonDialog = new CommonDialog("取消", "登录", R.string.login_regist, this);
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {

				public void clickRightBtn() {
					Intent intent = new Intent(SettingActivity.this, LoginSelectActivity.class);
					startActivityForResult(intent, 1);
				}

				public void clickLeftBtn() {

				}
			});
			commonDialog.show();
		} else { // 已经登录
			String type = ACache.get(this).getAsString("loginType");
			// Changing WeChat is offered only when the cached login type is not "wx".
			if (!"wx".equals(type)) {
				Intent intent = new Intent(this, ChangeWxAuthActivity.class);
				startActivity(intent);
				
			}else{
				ToastUtil.showShort(SettingActivity.this, "该功能仅在使用手机号登录的状态下可以使用");
			}
		}
		
		
	}

	@OnClick(R.id.changepwd)
	public void toEarnMethod(View view) {
		Intent intent = new Intent(this, WebviewActivity.class);
		intent.putExtra("url", "http://www.app.example/apkup/html/mingzhuan/gl.php?dataType="+MainApplication.loginType);
		intent.putExtra("title", "赚钱攻略");
		startActivity(intent);
	}

	@OnClick(R.id.changemobile)
	public void clearCache(View view) {
		CommonDialog commonDialog = new CommonDialog("取消", "确定", R.string.clear_cache,this);
		commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
			
			@Override
			public void clickRightBtn() {
				BitmapHelp.clearCache(SettingActivity.this);
				ToastUtil.showShort(SettingActivity.this, "清除缓存");
			}
			
			@Override
			public void clickLeftBtn() {
				
			}
		});
		commonDialog.show();
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_setting_layout;
	}

	@OnClick(R.id.modifypwd)
	public void toChangePwd(View view) {

		startActivity(new Intent(SettingActivity.this, ForgetPasswordActivity.class));

	}

	@OnClick(R.id.changehead)
	public void changeHead(View view) {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setContentView(R.layout.dialog_for_getpic_layout);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.dialog_for_getpic_btn_camera) {
					doTakePhoto();
				} else if (v.getId() == R.id.dialog_for_getpic_btn_photos) {
					doSelectPhoto();
				}
			}
		};
		dialog.findViewById(R.id.dialog_for_getpic_btn_camera).setOnClickListener(listener);
		dialog.findViewById(R.id.dialog_for_getpic_btn_photos).setOnClickListener(listener);
		dialog.findViewById(R.id.dialog_for_getpic_btn_cancle).setOnClickListener(listener);
		dialog.show();
	}

	@OnClick(R.id.changenickname)
	public void changeNickName(View view) {
		startActivityForResult(new Intent(this, ChangeNickNameActivity.class), REQUEST_CODE_CHANGE_NICKNAME);
	}

	@OnClick(R.id.changesex)
	public void changeSex(View view) {
		startActivityForResult(new Intent(this, ChangeSexActivity.class), REQUEST_CODE_CHANGE_SEX);
	}

	// 拍照
	private void doTakePhoto() {
		// The file name comes from the current time in milliseconds, so each capture gets a new
		// file. mkdirs makes sure the folder exists before the camera writes to it.
		cameraFile = new File(BitmapHelp.getCache(), System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		// With EXTRA_OUTPUT the photo is written to cameraFile, so the camera result is read from
		// that file, not from the returned intent.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);

	}

	// 从相册选择
	private void doSelectPhoto() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(pickIntent, REQUESTCODE_PICK);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The crop is square (1:1) at 300 by 300. Because return-data is true, the bitmap comes
		// back in the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 裁剪完成 上传图片
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// If there are no extras, nothing is uploaded.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(getResources(), photo);
			byte[] datas = StreamTool.bmpToByteArray(photo, false);

		    doUpload(datas);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every cancelled result is dropped here, including camera and crop.
		if (resultCode != RESULT_OK)
			return; // 如果被取消了
		switch (requestCode) {// 选择图片的不同结果 处理
		case REQUESTCODE_PICK:// 相册选择的回调
			if (data == null || data.getData() == null) {
				return;
			}
			startPhotoZoom(data.getData());
			break;
		case REQUESTCODE_CUTTING: // 图片裁切的结果
			if (data != null) {
				setPicToView(data);
			}
			break;
		case REQUEST_CODE_CAMERA: // 照相的结果
			// The camera result uses cameraFile set in doTakePhoto, not data.
			startPhotoZoom(Uri.fromFile(cameraFile));
			break;
		case REQUEST_CODE_CHANGE_NICKNAME:
			if (!TextUtils.isEmpty(MainApplication.userinfo.getNickName())) {
			}

			break;
		case REQUEST_CODE_CHANGE_SEX:
			if (MainApplication.userinfo.getSex() == 0) {
			}
			break;
		}
	}

	private void doUpload(byte[] datas) {
		HttpHepler hepler = HttpHepler.getInstance();
		BaseRequestCallBack<SignValidateBean> callBack = new BaseRequestCallBack<>();
		callBack.init(new CommonMyRequestCallBack<SignValidateBean>() {

			@Override
			public void doSuccess(SignValidateBean t) {
				if (t == null)
					return;
				// Only code 3 counts as success. The msg is then stored as the new head image and
				// broadcast under 4098, and any other code is ignored without a message.
				if (t.getCode() == 3) {
					ToastUtil.showShort(SettingActivity.this, "头像上传成功");
					MainApplication.userinfo.setHeadImg(t.getMsg());
					ACache.get(SettingActivity.this).put("userinfo", MainApplication.userinfo, 86400);
					AppModule.instace().broadcast(SettingActivity.this, 4098, t.getMsg());
				}
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(SettingActivity.this, "头像上传失败");
			}
		}, this, SignValidateBean.class);
		hepler.doUploadHead(datas, callBack);
	}
}
