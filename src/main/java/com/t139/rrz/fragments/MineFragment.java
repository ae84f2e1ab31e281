package com.t139.rrz.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.StringUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.BindCoachActivity;
import com.t139.rrz.BindPhoneActivity;
import com.t139.rrz.ChangeWxAuthActivity;
import com.t139.rrz.CustomServiceActivity;
import com.t139.rrz.LoginSelectActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.MembershipActivity;
import com.t139.rrz.MyCodeActivity;
import com.t139.rrz.MyCollectActivity;
import com.t139.rrz.MyrewardActivity;
import com.t139.rrz.SettingActivity;
import com.t139.rrz.UnBindPhoneActivity;
import com.t139.rrz.WebviewActivity;
import com.t139.rrz.beans.SignValidateBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.CircularImageView;
import com.t139.rrz.ui.CommonDialog;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.PreferenceManager;

public class MineFragment extends BaseFragment 
{
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;	
	@ViewInject(R.id.frag_tab_i_rl_is_login)
	private RelativeLayout isLoginRly;
	@ViewInject(R.id.frag_tab_i_rl_not_login)
	private RelativeLayout noLoginRly;
	@ViewInject(R.id.frag_tab_i_loginout)
	private Button logoutZhuxiao;
	@ViewInject(R.id.frag_tab_i_tv_service)
	private TextView serviceTv;
	
	@ViewInject(R.id.frag_tab_i_sdv_head)
	private CircularImageView headImg;
	@ViewInject(R.id.frag_tab_i_tv_phone)
	private TextView phoneTv;	//手机号
	@ViewInject(R.id.frag_tab_i_tv_nickname)
	private TextView nickNameTv;			//用户名

	private BitmapUtils bitmapUtils;
	private String tel;
	@ViewInject(R.id.bindphone)
	private TextView bindPhone;

	@ViewInject(R.id.bindstatus)
	private TextView bindStatus;
	
	@OnClick(R.id.member_fy)
	public void toMembership(View view){
		if(MainApplication.userinfo == null){		
			// When not logged in, this offers login instead. The left button only closes the
			// dialog.
			CommonDialog commonDialog =  new CommonDialog("取消", "登录", R.string.login_regist, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
    				startActivityForResult(intent, 1);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
		}else{
			Intent intent = new Intent(getActivity(), MembershipActivity.class);
			startActivity(intent);
		}
	}
	
	@ViewInject(R.id.coach_fy) //如果绑定过教练后就让它消失
	private FrameLayout cochFy;
	
	@OnClick(R.id.changewx_fy)
	private void changeWx(View view){
		if(MainApplication.userinfo == null){		
			CommonDialog commonDialog =  new CommonDialog("取消", "登录", R.string.login_regist, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
    				startActivityForResult(intent, 1);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
		}else{
			ACache aCache = ACache.get(getActivity());
			final String type = aCache.getAsString("loginType");
			
			// Changing the WeChat authorization is blocked only for "wx" logins. Any other or
			// missing cached type is let through.
			if("wx".equals(type)){
				
				ToastUtil.showShort(getActivity(), "该功能仅在使用手机号登录的状态下可以使用");
			}else{
				Intent intent = new Intent(getActivity(), ChangeWxAuthActivity.class);
				startActivity(intent);
			}
			
		}
	}
	@OnClick(R.id.collect_fy)
	public void gotoCollect(View v){
		if(MainApplication.userinfo == null){	
			CommonDialog commonDialog =  new CommonDialog("取消", "登录", R.string.login_regist, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
    				startActivityForResult(intent, 1);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
			
		}else{
			Intent intent = new Intent(getActivity(), MyCollectActivity.class);
			startActivity(intent);
		}
	}
	@OnClick(R.id.frag_tab_i_loginout)
	public void logout(View view){
		if(MainApplication.userinfo != null ){
			CommonDialog commonDialog =  new CommonDialog("取消", "确定", R.string.loginoff, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					// Memory, the auto-login preference and the cached userinfo are all cleared
					// before the broadcast, so showView sees a logged-out state.
					MainApplication.userinfo = null;
					MainApplication.loginType = 0;
					PreferenceManager.putIsAutoLogin(false);
					ACache aCache = ACache.get(getActivity());
					aCache.remove("userinfo");
					aCache.put("stopncd", "1");
					// Message 4099 comes back to handleMessage in this fragment, which calls
					// showView. Without it the logged-in layout stays until the next onResume.
					AppModule.instace().broadcast(getActivity(), 4099, null);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
		}
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_mine1;
	}
	
	private void setTitleBackGround(){
		if(titleBar!=null){
			// loginType 0 falls back to 1, then one is subtracted, so 0 and 1 both pick
			// typeColors[0] and 2 picks typeColors[1]. Any loginType above typeColors.length goes
			// out of bounds.
			titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType==0? 1:MainApplication.loginType)-1]);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// This runs on every resume because login state and loginType may change while another
		// screen is open.
		setTitleBackGround();
		
		showView();
		
	}
	@Override
	public void initView() {
		super.initView();
		
		
		// bitmapUtils is set here and used by showView and updateView, so it has to be ready
		// before onResume.
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		
		
	}
	
	private void showView(){
		if(MainApplication.userinfo != null){
			// The request runs asynchronously, so the tip may update after the rest of the view is
			// filled.
			getNewsCount();
			
			// The two layouts are switched as a pair, so exactly one of them is visible.
			noLoginRly.setVisibility(View.GONE);
			isLoginRly.setVisibility(View.VISIBLE);
			//登录的时候加载头像
			
			bitmapUtils.display(headImg, MainApplication.userinfo.getHeadImg());
			phoneTv.setText(PreferenceManager.getUserName());
			if(!TextUtils.isEmpty(MainApplication.userinfo.getNickName())){
				nickNameTv.setText(MainApplication.userinfo.getNickName());
			}else{
				nickNameTv.setText("未设置昵称");
			}
		               
			logoutZhuxiao.setVisibility(View.VISIBLE);
			
			// This is kept for bindPhone, which chooses between binding and unbinding from it.
			tel=MainApplication.userinfo.getQ_tel();
			
			// A null or empty string is shown as not bound, as bindPhone treats it.
			if(tel == null || "".equals(tel)){
				
				bindPhone.setText("绑定手机");
				bindStatus.setText("未绑定");
			}else{
				bindPhone.setText("解绑手机");
				bindStatus.setText("已绑定");
			}
			
			ACache aCache = ACache.get(getActivity());
			// The flag key is prefixed with the uid, so a coach bound by one account does not hide
			// the entry for another.
			String bindsx = aCache.getAsString(MainApplication.userinfo.getUid()+"bindsx");
			String sxid = MainApplication.userinfo.getSx_id();
			//教练id不为0且不为null，或者本地标记为字串1时隐藏
			if(!"0".equals(sxid) && sxid != null || "1".equals(bindsx)){
				cochFy.setVisibility(View.GONE);
				coachLine.setVisibility(View.GONE);
			}else{
				cochFy.setVisibility(View.VISIBLE);
				coachLine.setVisibility(View.VISIBLE);
			}
			
			
		}else{
			noLoginRly.setVisibility(View.VISIBLE);
			isLoginRly.setVisibility(View.GONE);
			logoutZhuxiao.setVisibility(View.GONE);
			
		}
	}
	
		

	@OnClick(R.id.rl_limit)
	public void toLogin(View view){
		Intent intent = new Intent(getActivity(),LoginSelectActivity.class);
		intent.putExtra("index", 4);
		startActivityForResult(intent,1);
	}

	@Override
	public boolean handleMessage(Context context, int msgID, Object obj) {
		switch (msgID) {
		case 4097:
		case 4099://退出成功,自己发的
			showView();
			break;
		case 4098:
			updateView();
			break;
		}
		return super.handleMessage(context, msgID, obj);
	}

	@ViewInject(R.id.coach_line)
	private View coachLine;
	
	/**
	 * This reads userinfo without a null check, so it must only run while logged in.
	 */
	private void updateView() {
		
		     // The default is set first and is overwritten only by a non-empty nickname.
		     nickNameTv.setText("未设置昵称");
     		//设置昵称
     		if(!TextUtils.isEmpty(MainApplication.userinfo.getNickName())){
     			nickNameTv.setText(MainApplication.userinfo.getNickName());
     			
     		}
     		String url = MainApplication.userinfo.getHeadImg();
     		bitmapUtils.display(headImg, url);
			
		
	}
	
	@ViewInject(R.id.frag_tab_i_new_service)
	private View tipView;
	
	/**
	 * This is called only from the logged-in branch of showView, since it reads the uid from
	 * userinfo.
	 */
	private void getNewsCount() {
		HttpHepler httpHepler = HttpHepler.getInstance();
		BaseRequestCallBack<SignValidateBean> callBack = new BaseRequestCallBack<SignValidateBean>();
		
		
		callBack.init(
				new BaseRequestCallBack.MyRequestCallBack<SignValidateBean>() {

					@Override
					public void doSuccess(SignValidateBean t) {
						
						// A null reply or a msg that parses to 0 hides the tip; any other count
						// shows it. On failure the tip keeps its previous state.
						if(t!= null && StringUtils.parseInt(t.getMsg(), 0) !=0){
							tipView.setVisibility(View.VISIBLE);
						}else{
							tipView.setVisibility(View.GONE);
						}
					}

					@Override
					public void doFail() {
					}

					@Override
					public void toLogin(Activity cxt) {
						
					}
				}, 
				getActivity(), 
				SignValidateBean.class);
		
		httpHepler.getNewMsgCount(MainApplication.userinfo.getUid() , callBack);
	}
	
	@OnClick(R.id.mine_setting_fy) //清除缓存
	public void clearCache(View view){
		
		
		
		CommonDialog commonDialog =  new CommonDialog("取消", "确定", R.string.clear_cache, getActivity());
		commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
			
			@Override
			public void clickRightBtn() {
				BitmapHelp.clearCache(getActivity());
				
				ToastUtil.showShort(getActivity(), "清除缓存");
			}

			@Override
			public void clickLeftBtn() {
				
			}
		});
		commonDialog.show();
	}
	@OnClick(R.id.setting)
	public void toSetting(View view){
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.mycode_fy)
	public void toMyCode(View view){
		if(MainApplication.userinfo == null){		
			CommonDialog commonDialog =  new CommonDialog("取消", "登录", R.string.login_regist, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
    				startActivityForResult(intent, 1);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
		}else{
			Intent intent = new Intent(getActivity(),MyCodeActivity.class);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.myreward)
	public void toMyreward(View view){
		if(MainApplication.userinfo == null){		
			CommonDialog commonDialog =  new CommonDialog("取消", "登录", R.string.login_regist, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
    				startActivityForResult(intent, 1);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
		}else{
			Intent intent = new Intent(getActivity(),MyrewardActivity.class);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.opinion_fy)
	public void toOpinion(View view){
		if(MainApplication.userinfo == null){
			Intent intent = new Intent(getActivity(),LoginSelectActivity.class);
			startActivity(intent);
		}else{
			// The tip is hidden on entry and shows again only when a later getNewsCount reports a
			// non-zero count.
			tipView.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(),CustomServiceActivity.class);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.earn_method_fy)
	public void toEarnMethod(View view){
		Intent intent = new Intent(getActivity(),WebviewActivity.class);
		// The page is chosen by loginType through dataType, which is 0 when logged out.
		intent.putExtra("url","http://www.app-host.example/apkup/html/mingzhuan/gl.php?dataType="+MainApplication.loginType);
		intent.putExtra("title", "赚钱攻略");
		startActivity(intent);
	}
	
	@OnClick(R.id.about)
	public void toAbout(View view){
		Intent intent = new Intent(getActivity(),WebviewActivity.class);
		intent.putExtra("url","http://www.app-host.example/apkup/html/mingzhuan/about.php?dataType="+MainApplication.loginType);
		intent.putExtra("title", "关于明赚");
		
		startActivity(intent);
	}
	
	
	@OnClick(R.id.bindphone_fy)
	public void bindPhone(View view){
		
		if(MainApplication.userinfo == null){		
			CommonDialog commonDialog =  new CommonDialog("取消", "登录", R.string.login_regist, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
    				startActivityForResult(intent, 1);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
		}else{
			
			// Null or empty means no phone yet, so this opens binding. Otherwise unbinding is
			// offered unless the cached login type is "phone".
			if(tel == null || "".equals(tel)){
				Intent intent = new Intent(getActivity(),BindPhoneActivity.class);
				startActivity(intent);
			}else{
				//判断一下当前的登录方式
				ACache aCache = ACache.get(getActivity());
				final String type = aCache.getAsString("loginType");
				
				if("phone".equals(type)){
					
					ToastUtil.showShort(getActivity(), "该功能仅在使用微信登录的状态下可以使用");
				}else{
					Intent intent = new Intent(getActivity(),UnBindPhoneActivity.class);
					startActivity(intent);
				}
			}
		}
	}
	@OnClick(R.id.bindcoach_fy)
	public void bindCoach(View view){
		
		if(MainApplication.userinfo == null){		
			CommonDialog commonDialog =  new CommonDialog("取消", "登录", R.string.login_regist, getActivity());
			commonDialog.setClickListenner(new CommonDialog.ClickListenner() {
				
				@Override
				public void clickRightBtn() {
					Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
    				startActivityForResult(intent, 1);
				}

				@Override
				public void clickLeftBtn() {
					
				}
			});
			commonDialog.show();
		}else{
			
			Intent intent = new Intent(getActivity(),BindCoachActivity.class);
			startActivity(intent);
			
		}
		
	}
	
}
