/*
 * Shows the member level screen: it reads the cached user level, loads a notice and the member
 * progress from the server, then initView fills labels, progress rings, reward buttons and a
 * six-cell benefits grid for level 1 to 4. The buttons send level-up, daily-task-reward and
 * monthly-gift requests, and each reports back through a callback on this activity. The shared
 * fields lv, realWithdraw, realStuCount, taskProgress and the two gift flags are written by the
 * getData callback or upLv and then read by initView, so initView must run after they are set. A
 * successful level-up re-caches the shared userinfo and reloads both data and notice.
 */
package com.t139.rrz;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.MemberUpLvBean;
import com.t139.rrz.beans.MembershipBean;
import com.t139.rrz.beans.NoticeBean;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.CircleProgress;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;

public class MembershipActivity extends BaseActivity {

	//会员权益
	private int[] imgs = new int[]{
			R.drawable.unitprice, R.drawable.examine, R.drawable.withdraw,
			R.drawable.sign,R.drawable.task,R.drawable.rewardstu
	};
	private String[] titles = new String[]{
			"特权单价", "优先审核", "大额提现",
			"专属签到", "每日任务", "奖励徒弟"
	};
	/**
	 * Entries 0, 2 and 4 are overwritten in place by initView for levels 3 and 4; nothing in this
	 * class writes the starting texts back.
	 */
	private String[] details = new String[]{
			"分享文章单价\n0.09元", "提现申请\n优先审核", "开通单笔100元\n提现申请",
			"会员签到\n礼物送不停", "每日专属\n青铜会员任务", "可免费给徒弟\n赠送道具"
	};

	@ViewInject(R.id.head_bar)
	private TitleBar                  titleBar;
	private MyAdapter                 myAdapter;
	@ViewInject(R.id.head_img)
	private ImageView                 headImg;
	@ViewInject(R.id.userlv_tv)
	private TextView                  userLv;
	@ViewInject(R.id.inspire_std_but)
	private Button                    inspireStdBut;
	@ViewInject(R.id.withdraw_progress_tx)
	private TextView                  withdrawProgressTx;
	@ViewInject(R.id.recruit_progress_tx)
	private TextView                  recruitProgressTx;
	@ViewInject(R.id.withdraw_progress)
	private CircleProgress            withdrawProgress;
	@ViewInject(R.id.recruit_progress)
	private CircleProgress            recruitProgress;
	@ViewInject(R.id.withdraw_progress_tv)
	private TextView                  withdrawProgressTv;
	@ViewInject(R.id.recruit_progress_tv)
	private TextView                  recruitProgressTv;
	@ViewInject(R.id.lv_right)
	private GridView                  lvRight;
	@ViewInject(R.id.up_lv_but)
	private Button                    upLvBut;
	@ViewInject(R.id.membership_right_tv)
	private TextView                  membershipRightTv;
	@ViewInject(R.id.membership_task_tv)
	private TextView                  membershipTaskTv;
	@ViewInject(R.id.task_detail)
	private TextView                  taskDetail;
	@ViewInject(R.id.task_count)
	private TextView                  taskCount;
	@ViewInject(R.id.task_down_progress)
	private TextView                  taskDownProgress;
	@ViewInject(R.id.draw_taskreward)
	private Button                    drawTaskreward;
	@ViewInject(R.id.membership_reward)
	private TextView                  membershipReward;
	@ViewInject(R.id.lv_month_gift)
	private TextView                  lvMonthGift;
	@ViewInject(R.id.lv_month_gift_detail)
	private TextView                  lvMonthGiftDetail;
	@ViewInject(R.id.draw_monthgift_but)
	private Button                    drawMonthgiftBut;
	@ViewInject(R.id.lv_detail_tv)
	private TextView                  lvDetailTv;
	@ViewInject(R.id.notice_bar)
	private NoticeBar                 noticeBar;
	private BitmapUtils               bitmapUtils;
	/**
	 * Member level driving the initView switch: 1 is an ordinary user, 2 to 4 are the member
	 * tiers. init turns 0 into 1, and any other value falls to the default case.
	 */
	private int                       lv;
	/**
	 * True when the withdraw total or the recruit count has reached the current level's target;
	 * upLvBut is enabled only when both are true.
	 */
	private boolean                   moneyFlag, stuFlag;

	/**
	 * Copied from the server's member_info in getData; the day and month gift flags are strings
	 * compared with "0" and "1".
	 */
	private int     realWithdraw;
	private int     realStuCount;
	private int     taskProgress;
	private String monthGiftFlag;
	private String dayGiftFlag;

	/**
	 * Level 1 only gets a toast; every other lv value, including ones outside 1 to 4, opens
	 * ActiveStuActivity.
	 */
	@OnClick(R.id.inspire_std_but)
	public void toActiveStu(View view) {
		if (lv == 1) {
			ToastUtil.showShort(MembershipActivity.this, "青铜及以上等级会员才可激励徒弟");
		}else{
			Intent intent = new Intent(MembershipActivity.this, ActiveStuActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.up_lv_but)
	public void upLv(View view) {
		// The callback is initialised with the handler, this activity and the bean class before
		// being handed to HttpHepler, which performs the request.
		BaseRequestCallBack<MemberUpLvBean> callBack = new BaseRequestCallBack<>();
		callBack.init(new CommonMyRequestCallBack<MemberUpLvBean>() {
			@Override
			public void doSuccess(MemberUpLvBean t) {
				if (t == null) return;
				// On "ok" the returned level replaces both lv and the shared userinfo level. The
				// "userinfo" cache entry is removed and re-put with 24 * 60 * 60 = 86400, the
				// number of seconds in a day.
				if(t.getStatus().equals("ok")) {
					lv = t.getLv();
					MainApplication.userinfo.setLv(lv);
					UserInfo userInfo = MainApplication.userinfo;
					ACache aCache = ACache.get(MembershipActivity.this);
					aCache.remove("userinfo");
					aCache.put("userinfo", userInfo, 24 * 60 * 60);
					ToastUtil.showShort(MembershipActivity.this, "恭喜升级！");
					// Reloading data and notice makes initView redraw for the new lv; without it
					// the screen would keep the old tier's targets.
					getData();
					getNotice();
				} else {
					ToastUtil.showShort(MembershipActivity.this, t.getMsg());
				}
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(MembershipActivity.this, "请检查网络");
			}
		}, MembershipActivity.this, MemberUpLvBean.class);

		HttpHepler.getInstance().getMemberShipUpLv(callBack);
	}

	/**
	 * On "ok" the button is disabled and relabelled so it cannot be pressed again on this screen;
	 * any other status shows the server's message.
	 */
	@OnClick(R.id.draw_taskreward)
	private void getDayTaskReward(View view) {
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<>();
		callBack.init(new CommonMyRequestCallBack<BaseResponse>() {
			@Override
			public void doSuccess(BaseResponse t) {
				if (t == null) return;
				if ("ok".equals(t.getStatus())) {
					ToastUtil.showShort(MembershipActivity.this, "领取成功");
					drawTaskreward.setEnabled(false);
					drawTaskreward.setText("已领取");
					drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg);
				} else {
					ToastUtil.showShort(MembershipActivity.this, t.getMsg());
				}
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(MembershipActivity.this, "请检查网络");
			}
		}, MembershipActivity.this, BaseResponse.class);

		HttpHepler.getInstance().getMemberShipDayReward(callBack);
	}

	/**
	 * Same flow as the daily reward, but for the monthly gift button and request.
	 */
	@OnClick(R.id.draw_monthgift_but)
	public void getMonthGift(View view) {
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<>();
		callBack.init(new CommonMyRequestCallBack<BaseResponse>() {
			@Override
			public void doSuccess(BaseResponse t) {
				if (t == null) return;
				if ("ok".equals(t.getStatus())) {
					ToastUtil.showShort(MembershipActivity.this, "领取成功");
					drawMonthgiftBut.setEnabled(false);
					drawMonthgiftBut.setText("已领取");
					drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg);
				} else {
					ToastUtil.showShort(MembershipActivity.this, t.getMsg());
				}
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(MembershipActivity.this, "请检查网络");
			}
		}, MembershipActivity.this, BaseResponse.class);

		HttpHepler.getInstance().getMemberShipMonthReward(callBack);
	}

	/**
	 * Unlike the other handlers, this one passes the activity to the callback's constructor and
	 * calls super.doSuccess first. A null response or status "no" closes the screen; every other
	 * status goes on to read member_info.
	 */
	private void getData() {
		BaseRequestCallBack<MembershipBean> callBack = new BaseRequestCallBack<>();
		callBack.init(new CommonMyRequestCallBack<MembershipBean>(this) {
			@Override
			public void doSuccess(MembershipBean t) {
				super.doSuccess(t);
				if(t==null||t.getStatus().equals("no")){
					ToastUtil.showShort(MembershipActivity.this, "初始化失败");
					finish();
					return;
				}
				realWithdraw = t.getMember_info().getPay_money();
				realStuCount = t.getMember_info().getXx_num();
				taskProgress = t.getMember_info().getToday_num();
				monthGiftFlag = t.getMember_info().getMonth_renwu();
				dayGiftFlag = t.getMember_info().getToday_renwu();

				// The fields must be assigned before initView, which reads all of them.
				initView();
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(MembershipActivity.this, "请检查网络");
			}
		}, this, MembershipBean.class);
		HttpHepler.getInstance().getMemberShipData(callBack);

	}

	/**
	 * Rebuilds the screen for lv. Example at lv 2 with realWithdraw 450 and realStuCount 520: the
	 * withdraw ring gets max 1000, progress 450 and text "450/1000\n元", so moneyFlag is false.
	 * Since 520 >= 500, the recruit ring is drawn full, stuFlag is true, and upLvBut stays
	 * disabled with the up_lv background.
	 */
	private void initView() {
		switch (lv) {
			case 1:
				userLv.setText("普通用户");
				inspireStdBut.setBackgroundResource(R.drawable.inspire_but_bg);
				withdrawProgressTx.setText("累计提现达300元");
				recruitProgressTx.setText("累计收徒达100人");
				lvDetailTv.setVisibility(View.GONE);

				membershipRightTv.setText("青铜会员特权");
				membershipTaskTv.setText("青铜会员每日任务");
				taskDetail.setText("收徒满1人");
				taskCount.setText("/1");
				membershipReward.setText("5积分，收徒双倍道具一个");
				lvMonthGift.setText("青铜礼包");
				lvMonthGiftDetail.setText("收徒翻倍道具3个、0.1元单价3个、快速激活道具3个。");

				// Both flags are reset on every call so values from an earlier level cannot enable
				// the level-up button.
				moneyFlag = false;
				stuFlag = false;
				if (realWithdraw < 300) {
					withdrawProgress.setMax(300);
					withdrawProgress.setProgress(realWithdraw);
					withdrawProgressTv.setText(realWithdraw + "/300\n元");
					moneyFlag = false;
				} else {
					withdrawProgressTv.setText("已满足条件");
					// A met target is drawn as a full ring by setting max and progress both to 1,
					// whatever the real total is.
					withdrawProgress.setMax(1);
					withdrawProgress.setProgress(1);
					moneyFlag = true;
				}
				if (realStuCount < 100) {
					recruitProgressTv.setText(realStuCount + "/100\n人");
					recruitProgress.setMax(100);
					recruitProgress.setProgress(realStuCount);
					stuFlag = false;
				} else {
					recruitProgressTv.setText("已满足条件");
					recruitProgress.setMax(1);
					recruitProgress.setProgress(1);
					stuFlag = true;
				}
				upLvBut.setEnabled(moneyFlag && stuFlag ? true : false);
				if (moneyFlag && stuFlag) {
					upLvBut.setBackgroundResource(R.drawable.up_lv_active);
				} else {
					upLvBut.setBackgroundResource(R.drawable.up_lv);

				}
				// At level 1 both reward buttons stay disabled whatever the task progress or gift
				// flags are.
				drawTaskreward.setEnabled(false);
				drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg);
				drawMonthgiftBut.setEnabled(false);
				drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg);

				break;
			case 2:
				userLv.setText("青铜会员");
				// Levels 2 to 4 re-enable the button explicitly, so calling this again after a
				// level change restores its state.
				inspireStdBut.setEnabled(true);
				inspireStdBut.setBackgroundResource(R.drawable.inspire_but_bg_active);
				withdrawProgressTx.setText("累计提现达1000元");
				recruitProgressTx.setText("累计收徒达500人");
				upLvBut.setText("激活白银会员");
				lvDetailTv.setVisibility(View.VISIBLE);
				lvDetailTv.setText("青铜会员不会降级");

				membershipRightTv.setText("青铜会员特权");
				membershipTaskTv.setText("青铜会员每日任务");
				taskDetail.setText("收徒满1人");
				taskCount.setText("/1");
				membershipReward.setText("5积分，收徒双倍道具一个");
				lvMonthGift.setText("青铜礼包");
				lvMonthGiftDetail.setText("收徒翻倍道具3个、0.1元单价3个、快速激活道具3个。");

				moneyFlag = false;
				stuFlag = false;
				if (realWithdraw < 1000) {
					withdrawProgressTv.setText(realWithdraw + "/1000\n元");
					withdrawProgress.setMax(1000);
					withdrawProgress.setProgress(realWithdraw);
					moneyFlag = false;
				} else {
					withdrawProgressTv.setText("已满足条件");
					withdrawProgress.setMax(1);
					withdrawProgress.setProgress(1);
					moneyFlag = true;
				}
				if (realStuCount < 500) {
					recruitProgressTv.setText(realStuCount + "/500\n人");
					recruitProgress.setMax(500);
					recruitProgress.setProgress(realStuCount);
					stuFlag = false;
				} else {
					recruitProgressTv.setText("已满足条件");
					recruitProgress.setMax(1);
					recruitProgress.setProgress(1);
					stuFlag = true;
				}
				upLvBut.setEnabled(moneyFlag && stuFlag ? true : false);
				if (moneyFlag && stuFlag) {
					upLvBut.setBackgroundResource(R.drawable.up_lv_active);
				} else {
					upLvBut.setBackgroundResource(R.drawable.up_lv);
				}
				//进度
				taskDownProgress.setText(taskProgress + "");
				// The daily reward is enabled once progress reaches this tier's target of 1 and
				// the flag is not "0". A "0" flag also sets the label to claimed; a null flag
				// counts as not claimed. Example: progress 0 with flag "1" leaves the button
				// disabled and its label unchanged.
				if (taskProgress >= 1 && !"0".equals(dayGiftFlag)) {
					drawTaskreward.setEnabled(true);
					drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg_active);
				} else {
					drawTaskreward.setEnabled(false);
					drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg);
					if ("0".equals(dayGiftFlag)) {
						drawTaskreward.setText("已领取");
					}
				}
				// Only the exact value "1" enables the monthly gift; any other value, null
				// included, disables it and shows it as claimed.
				if ("1".equals(monthGiftFlag)) {
					drawMonthgiftBut.setEnabled(true);
					drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg_active);
				} else {
					drawMonthgiftBut.setEnabled(false);
					drawMonthgiftBut.setText("已领取");
					drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg);
				}
				break;
			case 3:
				userLv.setText("白银会员");
				inspireStdBut.setEnabled(true);
				inspireStdBut.setBackgroundResource(R.drawable.inspire_but_bg_active);
				// These writes change the shared details array; the grid shows them because the
				// adapter is refreshed at the end of this method.
				details[0] = "分享文章单价\n0.1元";
				details[2] = "开通单笔200元\n提现申请";
				details[4] = "每日专属\n白银会员任务";
				withdrawProgressTx.setText("累计提现达1500元");
				recruitProgressTx.setText("累计收徒达1000人");
				upLvBut.setText("激活黄金会员");
				lvDetailTv.setVisibility(View.VISIBLE);
				lvDetailTv.setText("白银会员保级条件：每月收徒不低于30人");

				membershipRightTv.setText("白银会员特权");
				membershipTaskTv.setText("白银会员每日任务");
				taskDetail.setText("收徒满2人");
				taskCount.setText("/2");
				membershipReward.setText("20积分，收徒双倍道具一个");
				lvMonthGift.setText("白银礼包");
				lvMonthGiftDetail.setText("收徒翻倍道具10个、0.1元单价10个、快速激活道具10个。");

				moneyFlag = false;
				stuFlag = false;
				if (realWithdraw < 1500) {
					withdrawProgressTv.setText(realWithdraw + "/1500\n元");
					withdrawProgress.setMax(1500);
					withdrawProgress.setProgress(realWithdraw);
					moneyFlag = false;
				} else {
					withdrawProgressTv.setText("已满足条件");
					withdrawProgress.setMax(1);
					withdrawProgress.setProgress(1);
					moneyFlag = true;
				}
				if (realStuCount < 1000) {
					recruitProgressTv.setText(realStuCount + "/1000\n人");
					recruitProgress.setMax(1000);
					recruitProgress.setProgress(realStuCount);
					stuFlag = false;
				} else {
					recruitProgressTv.setText("已满足条件");
					recruitProgress.setMax(1);
					recruitProgress.setProgress(1);
					stuFlag = true;
				}
				upLvBut.setEnabled(moneyFlag && stuFlag ? true : false);
				if (moneyFlag && stuFlag) {
					upLvBut.setBackgroundResource(R.drawable.up_lv_active);
				} else {
					upLvBut.setBackgroundResource(R.drawable.up_lv);
				}
				taskDownProgress.setText(taskProgress + "");
				// Level 3's daily target is 2, matching the "/2" count shown above.
				if (taskProgress >= 2 && !"0".equals(dayGiftFlag)) {
					drawTaskreward.setEnabled(true);
					drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg_active);
				} else {
					drawTaskreward.setEnabled(false);
					drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg);
					if ("0".equals(dayGiftFlag)) {
						drawTaskreward.setText("已领取");
					}
				}
				if ("1".equals(monthGiftFlag)) {
					drawMonthgiftBut.setEnabled(true);
					drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg_active);
				} else {
					drawMonthgiftBut.setEnabled(false);
					drawMonthgiftBut.setText("已领取");
					drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg);
				}
				break;
			case 4:
				userLv.setText("黄金会员");
				inspireStdBut.setEnabled(true);
				inspireStdBut.setBackgroundResource(R.drawable.inspire_but_bg_active);
				details[0] = "分享文章单价\n0.1元";
				details[2] = "开通单笔200元\n提现申请";
				details[4] = "每日专属\n黄金会员任务";
				//隐藏
				withdrawProgressTx.setVisibility(View.INVISIBLE);
				recruitProgressTx.setVisibility(View.INVISIBLE);
				upLvBut.setText("已激活黄金会员");
				upLvBut.setEnabled(false);
				upLvBut.setBackgroundResource(R.drawable.up_lv);
				lvDetailTv.setVisibility(View.VISIBLE);
				lvDetailTv.setText("黄金会员保级条件：每月收徒不低于60人");

				membershipRightTv.setText("黄金会员特权");
				membershipTaskTv.setText("黄金会员每日任务");
				taskDetail.setText("收徒满5人");
				taskCount.setText("/5");
				membershipReward.setText("50积分，收徒双倍道具一个");
				lvMonthGift.setText("黄金礼包");
				lvMonthGiftDetail.setText("收徒翻倍道具30个、0.1元单价30个、快速激活道具30个。");

				withdrawProgress.setMax(1);
				withdrawProgress.setProgress(1);
				recruitProgress.setMax(1);
				recruitProgress.setProgress(1);
				withdrawProgressTv.setText(realWithdraw + "元");
				recruitProgressTv.setText(realStuCount + "人");

				taskDownProgress.setText(taskProgress + "");
				// Level 4's daily target is 5.
				if (taskProgress >= 5 && !"0".equals(dayGiftFlag)) {
					drawTaskreward.setEnabled(true);
					drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg_active);
				} else {
					drawTaskreward.setEnabled(false);
					drawTaskreward.setBackgroundResource(R.drawable.inspire_but_bg);
					if ("0".equals(dayGiftFlag)) {
						drawTaskreward.setText("已领取");
					}
				}
				if ("1".equals(monthGiftFlag)) {
					drawMonthgiftBut.setEnabled(true);
					drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg_active);
				} else {
					drawMonthgiftBut.setEnabled(false);
					drawMonthgiftBut.setText("已领取");
					drawMonthgiftBut.setBackgroundResource(R.drawable.inspire_but_bg);
				}
				break;
			// Any other level leaves every view as it was, but the grid below is still set up.
			default:
				break;
		}
		// The adapter is created on the first call only; later calls notify it so that rewritten
		// details texts are redrawn.
		if (myAdapter == null) {
			myAdapter = new MyAdapter();
			lvRight.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void bindAction() {
		super.bindAction();

	}

	@Override
	public void init() {
		// The base init runs first, before any injected view is touched here.
		super.init();
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.display(headImg, MainApplication.userinfo.getHeadImg());

		// A stored level of 0 is treated as level 1 so initView's switch has a matching case.
		// getNotice and getData both start requests whose callbacks may arrive in either order.
		lv = MainApplication.userinfo.getLv();
		if (lv == 0) {
			lv = 1;
		}
		getNotice();
		getData();
	}

	private void getNotice() {
		// With no user the bar is hidden, after a null check on the bar itself; otherwise the bar
		// is set up and the notice requested.
		if (MainApplication.userinfo == null) {
			if (noticeBar != null) noticeBar.setVisibility(View.GONE);
		} else {
			noticeBar.setVisibility(View.VISIBLE);
			TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);
			// A marquee needs single-line text that is selected and focusable before it scrolls; a
			// repeat limit of -1 makes it repeat without end.
			noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			noticeText.setSingleLine(true);
			noticeText.setSelected(true);
			noticeText.setFocusable(true);
			noticeText.setFocusableInTouchMode(true);
			noticeText.setMarqueeRepeatLimit(-1);
			noticeBar.setNoticeCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noticeBar.setVisibility(View.GONE);
				}
			});
			BaseRequestCallBack<NoticeBean> callBack = new BaseRequestCallBack<>();
			callBack.init(new CommonMyRequestCallBack<NoticeBean>() {
				@Override
				public void doSuccess(NoticeBean t) {
					// A null response hides the bar instead of leaving an empty notice visible.
					if (t == null) {
						noticeBar.setVisibility(View.GONE);
						return;
					}

					NoticeBean.MemberNoticeBean memberNoticeBean = t.getMember();
					int tempLv = memberNoticeBean.getLv();
					// When the server's level differs, it is written to the shared userinfo and
					// cache with the same one-day value. The lv field and the views are not
					// updated here.
					if(tempLv!=MainApplication.userinfo.getLv()){
						MainApplication.userinfo.setLv(tempLv);
						UserInfo userInfo = MainApplication.userinfo;
						ACache aCache = ACache.get(MembershipActivity.this);
						aCache.remove("userinfo");
						aCache.put("userinfo", userInfo, 24 * 60 * 60);
					}
					// Type 1 picks the text by the server level, and a level outside 1 to 4 leaves
					// the text unchanged. Type 2 shows the demotion message. Any other type leaves
					// the bar's text unchanged.
					switch (memberNoticeBean.getType()) {
						case 1:
							switch (tempLv) {
								case 1:
									noticeBar.setNotice("您是普通用户，收徒是激活会员的最快途径。");
									break;
								case 2:
									noticeBar.setNotice("您是尊贵的青铜会员,会员特权生效中。");
									break;
								case 3:
									noticeBar.setNotice("您是尊贵的白银会员,会员特权生效中。");
									break;
								case 4:
									noticeBar.setNotice("您是尊贵的黄金会员,会员特权生效中。");
									break;
							}
							break;
						case 2:
							noticeBar.setNotice("您的会员已经掉级，完成等级恢复任务，可重新激活。");
					}
				}
				@Override
				public void doFail() {
					ToastUtil.showShort(MembershipActivity.this, "信息初始化失败");
				}
			}, MembershipActivity.this, NoticeBean.class);
			HttpHepler.getInstance().getInitNotice(callBack);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.membership_system_activity;
	}

	/**
	 * Feeds the benefits grid from the parallel arrays. getView inflates a new cell on every call
	 * and ignores convertView, so each cell reflects the current details entry.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself stands in for the item; callers must index the arrays with it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(MembershipActivity.this)
					.inflate(R.layout.membership_right_item,parent,false);
			ImageView img = (ImageView) view.findViewById(R.id.membership_item_img);
			TextView title = (TextView) view.findViewById(R.id.membership_item_title);
			TextView detail = (TextView) view.findViewById(R.id.membership_item_detail);
			img.setImageResource(imgs[position]);
			title.setText(titles[position]);
			detail.setText(details[position]);
			return view;
		}
	}
}
