/*
 * Lists the signed-in user's stud entries, fetched twenty at a time from HttpHepler.getMyStudList
 * and filtered by the position chosen in a spinner. Rows whose ishx is "1" can send an awake
 * request. init sets up the notice bar, spinner, list footer and scroll listener, then starts the
 * first request, but only when MainApplication.userinfo is set. getMystuds appends each page to
 * studDatas, which MyAdapter reads by position. loadMore, driven by AutoLoadListener, advances
 * pagerIndex, and a spinner change clears the list and starts again from page 1, so the footer
 * stays attached only while more pages may follow.
 */
package com.t139.rrz;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.ui.LoadingView;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.fafala.rrz.interfaces.AutoLoadListener;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.MyStudDataBean;
import com.t139.rrz.beans.MyStudListBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.MyStudDialog;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.utils.BitmapHelp;

import java.util.ArrayList;

public class ActivityMystud extends BaseActivity implements AutoLoadListener.AutoLoadCallBack {
	@ViewInject(R.id.checkedTextViewCustom)
	private TextView spinnerText;
	@ViewInject(R.id.td_spinner)
	private Spinner tdSpinner;
	@ViewInject(R.id.mystud_list)
	private ListView listView;
	/**
	 * Created on the first successful page and null until then, which is why the spinner handler
	 * checks it before notifying.
	 */
	private MyAdapter myAdapter;
	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.base_net_error)
	private ViewStub viewStub;
	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	@ViewInject(R.id.notice_bar)
	private NoticeBar noticeBar;
	/**
	 * Created only when a user is signed in. Every change is followed by notifyDataSetChanged or a
	 * fresh adapter, because MyAdapter indexes it directly.
	 */
	private ArrayList<MyStudDataBean> studDatas;

	private View footView;// 加载更多
	private TextView footTextView;
	private ProgressBar footProgressBar;// 底部加载项的进度条
	/**
	 * Set when a page returns fewer than pagerSize rows. While true, loadMore does nothing and the
	 * footer is detached.
	 */
	private boolean isLast;
	/**
	 * Pages start at 1. loadMore advances this, a failed load steps it back and a spinner change
	 * resets it.
	 */
	private int pagerIndex = 1;
	/**
	 * Only compared with the size of each reply. getMyStudList is sent pagerIndex and type, not
	 * this size.
	 */
	private final int pagerSize = 20;
	/**
	 * Spinner position of the current filter, sent with every request. It starts at 0, the
	 * spinner's first position, so the spinner's initial selection matches it and starts no second
	 * request.
	 */
	private int type = 0;

	@OnClick(R.id.title_back)
	public void back(View v) {
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mystud;
	}

	@Override
	public void init() {
		super.init();

		// Single line, selected and focusable are all set so the notice scrolls as a marquee. A
		// repeat limit of -1 repeats it without end.
		TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);
		noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		noticeText.setSingleLine(true);
		noticeText.setSelected(true);
		noticeText.setFocusable(true);
		noticeText.setFocusableInTouchMode(true);
		noticeText.setMarqueeRepeatLimit(-1);
		noticeBar.setNotice("每唤醒一个徒弟，奖励5积分，上不封顶。");
		noticeBar.setNoticeCloseListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeBar.setVisibility(View.GONE);
			}
		});

		// With no signed-in user nothing is wired up or requested, and the list stays empty.
		if (MainApplication.userinfo != null) {

			studDatas = new ArrayList<MyStudDataBean>();
			MyStudDialog myStudDialog = new MyStudDialog(this);
			myStudDialog.show();

			ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
					.createFromResource(this, R.array.stuspingarr,
							R.layout.custom_spinner_text_item);
			spinnerAdapter
					.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
			tdSpinner.setAdapter(spinnerAdapter);
			tdSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							if (position != type) {
								type = position;
								pagerIndex = 1;
								// The footer was removed when the previous type reached its last
								// page. Re-adding it lets the new type page again.
								if (isLast) {
									isLast = false;
									listView.addFooterView(footView);
								}

								// Old rows are dropped, and the list told, before the first page of
								// the new type is requested, so the two lists never mix.
								if (studDatas != null && studDatas.size() != 0)
									studDatas.clear();
								if (myAdapter != null)
									myAdapter.notifyDataSetChanged();
								loadingView.loadView();
								loadingView.startLoadingView();

								getMystuds();
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}

					});

			// Used by MyAdapter to load each row's head image.
			bitmapUtils = BitmapHelp.getBitmapUtils(this);

			footView = View.inflate(this, R.layout.listview_footer, null);
			listView.addFooterView(footView);
			footTextView = (TextView) footView
					.findViewById(R.id.listview_footer_hint_textview);
			footProgressBar = (ProgressBar) footView
					.findViewById(R.id.listview_footer_progressbar);
			// The listener is given this activity as its AutoLoadCallBack, so its scroll events
			// end in loadMore.
			AutoLoadListener autoLoadListener = new AutoLoadListener(this);
			listView.setOnScrollListener(autoLoadListener);

			loadingView.loadView();
			loadingView.startLoadingView();

			getMystuds();
		}
	}

	/**
	 * 喊醒徒弟
	 */
	private void awakeStu(String tdid, final TextView view) {
		// On status "ok" the button passed in is hidden. Any other status only shows the server's
		// message, and a failure is silent.
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(new CommonMyRequestCallBack<BaseResponse>(this) {
			@Override
			public void doSuccess(BaseResponse t) {
				super.doSuccess(t);
				if (t != null) {
					if ("ok".equals(t.getStatus())) {
						ToastUtil.showShort(ActivityMystud.this, t.getMsg());
						view.setVisibility(View.GONE);
					} else {
						ToastUtil.showShort(ActivityMystud.this, t.getMsg());
					}
				}
			}

			@Override
			public void doFail() {

			}
		}, this, BaseResponse.class);

		HttpHepler.getInstance().getAwakeStu(tdid, callBack);
	}

	/**
	 * 展示我的徒弟
	 */

	private void getMystuds() {
		if (viewStub != null) {
			viewStub.setVisibility(View.GONE);
		}
		// Snapshot of the filter when the request is sent. Both callbacks compare it with the
		// current type.
		final int reqType = type;
		BaseRequestCallBack<MyStudListBean> callBack = new BaseRequestCallBack<MyStudListBean>();
		callBack.init(new CommonMyRequestCallBack<MyStudListBean>(this) {
			@Override
			public void doSuccess(MyStudListBean t) {
				// A reply for a type no longer chosen is dropped.
				if (reqType != type)
					return;
				super.doSuccess(t);
				// The footer switches back from its progress bar to the hint text once a page
				// arrives.
				footProgressBar.setVisibility(View.GONE);
				footTextView.setVisibility(View.VISIBLE);

				if (t != null) {
					studDatas.addAll(t.getTdlsit());

					// With pagerSize 20, a page of 20 rows keeps the footer and paging. A page of
					// 7 rows removes the footer and sets isLast, so later scrolls request nothing.
					if (t.getTdlsit().size() < pagerSize) {
						listView.removeFooterView(footView);
						isLast = true;
					}
					if (myAdapter == null) {
						myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					loadingView.stopLoadingView();
				} else {
					loadingView.stopLoadingView();
				}
			}

			@Override
			public void doFail() {
				if (reqType != type)
					return;
				ToastUtil.showShort(ActivityMystud.this, "通信出错");
				loadingView.stopLoadingView();
				// A failed page is asked for again on the next scroll.
				if (pagerIndex > 1)
					pagerIndex--;
			}
		}, this, MyStudListBean.class);

		// pagerIndex is read at send time, so loadMore must raise it before calling here.
		HttpHepler.getInstance().getMyStudList(callBack, pagerIndex, type);
	}

	/**
	 * Serves studDatas by position, with the position doubling as the item id.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return studDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return studDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is rebound in full below, so every text, colour and visibility is set
			// on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityMystud.this).inflate(
						R.layout.mystud_item_layout, null);
			}

			final MyStudDataBean dataBean = studDatas.get(position);
			ImageView tx = (ImageView) ViewHolder.get(convertView,
					R.id.mystud_item_img);
			TextView name = (TextView) ViewHolder.get(convertView,
					R.id.ljfh_item_name);
			TextView hystatus = (TextView) ViewHolder.get(convertView,
					R.id.mystud_item_status);
			final TextView hxbut = (TextView) ViewHolder.get(convertView,
					R.id.mystud_item_wake);
			TextView tdlv = (TextView) ViewHolder.get(convertView,
					R.id.mystud_item_grade);
			TextView jhzt = (TextView) ViewHolder.get(convertView,
					R.id.mystud_item_jh);

			bitmapUtils.display(tx, dataBean.getHeadimgurl());
			name.setText(dataBean.getNickname());
			tdlv.setText(dataBean.getTdlv());
			hystatus.setText(dataBean.getDlstatus());

			// The button is hidden in the else branch, not left alone, so a recycled row never
			// shows a button from another entry.
			if ("1".equals(dataBean.getIshx())) {
				hxbut.setVisibility(View.VISIBLE);
				hxbut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						awakeStu(dataBean.getId(), hxbut);

					}
				});
			} else {
				hxbut.setVisibility(View.GONE);
			}

			String jh = dataBean.getJh();
			// The shown text is jh in both branches. Only an exact match with this string picks
			// the first colour, and any other value, null included, gets the second.
			if ("未激活".equals(jh)) {
				jhzt.setText(jh);
				jhzt.setTextColor(Color.parseColor("#ffc2c2c2"));
			} else {
				jhzt.setText(dataBean.getJh());
				jhzt.setTextColor(Color.parseColor("#ff99cc00"));
			}

			return convertView;
		}

	}

	@Override
	public void loadMore() {
		// While more pages may follow, the footer shows its progress bar, and the page number is
		// advanced before the request goes out.
		if (!isLast) {
			footProgressBar.setVisibility(View.VISIBLE);
			footTextView.setVisibility(View.GONE);
			pagerIndex++;
			getMystuds();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
