/*
 * Shows the user's added articles from HttpHepler.getWzList, twenty per page, under two header
 * entries taken from the reply's web_info. refresh resets to page 1 and empties datas.
 * requestNewsData appends each reply and updates the header, and loadMore pages on through
 * onLoadMore until a short page sets isLast. The paste button sends the clipboard's first text
 * item through addArticle and refreshes on an "ok" reply. Row clicks open NewsActivity or show a
 * notice depending on issh, and header images open AddArticleWebviewActivity.
 */
package com.t139.rrz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.beans.WxlistResponseBean;
import com.t139.rrz.beans.WxlistResponseBean.ResultBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class AddArticleActivity extends BaseActivity implements
		AutoLoadListener.AutoLoadCallBack {
	@ViewInject(R.id.article_list)
	private ListView listView;
	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	@ViewInject(R.id.refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.paste_btn)
	private Button pasteBtn;
	private BitmapUtils bitmapUtils;
	private View footView; // 加载更多
	/**
	 * Set when a reply holds fewer than pagesize results. It stops loadMore until refresh clears
	 * it.
	 */
	private boolean isLast;

	private ImageView leftImg;
	private ImageView rightImg;
	private TextView leftTv;
	private TextView rightTv;

	/**
	 * Always names the page last requested. It starts at 1, and refresh sets it back to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Sent with each request and also compared with the reply size to detect the last page.
	 */
	private int pagesize = 20;
	/**
	 * Used only to post the first refresh after init.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Read by position by both the adapter and the row click handler, so they must stay in step
	 * with what the list shows.
	 */
	private List<ResultBean> datas = new ArrayList<ResultBean>();// 文章

	private XListViewAdapter listViewAdapter = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_add_article;
	}

	@Override
	public void init() {
		super.init();

		bitmapUtils = BitmapHelp.getBitmapUtils(this);

		// Colours the pull-to-refresh spinner cycles through. Pulling calls refresh.
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refresh();
					}
				});

		footView = View.inflate(this, R.layout.listview_footer, null);
		// The footer is attached before any adapter is set. On older Android versions,
		// addFooterView after setAdapter throws.
		listView.addFooterView(footView);

		leftImg = (ImageView) findViewById(R.id.leftimg);
		rightImg = (ImageView) findViewById(R.id.right_img);
		leftTv = (TextView) findViewById(R.id.left_tv);
		rightTv = (TextView) findViewById(R.id.right_tv1);
		AutoLoadListener autoLoadListener = new AutoLoadListener(this);
		listView.setOnScrollListener(autoLoadListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at the list size and opens nothing. issh 2 means rejected and
				// issh 0 means still being generated. Only other values open the article.
				if (position >= datas.size())
					return;
				ResultBean item = datas.get(position);
				if (item.getIssh() == 2) {
					ToastUtil.showShort(AddArticleActivity.this, "此文章审核未通过");
				} else if (item.getIssh() == 0) {
					ToastUtil.showShort(AddArticleActivity.this, "此文章正在生成中,请稍后打开");
				} else {
					// The NewsBean carries only the article link and picture.
					Intent intent = new Intent(AddArticleActivity.this,
							NewsActivity.class);
					NewsBean newsBean = new NewsBean();
					newsBean.setLinkUrl(item.getTitle_url());
					newsBean.setPic(item.getNews_file());
					intent.putExtra("newsbean", newsBean);
					startActivity(intent);
				}
			}
		});

		loadingView.loadView();
		// The first load is posted to run 200 ms after init rather than inside it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, 200);

	}

	/**
	 * Shared entry point for pull-to-refresh, the delayed start, message 1234 and a successful
	 * paste. It shows both loading indicators before the request.
	 */
	protected void refresh() {
		loadingView.startLoadingView();
		swipeRefreshLayout.setRefreshing(true);
		pageIndex = 1;
		// a fresh first page may be followed by further pages again
		isLast = false;
		// The list is emptied and the adapter told at once, so no row keeps pointing past the new,
		// shorter list while page 1 loads.
		datas.clear();
		if (listViewAdapter != null) {
			listViewAdapter.notifyDataSetChanged();
		}
		requestNewsData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		// Message 1234 reloads from page 1. Every message is still passed on to the superclass.
		case 1234:
			refresh();
			break;
		}
		return super.handleMessage(context, what, obj);
	}

	@Override
	public void loadMore() {
		if (!isLast) {
			onLoadMore();
		}
	}

	/**
	 * The page index is advanced before the request, so it names the page being fetched. A failed
	 * request steps it back.
	 */
	protected void onLoadMore() {
		pageIndex++;
		requestNewsData();

	}

	private void requestNewsData() {
		BaseRequestCallBack<WxlistResponseBean> callBack = new BaseRequestCallBack<WxlistResponseBean>();
		callBack.init(new CommonMyRequestCallBack<WxlistResponseBean>(this) {
			@Override
			public void doSuccess(final WxlistResponseBean t) {
				super.doSuccess(t);
				// Both indicators stop on any reply, even one whose result is null.
				swipeRefreshLayout.setRefreshing(false);
				loadingView.stopLoadingView();

				// Header and rows change only when result is present. The header reads web_info
				// entries 0 and 1, so it needs at least two.
				if (t.getResult() != null) {

					bitmapUtils.display(leftImg, t.getWeb_info().get(0)
							.getImg_url());
					bitmapUtils.display(rightImg, t.getWeb_info().get(1)
							.getImg_url());
					leftTv.setText(t.getWeb_info().get(0).getTitle());
					rightTv.setText(t.getWeb_info().get(1).getTitle());

					// The click listeners capture this reply, and each successful page replaces
					// them, so the header always opens the newest reply's links.
					leftImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(
											AddArticleActivity.this,
											AddArticleWebviewActivity.class);
									String url = t.getWeb_info().get(0)
											.getLink_url();
									intent.putExtra("url", url);
									intent.putExtra("title", t.getWeb_info()
											.get(0).getTitle());
									startActivity(intent);
								}
							});
						}
					});
					rightImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(
											AddArticleActivity.this,
											AddArticleWebviewActivity.class);
									String url = t.getWeb_info().get(1)
											.getLink_url();
									intent.putExtra("url", url);
									intent.putExtra("title", t.getWeb_info()
											.get(1).getTitle());
									startActivity(intent);
								}
							});
						}
					});

					// Results are appended in reply order after the rows already loaded.
					for (ResultBean newsBean : t.getResult()) {
						datas.add(newsBean);
					}

					// With pagesize 20, a reply of 20 keeps paging, while a reply of 12 ends it.
					// The footer count is checked so the footer is removed only if it is still
					// attached.
					if (t.getResult().size() < pagesize) {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footView);
						}
						isLast = true;
					}

					if (listViewAdapter == null) {
						listViewAdapter = new XListViewAdapter();
						listView.setAdapter(listViewAdapter);
					} else {
						listViewAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void doFail() {
				swipeRefreshLayout.setRefreshing(false);
				loadingView.stopLoadingView();
				// Example: a failed request for page 3 steps pageIndex back to 2, so the next
				// loadMore asks for page 3 again. Page 1 is never stepped below 1.
				if (pageIndex > 1)
					pageIndex--;
			}
		}, this, WxlistResponseBean.class);
		// With no signed-in user the list is still requested, with an empty uid.
		String uid = "";
		if (MainApplication.userinfo != null) {
			uid = MainApplication.userinfo.getUid();
		}
		HttpHepler.getInstance().getWzList(uid, pageIndex, pagesize, callBack);
	}

	@OnClick(R.id.paste_btn)
	public void addArticle(View view) {
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = myClipboard.getPrimaryClip();
		// nothing to paste
		if (clip == null || clip.getItemCount() == 0) {
			return;
		}
		ClipData.Item item = clip.getItemAt(0);
		CharSequence clipText = item.getText();
		if (clipText == null) {
			return;
		}
		String text = clipText.toString();
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(new CommonMyRequestCallBack<BaseResponse>(this) {
			@Override
			public void doSuccess(BaseResponse t) {
				super.doSuccess(t);
				if (t != null) {
					// TextUtils.equals also accepts a null status, which then shows the message
					// instead of refreshing.
					if (TextUtils.equals(t.getStatus(), "ok")) {
						refresh();
					} else {
						ToastUtil.showShort(AddArticleActivity.this, t.getMsg());
					}
				}
			}

			@Override
			public void doFail() {
			}
		}, this, BaseResponse.class);
		String uid = "";
		if (MainApplication.userinfo != null) {
			uid = MainApplication.userinfo.getUid();
		}
		HttpHepler.getInstance().addArticle(uid, text, callBack);
	}

	/**
	 * getItem returns the position, not the bean, so callers read datas directly, as the click
	 * handler does.
	 */
	class XListViewAdapter extends BaseAdapter {
		int select = 0;

		public void setSelect(int select) {
			this.select = select;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AddArticleActivity.this)
						.inflate(R.layout.add_article_item, null);
			}
			ResultBean newsBean = datas.get(position);
			ImageView logo = (ImageView) ViewHolder.get(convertView, R.id.img);
			TextView title = (TextView) ViewHolder.get(convertView,
					R.id.title_tv);
			TextView dateTv = (TextView) ViewHolder.get(convertView,
					R.id.date_tv);
			TextView tipTv = (TextView) ViewHolder.get(convertView, R.id.tip_tv);
			// The tip is set in all three branches so a recycled row never keeps another article's
			// tip. issh 2 and 0 each show their own text, and any other value hides it.
			if (newsBean.getIssh() == 2) {
				tipTv.setText("审核未通过");
				tipTv.setVisibility(View.VISIBLE);
			} else if (newsBean.getIssh() == 0) {
				tipTv.setText("未审核");
				tipTv.setVisibility(View.VISIBLE);
			} else {
				tipTv.setVisibility(View.GONE);
			}

			title.setText(newsBean.getNews_title());
			dateTv.setText(newsBean.getAddtime());
			bitmapUtils.display(logo, newsBean.getNews_file());

			return convertView;
		}
	}
}
