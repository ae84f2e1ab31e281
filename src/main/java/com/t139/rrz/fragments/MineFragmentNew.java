/*
 * Builds the account tab for the user held in MainApplication.userinfo, and draws nothing while
 * that field is null. showView runs on every resume and on broadcast 4097. It fills the avatar,
 * nickname, ID, membership level and invite-entry visibility from that object, and asks HttpHepler
 * for the values shown in mineBalance, mineCode and mineStu, which arrive later in a MineBean
 * callback. Each tappable row starts one activity. Logout clears the in-memory user, the
 * auto-login flag and the cached "userinfo" record, then broadcasts 4099, which handleMessage
 * answers by broadcasting 4100.
 */
package com.t139.rrz.fragments;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.AppInfoUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.BindCoachActivity;
import com.t139.rrz.CustomServiceActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.MembershipActivity;
import com.t139.rrz.MyCodeActivity;
import com.t139.rrz.MyCollectActivity;
import com.t139.rrz.MyrewardActivity;
import com.t139.rrz.SettingActivity;
import com.t139.rrz.SignActivity;
import com.t139.rrz.WebviewActivity;
import com.t139.rrz.beans.MineBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.CircularImageView;
import com.t139.rrz.ui.CommonDialog;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.PreferenceManager;

public class MineFragmentNew extends BaseFragment{
	@ViewInject(R.id.frag_tab_i_sdv_head)
	private CircularImageView headImg;
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	/**
	 * Created in initView and used by showView and updateView to load the avatar into headImg.
	 */
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.frag_tab_i_tv_nickname)
	private TextView nickNameTv;
	@ViewInject(R.id.frag_tab_i_tv_phone)
	private TextView idTv;
	@ViewInject(R.id.mine_balance)
	private TextView mineBalance;
	@ViewInject(R.id.mine_code)
	private TextView mineCode;
	@ViewInject(R.id.mine_stu)
	private TextView mineStu;
	@ViewInject(R.id.mine_lv_icon)
	private ImageView mineLvIcon;
	@ViewInject(R.id.mine_lv_txt)
	private TextView mineLvTxt;
	@ViewInject(R.id.mine_lv_desc1)
	private TextView mineMemberDesc1;
	@ViewInject(R.id.mine_lv_desc2)
	private TextView mineMemberDesc2;
	/**
	 * Row that opens BindCoachActivity. Its visibility and clickability are set by showView from
	 * the user's sx_id and a cached per-user flag, and message 4105 hides it.
	 */
	@ViewInject(R.id.mine_yqm_ly)
	private LinearLayout mineYqmLy;
	@ViewInject(R.id.mine_versioncode)
	private TextView verText;
	@ViewInject(R.id.lv_up_desc)
	private TextView lvUpDesc;
	@ViewInject(R.id.myscrollview)
	private ScrollView myScrollview;
	
	@OnClick(R.id.frag_tab_i_mem_ly)
	public void toMembership(View view){
		Intent intent=new Intent(getActivity(), MembershipActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.mine_setting)
	public void toSetting(View view){
		startActivity(new Intent(getActivity(), SettingActivity.class));
	}
	
	@OnClick(R.id.mine_yqm_ly)
	public void toYqm(View view){
		Intent intent=new Intent(getActivity(), BindCoachActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.mine_sign_ly)
	public void toSign(View view){
		Intent intent=new Intent(getActivity(), SignActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.mine_col_ly)
	public void toCol(View view){
		Intent intent=new Intent(getActivity(), MyCollectActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.mine_code_ly)
	public void toCode(View view){
		Intent intent=new Intent(getActivity(), MyCodeActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.mine_tool_ly)
	public void toTool(View view){
		Intent intent=new Intent(getActivity(), MyrewardActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.frag_tab_i_mem_helper)
	public void toMemberHelper(View view){
		// Opens the member help page in WebviewActivity, passing the page address, a title and an
		// isHidden flag of false as extras.
		Intent intent=new Intent(getActivity(), WebviewActivity.class);
		intent.putExtra("url", "http://www.app.example/member_help.html");
		intent.putExtra("title", "会员帮助");
		intent.putExtra("isHidden",false);
		startActivity(intent);
	}
	@OnClick(R.id.frag_tab_i_out_btn)
	public void logout(View view){
		// Logout only asks for confirmation when a user is set; with no user the tap does nothing.
		if(MainApplication.userinfo!=null){
			CommonDialog dialog=new CommonDialog("取消", "确定", R.string.loginoff, getActivity());
			dialog.setClickListenner(new CommonDialog.ClickListenner() {
				@Override
				public void clickRightBtn() {
					// Runs on the right-hand dialog button. It clears the user in memory, turns
					// off auto-login, drops the cached "userinfo" entry and stores "1" under
					// "stopncd" before broadcasting 4099.
					MainApplication.userinfo = null;
					MainApplication.loginType = 0;
					PreferenceManager.putIsAutoLogin(false);
					ACache aCache = ACache.get(getActivity());
					aCache.remove("userinfo");
					aCache.put("stopncd", "1");
					// If this fragment receives its own 4099, handleMessage replies with a 4100
					// broadcast whose argument is 0.
					AppModule.instace().broadcast(getActivity(),
							4099, null);
				}
				// The left button takes no action here.
				@Override
				public void clickLeftBtn() {
				}
			});
			dialog.show();
		}
	}
	@Override
	public int getLayoutId() {
	 	return R.layout.fragment_mine_new;
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// Redraws on every resume, so user data changed while another screen was in front shows up
		// on return.
		showView();
	}
	@Override
	public void initView() {
		super.initView();
		
		bitmapUtils=BitmapHelp.getBitmapUtils(getActivity());
		// The label reads "当前版本：V" followed by the app's version name.
		verText.setText("当前版本：V"+AppInfoUtils.getAppVersionName());
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),CustomServiceActivity.class));	
			}
		});
		// Starts not clickable until showView decides whether the invite row applies to this user.
		mineYqmLy.setClickable(false);
	}
	private void showView(){
		if(MainApplication.userinfo!=null){
			// The request is asynchronous. The avatar, name, ID and level below are drawn first,
			// and the three counters fill in when doSuccess runs.
			BaseRequestCallBack<MineBean> callBack=new BaseRequestCallBack<MineBean>();
			callBack.init(new CommonMyRequestCallBack<MineBean>(getActivity()) {

				@Override
				public void doSuccess(MineBean t) {
					super.doSuccess(t);
					// A null response leaves the counters as they were. A failed request only
					// shows a toast and also keeps the old values.
					if(t!=null){
						mineBalance.setText(t.getShengyu());
						mineCode.setText(t.getIntegral_left());
						mineStu.setText(t.getTdnum());
					}
				}

				@Override
				public void doFail() {
					ToastUtil.showShort(getActivity(), "信息初始化失败");
				}
			}, getActivity(), MineBean.class);
			HttpHepler.getInstance().getInitMine(callBack);
			
			bitmapUtils.display(headImg, MainApplication.userinfo.getHeadImg());
			// An empty or null nickname shows the placeholder "未设置昵称" instead.
			if(!TextUtils.isEmpty(MainApplication.userinfo.getNickName())){
				nickNameTv.setText(MainApplication.userinfo.getNickName());
			}else{
				nickNameTv.setText("未设置昵称");
			}
			
			idTv.setText("ID:"+MainApplication.userinfo.getUid());
			
			// The cache key is the uid with "bindsx" appended. For example, uid 123 reads the key
			// "123bindsx".
			ACache aCache=ACache.get(getActivity());
			String bindsx=aCache.getAsString(MainApplication.userinfo.getUid()+"bindsx");
			String sxid=MainApplication.userinfo.getSx_id();
			// && binds tighter than ||, so the row hides when sx_id is non-null and not "0", or
			// when the cached flag is "1". For example, sx_id "0" with no cached flag leaves it
			// visible and clickable.
			if(!"0".equals(sxid)&&sxid!=null||"1".equals(bindsx)){
				mineYqmLy.setVisibility(View.INVISIBLE);
				mineYqmLy.setClickable(false);
			}else{
				mineYqmLy.setVisibility(View.VISIBLE);
				mineYqmLy.setClickable(true);
			}
			// Level 0 is shown as level 1, the ordinary-user layout. Levels other than 1 to 4
			// reach default and leave the previous level views unchanged.
			int userlv=MainApplication.userinfo.getLv();
			if(userlv==0){
				userlv=1;
			}
			switch (userlv) {
			case 1:
				mineLvIcon.setVisibility(View.GONE);
				mineLvTxt.setText("普通用户");
				mineLvTxt.setTextColor(getResources().getColor(R.color.color_black_333333));
				mineMemberDesc1.setText("您目前是普通用户");
				mineMemberDesc2.setText("点击查看会员特权");
				lvUpDesc.setText("成为会员");
				break;
			case 2:
				mineLvIcon.setVisibility(View.VISIBLE);
				mineLvIcon.setImageResource(R.drawable.cu_crown);
				mineLvTxt.setText("青铜会员");
				mineLvTxt.setTextColor(getResources().getColor(R.color.color_cu));
				// The string is 9 characters long, so the span 5 to 9 colors the last four, which
				// are the level name, in the level's color. The same indices are used for the 白银
				// and 黄金 strings, which have the same length.
				SpannableStringBuilder cu_ssb= new SpannableStringBuilder("您是尊贵的青铜会员");
				Log.e("setSpan", cu_ssb.length()+"");
			    cu_ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_cu)), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mineMemberDesc1.setText(cu_ssb);
				mineMemberDesc2.setText("专享青铜会员专属文章单价");
				lvUpDesc.setText("会员升级");
				break;
			case 3:
				mineLvIcon.setVisibility(View.VISIBLE);
				mineLvIcon.setImageResource(R.drawable.ag_crown);
				mineLvTxt.setText("白银会员");
				mineLvTxt.setTextColor(getResources().getColor(R.color.color_ag));
				SpannableStringBuilder ag_ssb= new SpannableStringBuilder("您是尊贵的白银会员");
				Log.e("setSpan", ag_ssb.length()+"");
				ag_ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ag)), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mineMemberDesc1.setText(ag_ssb);
				mineMemberDesc2.setText("专享白银会员专属文章单价");
				lvUpDesc.setText("会员升级");
				break;
			case 4:
				mineLvIcon.setVisibility(View.VISIBLE);
				mineLvIcon.setImageResource(R.drawable.au_crown);
				mineLvTxt.setText("黄金会员");
				mineLvTxt.setTextColor(getResources().getColor(R.color.color_au));
				SpannableStringBuilder au_ssb= new SpannableStringBuilder("您是尊贵的黄金会员");
				Log.e("setSpan", au_ssb.length()+"");
				au_ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_au)), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mineMemberDesc1.setText(au_ssb);
				mineMemberDesc2.setText("专属黄金会员专属文章单价");
				lvUpDesc.setText("会员升级");
				break;
			default:
				break;
			}
			// scroll back to the top once the layout has been updated
			myScrollview.post(new Runnable() {
				@Override
				public void run() {
					myScrollview.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}
	@Override
	public boolean handleMessage(Context context, int what, Object msg) {
		// 4097 redraws everything, 4098 redraws only the identity fields, 4099 is relayed as 4100,
		// and 4105 hides the invite row. Every case, matched or not, then falls through to the
		// superclass handler.
		switch (what) {
		case 4097:
			showView();
			break;
		case 4098:
			updateView();	
			break;
		case 4099:
			AppModule.instace().broadcast(getActivity(), 4100, 0);
			break;
		case 4105:
			mineYqmLy.setVisibility(View.INVISIBLE);
			mineYqmLy.setClickable(false);
		break;
		}
		return super.handleMessage(context, what, msg);
	}
	/**
	 * Redraws only the nickname, avatar and ID from MainApplication.userinfo, with no network
	 * request and no change to the level views. It reads userinfo without a null check, so the
	 * user must already be set.
	 */
	private void updateView(){
		// The placeholder is written first and replaced only when a non-empty nickname exists.
		nickNameTv.setText("未设置昵称");
		if(!TextUtils.isEmpty(MainApplication.userinfo.getNickName())){
			nickNameTv.setText(MainApplication.userinfo.getNickName());
		}
		String url=MainApplication.userinfo.getHeadImg();
		bitmapUtils.display(headImg, url);
		idTv.setText("ID:"+MainApplication.userinfo.getUid());
	}
 
	
}
