/*
 * Hosts the four-tab main screen: a TabPageIndicator drives a ViewPager over the fragments built
 * in initFragments, and while MainApplication.userinfo is null, tabs 1 to 3 open
 * LoginSelectActivity instead of switching. For a known user, dialogFlag walks a chain of startup
 * dialogs: 1 is the gift-code dialog, 2 the festival carousel and 3 NxwsDialog. The gift and
 * festival steps can bump the flag and call showDialog again, and tab reselection also advances
 * it. Base-class messages switch pages or restart the chain, and Back must be pressed twice within
 * two seconds to quit.
 */
package com.t139.rrz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseFragmentActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.update.UpdateChecker;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.viewpagerindicator.IconPagerAdapter;
import com.lidroid.xutils.view.viewpagerindicator.TabPageIndicator;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.FestivalBean;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.fragments.IncomeFragment;
import com.t139.rrz.fragments.IndexFragment;
import com.t139.rrz.fragments.InviteFragment;
import com.t139.rrz.fragments.MineFragmentNew;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.NxwsDialog;
import com.t139.rrz.utils.BitmapHelp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseFragmentActivity implements TabPageIndicator.OnTabReselectedListener {
	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.pager)
	private ViewPager viewPager;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the four pages in tab order for MyFragmentAdapter.getItem.
	 */
	private Fragment[] fragments;
	private IndexFragment indexFragment;
	private IncomeFragment incomeFragment;
	private InviteFragment inviteFragment;	
	private MineFragmentNew MineFragmentNew;
	/**
	 * Titles and icons share the fragments' tab positions, so these arrays must keep the same
	 * length and order; CONTENT.length sets the page count.
	 */
	private static final String[] CONTENT = new String[] { "文章", "收入", "收徒", "我的" };
	private static final int[] ICONS = new int[] { R.drawable.home_bg, R.drawable.income_bg, R.drawable.invite_bg,
			R.drawable.mine_bg };
	private AlertDialog newGiftDialog;
	/**
	 * showDialog acts on this step: 1 gift code, 2 festival, 3 NxwsDialog; any other value shows
	 * nothing.
	 */
	private int dialogFlag = 0;// 应该弹出的弹窗

	@Override
	public void onTabReselected(int position) {

	}

	/**
	 * Reselecting a tab while logged in moves the chain one step, but only while the flag is below
	 * 3; e.g. flag 2 becomes 3 and shows NxwsDialog, after which reselects do nothing.
	 */
	@Override
	public void doAction(boolean isReselect) {
		if (MainApplication.userinfo != null) {
			if (isReselect && dialogFlag < 3) {
				dialogFlag++;
				showDialog();
			}
		}
	}
	/**
	 * Paired with onPause so the Umeng analytics session follows the activity's visible lifetime.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(MainActivity.this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(MainActivity.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Push starts here only for a user known at creation; a later login starts it from
		// handleMessage.
		if (MainApplication.userinfo != null) {
			initJPush();
		}

	}

	private void getShareMode() {
		// A reply that fails Integer.parseInt, such as "abc", sets shareMode to 1; a network
		// failure leaves the previous value untouched.
		new Thread() {
			public void run() {
				super.run();
				HttpHepler.getInstance().getShareMethod(new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							MainApplication.shareMode = Integer.parseInt(result);
						} catch (Exception e) {
							MainApplication.shareMode = 1;
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {

					}
				});
			};
		}.start();
	}

	@Override
	public void initView() {
		super.initView();
		getShareMode();	
		// Must run before intViewpage, whose adapter reads the fragments array.
		initFragments();
		intViewpage();
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		indicator.setOnTabReselectedListener(this);
		indicator.setTabOnclickListenner(new TabPageIndicator.TabOnclickListenner() {

			@Override
			public boolean isCanSwitch(int postion) {
				// 点击指示标签时判断
				if (MainApplication.userinfo == null) {
					// Only the first tab is open without a user; the other three open the login
					// choice screen and return false so the indicator stays put.
					if (postion == 1 || postion == 2 || postion == 3) {
						Intent intent = new Intent(MainActivity.this, LoginSelectActivity.class);
						startActivity(intent);
						return false;
					}
				}
				return true;
			}
		});
		
		if (MainApplication.userinfo != null) {
			if (MainApplication.userinfo.getIs_at() == 1) {
				dialogFlag = 1;//显示新手礼包
			} else {
				dialogFlag = 2;//显示节日活动
			}
			showDialog();
		}
		checkupdate();
	}
	private void showNewGift() {
		// A user whose is_at is not 1 skips the gift dialog: the flag moves to 2 and the festival
		// step runs at once.
		if (MainApplication.userinfo.getIs_at() != 1) {
			dialogFlag ++;
			showDialog();
		} else {
			newGiftDialog = new AlertDialog.Builder(MainActivity.this).create();
			newGiftDialog.setCancelable(false);
			newGiftDialog.show();
			// The content view is set only after show(), once the dialog's window exists.
			Window window = newGiftDialog.getWindow();
			window.setContentView(R.layout.newgift_dialog);
			//解决dialog无法弹出键盘问题
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			ImageView dialogClose = (ImageView) window.findViewById(R.id.dialog_close);
			// 礼包编码输入框
			final EditText dialogEdit = (EditText) window.findViewById(R.id.gift_code_edit);
			// 领取礼包按钮
			final Button dialogBut = (Button) window.findViewById(R.id.gift_code_submit);
			dialogClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newGiftDialog.dismiss();
				}
			});
			dialogBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String code = dialogEdit.getText().toString().trim();
					// Only a trimmed code of exactly six characters is sent; e.g. " 12345 " trims
					// to five characters and only raises the toast.
					if (code.length() == 6) {
						//防止过多次点击
						dialogBut.setClickable(false);
						dialogBut.setBackgroundResource(R.drawable.five_no_b2);
						dialogBut.setText("领取中...");

						BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
						callBack.init(new CommonMyRequestCallBack<BaseResponse>() {
							@Override
							public void doSuccess(final BaseResponse t) {
								if (t == null) {
									ToastUtil.showShort(MainActivity.this, "error,请联系客服");
								} else {
									// On an ok status the button stays unclickable with its new
									// label and message 4105 is broadcast through AppModule; any
									// other status restores the button for another try.
									if ("ok".equals(t.getStatus())) {
										dialogBut.setText("已领取");
										ToastUtil.showShort(MainActivity.this, t.getMsg());
										AppModule.instace().broadcast(MainActivity.this,4105,null);										 
									} else {
									    dialogBut.setText("领取礼包");
									    dialogBut.setBackgroundResource(R.drawable.five_no_169bd5);
									    dialogBut.setClickable(true);
										ToastUtil.showShort(MainActivity.this, t.getMsg());
									}
								}
							}

							@Override
							public void doFail() {
								// A failed request restores the button so the code can be sent
								// again.
								dialogBut.setText("领取礼包");
								dialogBut.setBackgroundResource(R.drawable.five_no_169bd5);
								dialogBut.setClickable(true);
								ToastUtil.showShort(MainActivity.this, "通信失败，请联系客服");
							}
						}, MainActivity.this, BaseResponse.class);
						HttpHepler.getInstance().getNewGift(callBack, code);
					} else {
						ToastUtil.showShort(MainActivity.this, "请输入正确的礼包码");
					}
				}
			});
		}
	}
	/**
	 * Toasts the server message whether the status is ok or not; a null reply gives a generic
	 * error toast.
	 */
	private void getNewGift(final String code) {
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(new CommonMyRequestCallBack<BaseResponse>(this) {
			@Override
			public void doSuccess(BaseResponse t) {
				super.doSuccess(t);
				if (t == null) {
					ToastUtil.showShort(MainActivity.this, "error,请联系客服");
				} else {
					if ("ok".equals(t.getStatus())) {
						ToastUtil.showShort(MainActivity.this, t.getMsg());
					} else {
						ToastUtil.showShort(MainActivity.this, t.getMsg());
					}
				}
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(MainActivity.this, "活动查询失败，请检查网络状态");
			}
		}, MainActivity.this, BaseResponse.class);
		HttpHepler.getInstance().getNewGift(callBack, code);
	}

	/**
	 * The gift and festival steps may increment the flag and call back in, so the chain moves
	 * forward without a loop here.
	 */
	private void showDialog() {
		switch (dialogFlag) {
		case 1:
			showNewGift();
			break;
		case 2:
			checkFestival();
			break;
		case 3:
			showNxws();
			break;
		default:
			break;
		}
	}

	private void intViewpage() {
		MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
		// A limit of 4 keeps every page alive, not only the neighbours of the current one; a user
		// known at startup lands on page 1.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		if (MainApplication.userinfo != null) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 初始化四个fragment
	 */
	private void initFragments() {
		indexFragment = new IndexFragment();
		incomeFragment = new IncomeFragment();
		inviteFragment = new InviteFragment();		
		MineFragmentNew = new MineFragmentNew();
		fragments = new Fragment[] { indexFragment, incomeFragment, inviteFragment, MineFragmentNew };
	}

	class MyFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 3 give null; getCount keeps the pager inside that range.
			Fragment f = null;
			switch (position) {
			case 0:
				f = fragments[0];
				break;
			case 1:
				f = fragments[1];
				break;
			case 2:
				f = fragments[2];
				break;
			case 3:
				f = fragments[3];
				break;
			default:
				break;
			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Wraps with modulo, so a position past the end reuses a title, while getIconResId
			// indexes ICONS directly.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	private List<FestivalBean.FestivalDataBean> hdlist;
	private void checkFestival() {
		ACache aCache = ACache.get(this);
		// 获取活动状态
		String hdstatus = aCache.getAsString(MainApplication.userinfo.getUid() + "hd");
		// The query runs only when the cache holds nothing or "0" under the uid plus "hd"; any
		// other cached value ends the chain here without reaching step 3.
		if (hdstatus == null||hdstatus.equals("0")) {
			// 如果未显示过节日活动,就显示。
			BaseRequestCallBack<FestivalBean> callBack = new BaseRequestCallBack<FestivalBean>();
			callBack.init(new CommonMyRequestCallBack<FestivalBean>(this) {
				@Override
				public void doSuccess(FestivalBean t) {
					super.doSuccess(t);
					if (t != null) {
						// An ok reply shows the carousel and stops the chain; any other status
						// moves to step 3. A null reply or a failure does neither.
						if ("ok".equals(t.getStatus())) {
							hdlist = t.getHdlist();
							showFestival(hdlist);// 显示活动
						} else {
							dialogFlag++;
							showDialog();
						}
					}

				}

				@Override
				public void doFail() {
					ToastUtil.showShort(MainActivity.this, "活动查询失败，请检查网络状态");
				}
			}, this, FestivalBean.class);
			HttpHepler.getInstance().getFestival(callBack);
		}
	}

	/**
	 * 4097 returns to page 1, refetches the share mode and, when a user is set, restarts the chain
	 * from is_at and starts JPush. 4100, 4101 and 4102 switch to the page index carried in msg,
	 * which must be an Integer; 4102 also toasts. Every message then goes to the base class.
	 */
	@Override
	public boolean handleMessage(Context context, int what, Object msg) {
		switch (what) {
		case 4097:
			viewPager.setCurrentItem(1);
			getShareMode();// 登录成功重新获取分享方式
			if (MainApplication.userinfo != null) {
				if (MainApplication.userinfo.getIs_at() == 1) {
					dialogFlag = 1;//显示新手礼包
				} else {
					dialogFlag = 2;//否则显示节日活动
				}
				showDialog();
				initJPush();
			}
			break;
		case 4100:
            int index2 = (int)msg;
            viewPager.setCurrentItem(index2);
            break;
		case 4101:
			int index = (int) msg;
			viewPager.setCurrentItem(index);
			break;
		case 4102:
			int index1 = (int) msg;
			Toast.makeText(this, "分享文章获得收益", Toast.LENGTH_LONG).show();
			viewPager.setCurrentItem(index1);
			break;
		}
		return super.handleMessage(context, what, msg);
	}

	private void showNxws() {
		ACache aCache = ACache.get(this);
		// 未记录过状态时显示弹窗
		String status = aCache.getAsString(MainApplication.userinfo.getUid());
		// NxwsDialog appears only while nothing is cached under the bare uid key.
		if (status == null) {
			NxwsDialog nxwsDialog = new NxwsDialog(this);
			nxwsDialog.show();
		}
	}
	private AlertDialog festivalDialog;
	/**
	 * Pages and dots of the festival carousel, shared with its adapter and page listener and
	 * cleared at the start of each showFestival call.
	 */
	private List<ImageView> imgs =  new ArrayList<ImageView>();
	private List<ImageView> imgPoints = new ArrayList<ImageView>();
	private void showFestival(final List<FestivalBean.FestivalDataBean> hdlist) {
		festivalDialog = new AlertDialog.Builder(this).create();
		festivalDialog.setCancelable(false);
		festivalDialog.show();
		Window window = festivalDialog.getWindow();
		window.setContentView(R.layout.festival_dialog);
		ViewPager viewPager = (ViewPager) window.findViewById(R.id.festival_viewpager);
		ImageView close = (ImageView) window.findViewById(R.id.close_img);
		final LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.view_points);
		if(imgPoints.size() != 0){
			imgPoints.clear();
		}
		imgs.clear();
		for(int i =0 ;i < hdlist.size();i++){
			// 设置事件
			ImageView imageView = new ImageView(this);
			bitmapUtils.display(imageView, hdlist.get(i).getBgimg());
			//作用域不用了，才能在匿名内部类中使用了
			final int positiontemp = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the tapped entry's id, link, title, picture and type into a NewsBean
					// extra for FestivalActivity.
					Intent intent = new Intent(MainActivity.this, FestivalActivity.class);
					NewsBean newsBean = new NewsBean();
					newsBean.setId(hdlist.get(positiontemp).getId());
					newsBean.setLinkUrl(hdlist.get(positiontemp).getLinkurl());
					newsBean.setTitle(hdlist.get(positiontemp).getTitle());
					newsBean.setPic(hdlist.get(positiontemp).getPic());
					newsBean.setType(hdlist.get(positiontemp).getTipe());
					intent.putExtra("newsbean", newsBean);
					startActivity(intent);
				}
			});
			imgs.add(imageView);
			// Dots are built only for two or more entries, so one entry leaves the strip empty;
			// dot i is list item i, matching page i.
			if (hdlist.size() > 1) {
				ImageView point = new ImageView(this);
				point.setLayoutParams(new ViewGroup.LayoutParams(20,20));
				point.setPadding(5,0,5,0);
				if (i == 0) {// 初始化第0页点
					point.setImageResource(R.drawable.page_indicator_focused);
				} else {
					point.setImageResource(R.drawable.page_indicator_unfocused);
				}
				imgPoints.add(point);
				if (imgPoints.get(i).getParent() == null) {
					linearLayout.addView(imgPoints.get(i));
				}
			}
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return hdlist.size();
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(imgs.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view itself is the page key, so isViewFromObject compares by identity and
				// destroyItem removes the same list entry.
				container.addView(imgs.get(position), 0);
				return imgs.get(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}
			@Override
			public void onPageSelected(int positon) {
				// Focuses the chosen dot and unfocuses the rest; e.g. with three entries,
				// selecting page 2 leaves dots 0 and 1 unfocused.
				imgPoints.get(positon).setImageResource(R.drawable.page_indicator_focused);
				for(int i = 0 ;i <imgPoints.size();i++){
					if(i != positon){
						imgPoints.get(i).setImageResource(R.drawable.page_indicator_unfocused);
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (festivalDialog.isShowing()) {
					festivalDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 初始化极光推送
	 */
	private void initJPush() {
		// Only initPush is called on this IPushInterface; it turns debug mode off, starts JPush
		// with the application context, then sets the user tag.
		IPushInterface iPushInterface = new IPushInterface() {

			@Override
			public void setDebugMode(boolean debug) {
				JPushInterface.setDebugMode(debug);
			}

			@Override
			public void initPush(Context context) {
				JPushInterface.setDebugMode(false);
				JPushInterface.init(context);
				setJpushTags();
			}

			@Override
			public void setAlias(Context context, String alias) {
				JPushInterface.setAlias(context, alias, new TagAliasCallback() {
					@Override
					public void gotResult(final int responseCode, String alias, Set<String> tags) {
					}
				});
			}

			@Override
			public void resumePush(Context context) {
				JPushInterface.resumePush(context);
			}

			@Override
			public void stopPush(Context context) {
				JPushInterface.stopPush(context);
			}
		};
		iPushInterface.initPush(getApplicationContext());
	}

	private void setJpushTags() {
		// The single tag is "mingzhuan_" plus the uid; result codes, 6002 included, arrive but
		// nothing acts on them.
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add("mingzhuan_" + MainApplication.userinfo.getUid());// uid
		JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, new TagAliasCallback() {
			@Override
			public void gotResult(final int responseCode, String alias, Set<String> tags) {
				switch (responseCode) {
				case 0:// 正常
					break;
				case 6002:// 超时等原因打标签失败
					break;
				default:
					String message = "Failed with errorCode = " + responseCode;
					break;
				}
			}
		});
	}
	/**
	 * Time of the last back press that raised the exit toast; 0 means none yet, so the first press
	 * always shows it.
	 */
	private long exitTime = 0;  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    boolean result;
		// Back never reaches super.onKeyDown, so the default close does not happen and exit
		// decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        exit();  
	      result = false;  
	    }    
	    else{  
	      result = super.onKeyDown(keyCode, event);    	 
	    } 
		return result;
	}  
	public void exit(){  
	    // A second press within 2000 ms quits. A press at t=0 toasts and records 0; a press at
	    // t=1500 gives 1500, not over 2000, so the activity finishes and the process ends. A press
	    // at t=2500 would toast again instead.
	    if((System.currentTimeMillis() - exitTime) > 2000){    	
	        ToastUtil.showShort(this, "再按一次退出程序");	    
	        exitTime = System.currentTimeMillis();  
	    }  
	    else {  
	        finish();  
	        System.exit(0);  
	    }  
	}
	/**
	 * Passes the fixed update address to UpdateChecker.checkForDialog with this activity as
	 * context.
	 */
	private void checkupdate() {
		//更新检查地址
		String url = "http://app.example/apkup/update";
		UpdateChecker.checkForDialog(this, url);
	}

}
