/*
 * Drives the invite screen. Each resume reloads three things for a logged-in user: the invite data
 * (which fills the counters and the shared NewsBean), a scan link, and a notice. A type-1 notice
 * starts a one-second Timer on its own thread. Each tick writes hh/mm/ss and posts message 12 so
 * the main-thread Handler can redraw the countdown, and message 13 fetches the notice again once
 * time runs out. Sharing reads the NewsBean that getYQ filled in. onPause and the title-bar
 * refresh cancel the timer, and a 4097 message after login refreshes the header and reloads the
 * data.
 */
package com.t139.rrz.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.ui.LoadingView;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.ActivityMystud;
import com.t139.rrz.GiftStActivity;
import com.t139.rrz.InviteChoseActivity;
import com.t139.rrz.LjfhActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.RankActivity;
import com.t139.rrz.SsrActivity;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.BindPhoneBean;
import com.t139.rrz.beans.FhDataBean;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.beans.NoticeBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.WXShareHandler;

import java.util.Timer;
import java.util.TimerTask;

public class InviteFragment extends BaseFragment {

	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;

	@ViewInject(R.id.uid_tv)
	private TextView idTv;
	@ViewInject(R.id.ljfh_num)
	private TextView ljfhNum;
	@ViewInject(R.id.wdtd_num)
	private TextView tdNum;

	@ViewInject(R.id.head_img)
	private ImageView headImg;

	/**
	 * Set only by getYQ when a response carries non-null data. shareToFriend does nothing while
	 * this is null.
	 */
	private FhDataBean fhDataBean;
	private AlertDialog rankDialog;
	private AlertDialog giftcodestDialog;
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	private WXShareHandler wxShareHandler;

	/**
	 * Created once and filled in place by getYQ with the link, title and description. Both share
	 * paths send this same object.
	 */
	private NewsBean newsBean = new NewsBean();
	private BitmapUtils bitmapUtils;
	/**
	 * Built lazily by showProgress and then reused. dismissDialog only touches it if it exists and
	 * is showing.
	 */
	private ProgressDialog pd;;
	/**
	 * One day in seconds (86400), compared against epoch seconds in getNotice.
	 */
	private final long oneDayTime = 60 * 60 * 24;
	/**
	 * Written by the timer thread on each tick and read by the Handler when it formats message 12.
	 */
	private long hh, mm, ss;
	private Timer myTimer;
	private TimerTask myTimeTask;

	@ViewInject(R.id.notice_bar)
	private NoticeBar noticeBar;

	private SpannableStringBuilder builder;
	private ForegroundColorSpan orangeSpan;
	/**
	 * Starts true in initView. Closing the notice sets it false, which makes every later getNotice
	 * hide the bar instead of fetching.
	 */
	private boolean noticeFlag;

	/**
	 * Asks the server for rank status. "ok" opens the ranking screen, and any other status offers
	 * the join dialog.
	 */
	@OnClick(R.id.two2_rl)
	public void toRank(View v) {
		if (MainApplication.userinfo != null) {
			BaseRequestCallBack<BaseResponse> baseCallBack = new BaseRequestCallBack<BaseResponse>();
			baseCallBack.init(new CommonMyRequestCallBack<BaseResponse>() {

				@Override
				public void doSuccess(BaseResponse t) {
					if (t == null) {
						ToastUtil.showShort(getActivity(), "服务器出错");
					} else {
						if (t.getStatus().equals("ok")) {
							Intent it = new Intent(getActivity(), RankActivity.class);
							startActivity(it);
						} else
							showRankDialog();
					}
				}

				@Override
				public void doFail() {
					ToastUtil.showShort(getActivity(), "报名失败，未知错误");
				}
			}, getActivity(), BaseResponse.class);
			HttpHepler.getInstance().getRankStatus(baseCallBack);
		}
	}

	/**
	 * The dialog is shown before its window content is replaced. This keeps the custom layout from
	 * being overwritten when the dialog first shows, and the buttons can only be found after the
	 * layout is set. Cancelable is off, so the close image is the only way out besides joining.
	 */
	private void showRankDialog() {
		rankDialog = new AlertDialog.Builder(getActivity()).create();
		rankDialog.setCancelable(false);
		rankDialog.show();
		Window window = rankDialog.getWindow();
		window.setContentView(R.layout.join_rank_dialog);

		ImageView closeimg = (ImageView) window.findViewById(R.id.close_img);
		Button join = (Button) window.findViewById(R.id.notice_sure);
		closeimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rankDialog.dismiss();

			}
		});
		join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainApplication.userinfo != null) {
					BaseRequestCallBack<BaseResponse> baseCallBack = new BaseRequestCallBack<BaseResponse>();
					baseCallBack.init(new CommonMyRequestCallBack<BaseResponse>() {

						@Override
						public void doSuccess(BaseResponse t) {
							if (t == null) {
								ToastUtil.showShort(getActivity(), "服务器出错");
							} else {
								// After a successful join the ranking screen opens and the dialog
								// is closed. Otherwise the server's message is shown and the
								// dialog stays open.
								if (t.getStatus().equals("ok")) {
									ToastUtil.showShort(getActivity(), "报名成功");
									Intent it = new Intent(getActivity(), RankActivity.class);
									startActivity(it);
									if (rankDialog.isShowing()) {
										rankDialog.dismiss();
									}
								} else
									ToastUtil.showShort(getActivity(), t.getMsg());
							}
						}

						@Override
						public void doFail() {
							ToastUtil.showShort(getActivity(), "报名失败，未知错误");
						}
					}, getActivity(), BaseResponse.class);
					HttpHepler.getInstance().joinRank(baseCallBack);
				}
			}
		});
	}

	/**
	 * Runs off the main thread. Message 10 makes the Handler show the progress dialog on the main
	 * thread, and the handler is passed on so the share code can post its replies.
	 */
	@OnClick(R.id.one_rl)
	private void shareToWx(View v) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(10);
					wxShareHandler.shareToWx(newsBean, 0, handler);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@OnClick(R.id.two_rl)
	private void shareToFriend(View v) {
		// fhDataBean is only set after getYQ has succeeded with non-null data; until then there is
		// nothing to share.
		if (fhDataBean == null)
			return;
		Intent it = new Intent(getActivity(), InviteChoseActivity.class);
		it.putExtra("pic", fhDataBean.getData());
		it.putExtra("link", newsBean);
		startActivity(it);

	}

	/**
	 * Same show-then-setContentView order as showRankDialog. The button opens the gift-code screen
	 * and closes the dialog.
	 */
	@OnClick(R.id.three_rl)
	private void scan(View v) {
		giftcodestDialog = new AlertDialog.Builder(getActivity()).create();
		giftcodestDialog.setCancelable(false);
		giftcodestDialog.show();
		Window window = giftcodestDialog.getWindow();
		window.setContentView(R.layout.giftcodestdialog);

		ImageView dialogClose = (ImageView) window.findViewById(R.id.dialog_close);
		Button giftst = (Button) window.findViewById(R.id.gift_code_but);

		dialogClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				giftcodestDialog.dismiss();
			}
		});
		giftst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(getActivity(), GiftStActivity.class);
				startActivity(it);
				giftcodestDialog.dismiss();

			}
		});
	}

	@OnClick(R.id.one1_rl)
	private void toLjfh(View v) {
		Intent it = new Intent(getActivity(), LjfhActivity.class);
		startActivity(it);
	}

	@OnClick(R.id.three1_rl)
	private void toWdtd(View v) {
		startActivity(new Intent(getActivity(), ActivityMystud.class));
	}

	@OnClick(R.id.ssr)
	private void toSsr(View v) {
		Intent it = new Intent(getActivity(), SsrActivity.class);
		startActivity(it);
	}

	@OnClick(R.id.four1_rl)
	private void toHxtd(View v) {
		startActivity(new Intent(getActivity(), ActivityMystud.class));
	}

	private void showProgress() {

		if (pd == null) {
			pd = new ProgressDialog(getActivity());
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

	/**
	 * Stops the countdown thread while the fragment is not visible. onResume calls getNotice,
	 * which starts it again for a type-1 notice.
	 */
	@Override
	public void onPause() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		super.onPause();
	}

	/**
	 * Receives messages from the timer thread and the share thread, so all UI work here runs on
	 * the thread the Handler was created on. 4097 and 4098 report a missing WeChat or QQ client,
	 * 10 and 11 show and hide the progress dialog, 12 redraws the countdown and 13 refetches the
	 * notice.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4097:
				Toast.makeText(getActivity(), "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
				break;

			case 4098:
				Toast.makeText(getActivity(), "您没有安装qq客户端", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				showProgress();
				break;
			case 11:
				dismissDialog();
				break;
			case 12:
				builder.clear();
				builder.append("收徒加成道具剩余" + longToString(hh) + ":" + longToString(mm) + ":" + longToString(ss)
						+ ",请尽快收徒。");
				Log.e("setSpan", builder.length() + "");
				// Only the time part is coloured orange. The span starts after the 8-character
				// prefix and ends after the time text, so for "01:02:04" it covers characters 8 to
				// 16.
				builder.setSpan(orangeSpan, "收徒加成道具剩余".length(),
						("收徒加成道具剩余" + longToString(hh) + ":" + longToString(mm) + ":" + longToString(ss)).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				noticeBar.setNotice(builder);
				break;
			case 13:
				getNotice();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pads to two digits, so 5 gives "05" and 12 gives "12". Only the non-negative values from the
	 * timer reach it.
	 */
	private String longToString(long longs) {
		if (longs < 10) {
			return "0" + longs;
		} else {
			return "" + longs;
		}

	}

	/**
	 * Chooses the title colour from the login type. Types 0 and 1 both map to index 0, and type 3
	 * maps to index 2.
	 */
	private void setTitleBackGround() {
		if (titleBar != null)
			titleBar.setBackgroundResource(MainApplication.typeColors[MainApplication.loginType == 0 ? 0
					: MainApplication.loginType - 1]);

	}

	/**
	 * The title colour is reapplied on every resume. The three requests are only made when a user
	 * is logged in.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setTitleBackGround();
		if (MainApplication.userinfo != null) {
			getYQ();
			getSaoys();
			getNotice();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_invite_new1;
	}

	@Override
	public void initView() {
		super.initView();
		noticeFlag = true;
		builder = new SpannableStringBuilder("");
		orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.holo_orange_light));
		loadingView.loadView();
		if (MainApplication.userinfo != null) {
			idTv.setText("ID:" + MainApplication.userinfo.getUid());
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
			bitmapUtils.display(headImg, MainApplication.userinfo.getHeadImg());
		}

		wxShareHandler = WXShareHandler.getInstance(getActivity());
		titleBar.setRightLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown is cancelled, then the invite data and the notice, which starts it
				// again, are reloaded.
				if (myTimer != null) {
					myTimer.cancel();
				}
				getYQ();
				getNotice();

			}
		});

	}

	// 获得扫一扫下载链接
	private String saoysUrl;

	/**
	 * Stores the response's msg as the scan link only when a response arrives, so a null response
	 * keeps the previous value.
	 */
	private void getSaoys() {
		BaseRequestCallBack<BindPhoneBean> baseCallBack = new BaseRequestCallBack<BindPhoneBean>();
		baseCallBack.init(new CommonMyRequestCallBack<BindPhoneBean>(getActivity()) {

			@Override
			public void doSuccess(BindPhoneBean t) {
				super.doSuccess(t);
				if (t != null)
					saoysUrl = t.getMsg();
			}

			@Override
			public void doFail() {

			}
		}, getActivity(), BindPhoneBean.class);
		HttpHepler.getInstance().getSaoys(baseCallBack);

	}

	/**
	 * Seconds left on the countdown. getNotice sets it and the timer task decrements it.
	 */
	private long timeRemain = 0;

	/**
	 * Any earlier timer is cancelled first, so two timers never decrement timeRemain at once. The
	 * first tick runs immediately with a 0 delay. Example: timeRemain 3725 is decremented to 3724,
	 * giving hh = 1, mm = 62 % 60 = 2 and ss = 4, shown as "01:02:04". When the value drops below
	 * 0 the timer stops itself and posts 13.
	 */
	private void countTime() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = new Timer();
		myTimeTask = new TimerTask() {

			@Override
			public void run() {
				timeRemain--;
				if (timeRemain < 0) {
					myTimer.cancel();
					handler.sendEmptyMessage(13);

				} else {
					hh = (timeRemain / 60 / 60);
					mm = (timeRemain / 60 % 60);
					ss = (timeRemain % 60);
					handler.sendEmptyMessage(12);
				}

			}
		};
		myTimer.schedule(myTimeTask, 0, 1000);
	}

	/**
	 * Shows the cumulative total and the member count from the invite data. The caller has already
	 * checked that getData() is non-null.
	 */
	private void setView(FhDataBean t) {
		ljfhNum.setText("" + t.getData().getLjfh());
		tdNum.setText(t.getData().getHynum() + "");

	}

	/**
	 * With no user the bar is hidden. If the user closed the notice, the bar stays hidden and
	 * nothing is requested.
	 */
	private void getNotice() {
		if (MainApplication.userinfo == null) {
			if (noticeBar != null)
				noticeBar.setVisibility(View.GONE);
		} else {
			if (noticeFlag) {
				noticeBar.setVisibility(View.VISIBLE);
				TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);
				noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				noticeText.setSingleLine(true);
				// A marquee only scrolls while the TextView is selected. A repeat limit of -1
				// makes it scroll forever.
				noticeText.setSelected(true);
				noticeText.setFocusable(true);
				noticeText.setFocusableInTouchMode(true);
				noticeText.setMarqueeRepeatLimit(-1);
				noticeBar.setNoticeCloseListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						noticeFlag = false;
						noticeBar.setVisibility(View.GONE);
					}
				});
				BaseRequestCallBack<NoticeBean> baseCallBack = new BaseRequestCallBack<NoticeBean>();
				baseCallBack.init(new CommonMyRequestCallBack<NoticeBean>() {

					@Override
					public void doSuccess(NoticeBean t) {
						if (t == null) {
							// 隐藏
							noticeBar.setVisibility(View.GONE);

						} else {
							NoticeBean.TdNoticeBean tdNoticeBean = t.getTd();
							// Type 1 runs a countdown, type 2 shows a fixed bonus message and type
							// 3 shows the server text. Any other type leaves the bar's current
							// content as it is.
							switch (tdNoticeBean.getType())
							{
							case 1:
								long setTime = tdNoticeBean.getTime();
								long timeNow = System.currentTimeMillis() / 1000;
								// Seconds left in a one-day window that starts at setTime, which
								// is compared with epoch seconds. Example: if setTime was 3600 s
								// ago, 86400 - 3600 = 82800 s remain. A setTime more than a day
								// old gives no time left, so no countdown starts and the notice is
								// not fetched again.
								timeRemain = oneDayTime - timeNow + setTime;
								if (timeRemain > 0)
									countTime();
								break;
							case 2:
								noticeBar.setNotice("您拥有收徒加成道具，使用后分享收益提升12.5%。");
								break;
							case 3:
								String notice = tdNoticeBean.getShow();
								noticeBar.setNotice(notice);
								break;
							}
						}
					}

					@Override
					public void doFail() {
						ToastUtil.showShort(getActivity(), "信息初始化失败");
					}
				}, getActivity(), NoticeBean.class);

				HttpHepler.getInstance().getInitNotice(baseCallBack);

			} else {
				noticeBar.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Shows the loading view until either callback stops it. A response without data changes
	 * nothing, so fhDataBean and newsBean keep their earlier values.
	 */
	private void getYQ() {

		if (MainApplication.userinfo != null) {
			loadingView.startLoadingView();
			BaseRequestCallBack<FhDataBean> baseCallBack = new BaseRequestCallBack<FhDataBean>();
			baseCallBack.init(new CommonMyRequestCallBack<FhDataBean>(getActivity()) {

				@Override
				public void doSuccess(FhDataBean t) {
					loadingView.stopLoadingView();
					super.doSuccess(t);
					if (t != null) {
						if (t.getData() != null) {

							fhDataBean = t;
							newsBean.setLinkUrl(fhDataBean.getData().getLinkurl());
							newsBean.setTitle(fhDataBean.getData().getShare_one());
							newsBean.setFee(fhDataBean.getData().getShare_one_desc());
							// Type -1 marks the shared item as the invite link rather than a news
							// entry.
							newsBean.setType(-1);
							setView(t);

						}
					}
				}

				@Override
				public void doFail() {
					loadingView.stopLoadingView();

				}
			}, getActivity(), FhDataBean.class);
			String uid = "";
			if (MainApplication.userinfo != null) {
				uid = MainApplication.userinfo.getUid();
			}
			HttpHepler.getInstance().getYqDate(uid, baseCallBack);
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		case 4097:
			if (MainApplication.userinfo != null) {
				idTv.setText("ID:" + MainApplication.userinfo.getUid());
				if (bitmapUtils == null)
					bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
				bitmapUtils.display(headImg, MainApplication.userinfo.getHeadImg());
			}
			getYQ();
			getNotice();
			break;

		}

		return super.handleMessage(context, what, obj);
	}

}
