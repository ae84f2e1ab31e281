/*
 * Shows the user's remaining points and a list of redeemable items fetched from the server, along
 * with a scrolling notice and buttons to other screens. init() sets up the notice and calls
 * getData(), whose success handler stores the response in myCodeResponseBean, fills the balance
 * text and attaches MyAdapter and an item click handler. Clicking an item opens a confirmation
 * dialog whose right button calls doChange(). doChange() requests the exchange and, on status
 * "ok", broadcasts code 1101 with the item's point value and opens the reward screen.
 * handleMessage() lowers the stored balance on a 1101 message and closes the screen on 4100.
 */
package com.t139.rrz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.MyCodeResponseBean;
import com.t139.rrz.beans.MyCodeResponseBean.IntegralHdBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.CommonDialog;
import com.t139.rrz.ui.CommonDialog.ClickListenner;
import com.t139.rrz.ui.ListViewForScrollView;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.rrz.utils.GlideImgManager;

/**
 * 我的积分
 * 
 */
public class MyCodeActivity extends BaseActivity {

	/**
	 * Null until getData() receives its first non-null response. toMyCode(), toEarn() and the 1101
	 * message pass over it while it is null.
	 */
	private MyCodeResponseBean myCodeResponseBean;
	@ViewInject(R.id.mycode_tv)
	private TextView myCodeTv;
	/**
	 * Gets its adapter only once data has arrived, so MyAdapter never reads a null response.
	 */
	@ViewInject(R.id.gd)
	private ListViewForScrollView listView;
	/** bitmap工具 */
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.notice_bar)
	private NoticeBar noticeBar;

	@Override
	public int getLayoutId() {
		return R.layout.activity_mycode;
	}

	/**
	 * 兑换
	 */
	private void doChange(final IntegralHdBean item) {

		// Builds the exchange request for the chosen item; it is only sent inside the userinfo
		// check below, so nothing happens when no user is logged in.
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(new CommonMyRequestCallBack<BaseResponse>() {

			@Override
			public void doSuccess(BaseResponse t) {
				if (t != null) {
					ToastUtil.showShort(MyCodeActivity.this, t.getMsg());
					// Only status "ok" counts as success; any other status still shows the server
					// message through the toast above but sends no broadcast. getIntegral_value()
					// must be a decimal integer string, e.g. "30" becomes 30, or Integer.parseInt
					// throws.
					if (TextUtils.equals("ok", t.getStatus())) {
						AppModule.instace().broadcast(MyCodeActivity.this, 1101,
								Integer.parseInt(item.getIntegral_value()));
						Intent intent = new Intent(MyCodeActivity.this, MyrewardActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtil.showShort(MyCodeActivity.this, "其它错误");
				}
			}

			// A failed request is ignored and no message is shown.
			@Override
			public void doFail() {
			}
		}, MyCodeActivity.this, BaseResponse.class);

		if (MainApplication.userinfo != null) {
			String uid = MainApplication.userinfo.getUid();
			HttpHepler.getInstance().doDh(uid, item.getId(), callBack);
		}
	}

	@Override
	public void init() {
		super.init();

		// The notice text needs marquee ellipsize, a single line and the selected state together
		// to scroll; a repeat limit of -1 makes it scroll without end.
		TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);// 以下是让文字单行滚动
		noticeText.setEllipsize(TruncateAt.MARQUEE);
		noticeText.setSingleLine(true);
		noticeText.setSelected(true);
		noticeText.setFocusable(true);
		noticeText.setFocusableInTouchMode(true);
		noticeText.setMarqueeRepeatLimit(-1);

		// Math.random() is in [0,1), so the product is in [0,10) and each notice appears about
		// half the time; e.g. 0.62 gives 6.2 > 5 and the first notice.
		if (Math.random() * 10 > 5) {
			noticeBar.setNotice("知道吗？有人一天挣了500积分！");
		} else {
			noticeBar.setNotice("收徒是挣积分最快的途径！");
		}
		noticeBar.setNoticeCloseListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeBar.setVisibility(View.GONE);
			}
		});

		bitmapUtils = BitmapHelp.getBitmapUtils(this);

		getData();
	}

	@OnClick(R.id.btn_my_code)
	public void toMyCode(View view) {
		// 我的积分
		Intent intent = new Intent(this, JfListActivity.class);
		// Before the first response arrives the extra is put as null.
		intent.putExtra("code", myCodeResponseBean == null ? null : myCodeResponseBean.getIntegral_left());
		startActivity(intent);
	}

	@OnClick(R.id.btn_earn_code)
	public void toEarnCode(View view) {
		// 赚积分
		Intent intent = new Intent(this, EarnCodeActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_earn)
	public void toEarn(View view) {
		// Opens the same screen with the same extra as toMyCode().
		Intent intent = new Intent(this, JfListActivity.class);
		intent.putExtra("code", myCodeResponseBean == null ? null : myCodeResponseBean.getIntegral_left());
		startActivity(intent);
	}

	/**
	 * 条目适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads myCodeResponseBean without a null check; the adapter is only created in
			// getData() after the field is set.
			return myCodeResponseBean.getIntegral_hd().size();
		}

		@Override
		public IntegralHdBean getItem(int i) {
			return myCodeResponseBean.getIntegral_hd().get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			// Rows are inflated once and reused after that; ViewHolder.get fetches their child
			// views by id.
			if (view == null) {
				view = View.inflate(MyCodeActivity.this, R.layout.code_gd_item,
						null);
			}
			IntegralHdBean item = getItem(i);
			TextView titleTv = ViewHolder.get(view, R.id.title_tv);
			TextView codeTv = ViewHolder.get(view, R.id.code_tv);
			ImageView sriv = ViewHolder.get(view, R.id.item_img);

			GlideImgManager.glideLoader(MyCodeActivity.this, item.getImg_url(),
					R.drawable.ic_loading_failure, R.drawable.ic_image_loading_small, sriv);

			titleTv.setText(item.getTitle());
			codeTv.setText(item.getIntegral_value());

			return view;
		}
	}

	private void getData() {

		BaseRequestCallBack<MyCodeResponseBean> callBack = new BaseRequestCallBack<>();
		callBack.init(
				new CommonMyRequestCallBack<MyCodeResponseBean>(MyCodeActivity.this) {

					@Override
					public void doSuccess(MyCodeResponseBean t) {
						super.doSuccess(t);
						// A null response closes the screen instead of showing it without data.
						if (t == null) {
							finish();
						} else {
							myCodeResponseBean = t;
							myCodeTv.setText(t.getIntegral_left());
							listView.setAdapter(new MyAdapter());
							listView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										final int i, long id) {

									// The position i is captured by the dialog listener, so the
									// confirmed exchange uses the same item whose content the
									// dialog showed.
									CommonDialog commonDialog = new CommonDialog("取消", "确定",
											myCodeResponseBean.getIntegral_hd().get(i).getContent()
													+ "\n是否确认兑换",
											MyCodeActivity.this);
									commonDialog.setClickListenner(new ClickListenner() {

										@Override
										public void clickRightBtn() {
											doChange(myCodeResponseBean.getIntegral_hd().get(i));
										}

										@Override
										public void clickLeftBtn() {
										}
									});
									commonDialog.show();
								}
							});
						}
					}

					// A failed load changes nothing on screen.
					@Override
					public void doFail() {

					}
				}, MyCodeActivity.this, MyCodeResponseBean.class);

		// Without a logged-in user no request is made and the screen stays without data.
		if (MainApplication.userinfo != null) {
			String uid = MainApplication.userinfo.getUid();
			HttpHepler.getInstance().getMyCode(uid, callBack);
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {

		switch (what) {
		case 4100:
			finish();
			break;

		case 1101:
			// Ignores the message until data has loaded, since there is no balance to reduce yet.
			if (myCodeResponseBean == null) {
				break;
			}
			// Subtracts the Integer carried in obj from the stored balance string, e.g. "120"
			// minus 30 stores "90"; the balance must parse as an integer.
			myCodeResponseBean.setIntegral_left("" + (Integer.parseInt(myCodeResponseBean.getIntegral_left()) - ((Integer) obj)));
			myCodeTv.setText(myCodeResponseBean.getIntegral_left());
			break;
		default:
			break;
		}
		// Every message, whether handled here or not, is still passed on to BaseActivity.
		return super.handleMessage(context, what, obj);
	}
}
