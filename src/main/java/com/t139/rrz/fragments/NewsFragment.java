/*
 * Shows one category's news list with pull-to-refresh and paging through a list footer. setParams
 * must run before the first load, because requestNewsData sends nothing while classifiedBean is
 * null. bindAction schedules the first refresh. refresh resets to page 1 and empties newsList,
 * while loadMore, driven by AutoLoadListener, moves to the next page. Each response is appended to
 * newsList, which XListViewAdapter draws with two row layouts. requestNo makes every callback
 * except the newest one return without acting.
 */
package com.t139.rrz.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.ui.LoadingView;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.fafala.rrz.interfaces.AutoLoadListener;
import com.t139.mz.R;
import com.t139.rrz.FestivalActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.NewsActivity;
import com.t139.rrz.beans.ClassifiedBean;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.beans.NewsBeanList;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements AutoLoadListener.AutoLoadCallBack {
	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	@ViewInject(R.id.listview)
	private ListView listView;
	/**
	 * 当前第几页
	 */
	private int pageIndex = 1;
	/**
	 * 每页返回数据条数
	 */
	private int pageSize = 20;
	/**
	 * The footer's text and progress bar swap visibility. A visible progress bar marks a page
	 * request in flight, and loadMore checks it.
	 */
	private TextView footTextView;
	private ProgressBar footProgressBar;
	private BitmapUtils bitmapUtils;
	/**
	 * Only used to delay the first refresh after bindAction.
	 */
	private Handler mHandler = new Handler();
	private View footView;
	private ClassifiedBean classifiedBean;
	/**
	 * Shared by the adapter and the item-click listener. It is cleared only by refresh, and each
	 * successful page is appended to it.
	 */
	private List<NewsBean> newsList = new ArrayList<NewsBean>();
	private XListViewAdapter listViewAdapter = null;
	@ViewInject(R.id.swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	@ViewInject(R.id.base_net_error)
	private ViewStub viewStub;
	/**
	 * True once a short page has arrived. While it is true the footer is detached from the list
	 * and loadMore does nothing.
	 */
	private boolean isLast;
	/**
	 * Passed unchanged to getNewsListByCate together with the category id.
	 */
	private int listType;
	/**
	 * 最后一次请求的序号，之前请求的结果不再处理
	 */
	private int requestNo;

	public void setParams(ClassifiedBean cid, int listType) {
		this.classifiedBean = cid;
		this.listType = listType;
	}

	protected void onLoadMore() {
		// pageIndex is raised before the request, so the request asks for the following page. For
		// example, after page 1 the next call asks for page 2.
		pageIndex++;
		requestNewsData();
	}

	/**
	 * Resets to page 1, paging on, and empties the list before requesting, so the results replace the
	 * old rows instead of being appended.
	 */
	protected void refresh() {
		swipeRefreshLayout.setRefreshing(true);
		loadingView.startLoadingView();
		pageIndex = 1;
		// The footer was removed when the last page arrived, so it is re-attached to make paging
		// work again after the refresh.
		if (isLast) listView.addFooterView(footView);
		isLast = false;
		newsList.clear();
		// Notifying right after clearing empties the visible rows at once, before the new page
		// arrives.
		if (listViewAdapter != null) listViewAdapter.notifyDataSetChanged();
		requestNewsData();

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_news;
	}

	@Override
	public void bindAction() {
		super.bindAction();
		// The first load runs 200 ms after bindAction rather than inside it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, 200);
	}

	@Override
	public void initView() {
		super.initView();
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		footView = View.inflate(getActivity(), R.layout.listview_footer, null);
		// The footer is added here, before any adapter is set, and occupies the position just
		// after the last news row.
		listView.addFooterView(footView);
		footTextView = (TextView) footView
				.findViewById(R.id.listview_footer_hint_textview);
		footProgressBar = (ProgressBar) footView
				.findViewById(R.id.listview_footer_progressbar);
		AutoLoadListener autoListener = new AutoLoadListener(this);
		listView.setOnScrollListener(autoListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPostion, long id) {
				// A position equal to newsList.size() is the footer row, so clicks on it are
				// ignored. Items of type 0 open NewsActivity and all others open FestivalActivity.
				if (newsList != null && itemPostion != newsList.size()) {
					if (newsList.get(itemPostion).getType() == 0) {
						Intent intent = new Intent(getActivity(),
								NewsActivity.class);
						intent.putExtra("newsbean",
								(Serializable) newsList.get(itemPostion));
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								FestivalActivity.class);
						intent.putExtra("newsbean",
								(Serializable) newsList.get(itemPostion));
						startActivity(intent);
					}
				}
			}
		});
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		// Shows the loading view until the first response arrives.
		loadingView.loadView();
	}

	@Override
	public void loadMore() {
		// Ignored once the last page has arrived, and while a page is still loading.
		if (!isLast && footProgressBar.getVisibility() != View.VISIBLE) {
			footProgressBar.setVisibility(View.VISIBLE);
			footTextView.setVisibility(View.GONE);
			onLoadMore();
		}
	}

	private void setTitleBackGround() {
		if (titleBar != null) {
			// loginType 0 is treated as 1, and the index is loginType minus 1. For example,
			// loginType 0 or 1 uses typeColors[0] and loginType 3 uses typeColors[2].
			titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType == 0 ? 1
					: MainApplication.loginType) - 1]);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleBackGround();
	}

	private void requestNewsData() {
		// Hides a previously shown network-error view before retrying.
		if (viewStub != null) {
			viewStub.setVisibility(View.GONE);
		}
		BaseRequestCallBack<NewsBeanList> callBack = new BaseRequestCallBack<NewsBeanList>();
		// Captured per request. Any later request, for example a refresh started while page 2 is
		// loading, raises requestNo and makes this callback return early.
		final int request = ++requestNo;
		callBack.init(new CommonMyRequestCallBack<NewsBeanList>(getActivity()) {

			@Override
			public void doSuccess(NewsBeanList t) {
				super.doSuccess(t);
				// A page asked for before a refresh belongs to the old list.
				if (request != requestNo) return;
				swipeRefreshLayout.setRefreshing(false);
				footProgressBar.setVisibility(View.GONE);
				footTextView.setVisibility(View.VISIBLE);
				if (t.getNewsList() != null) {
					for (NewsBean newsBean : t.getNewsList()) {
						newsList.add(newsBean);
						Log.i("newsFragment", newsBean.getLinkUrl());
					}
					// A page with fewer than 15 items ends paging. For example, 20 items keep the
					// footer, while 12 remove it and set isLast.
					if (t.getNewsList().size() < 15) {
						listView.removeFooterView(footView);
						isLast = true;
					}

					// The adapter is created and attached on the first successful page. Later
					// pages only notify it.
					if (listViewAdapter == null) {
						listViewAdapter = new XListViewAdapter();
						listView.setAdapter(listViewAdapter);
					} else {
						listViewAdapter.notifyDataSetChanged();
					}
					loadingView.stopLoadingView();

				}

			}

			@Override
			public void doFail() {
				if (request != requestNo) return;
				swipeRefreshLayout.setRefreshing(false);
				// On the first failure the stub is looked up and inflated. Later failures just
				// make it visible again.
				if (viewStub == null) {
					viewStub = (ViewStub) findViewById(R.id.base_net_error);
					viewStub.inflate();
				} else {
					viewStub.setVisibility(View.VISIBLE);
				}
				// The error view's button retries with a full refresh, not the failed page.
				findViewById(R.id.view_neterror_tv_btn).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								refresh();
							}
						});
				loadingView.stopLoadingView();
			}
		}, getActivity(), NewsBeanList.class);
		// With no logged-in user an empty uid is sent.
		String uid = "";
		if (MainApplication.userinfo != null) {
			uid = MainApplication.userinfo.getUid();
		}
		if (classifiedBean != null) {
			HttpHepler.getInstance().getNewsListByCate(classifiedBean.getCid(),
					listType, pageIndex, uid, callBack);

		}
	}

	class XListViewAdapter extends BaseAdapter {
		// 当前选择的位置
		int select = 0;

		public void setSelect(int select) {
			this.select = select;
		}

		@Override
		public int getItemViewType(int position) {

			// Items of type 1 use view type 0, the festival layout. Every other type uses view
			// type 1, the normal news row.
			return newsList.get(position).getType() == 1 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let ListView recycle rows per layout, so a convertView passed in here
			// already matches the position's type.
			return 2;
		}

		@Override
		public int getCount() {
			return newsList == null ? 0 : newsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the NewsBean. Callers read newsList directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			TextView title;
			int type = getItemViewType(position);
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(getActivity());
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.festivalnewslayout,
							null);
					break;
				case 1:
					convertView = inflater.inflate(
							R.layout.news_fragment_adapter, null);
					break;
				}
			}
			NewsBean tag = newsList.get(position);
			switch (type) {
			case 0:
				title = ViewHolder.get(convertView, R.id.title);
				image = ViewHolder.get(convertView, R.id.img);
				String hd = "【活动】";
				String hdetail=tag.getTitle();
				final SpannableStringBuilder ssb = new SpannableStringBuilder(hd+hdetail);
				Log.e("setSpan", ssb.length()+"");
			    // The red span covers only the four-character prefix 【活动】, from 0 to its length of
			    // 4, and leaves the title in the default color.
			    ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, hd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.setText(ssb);
				bitmapUtils.display(image, tag.getPic());
				break;
			case 1:
				ImageView logo = ViewHolder.get(convertView,
						R.id.news_fragment_adapter_logo);
				TextView title1 = ViewHolder.get(convertView,
						R.id.news_fragment_adapter_title);
				TextView money = ViewHolder.get(convertView,
						R.id.news_fragment_adapter_money);
				TextView toshare = ViewHolder.get(convertView,
						R.id.news_fragment_adapter_share);
				money.setVisibility(View.VISIBLE);
				// The money line shows "分享每阅读￥" followed by the item's fee.
				money.setText("分享每阅读￥" + tag.getFee());
				toshare.setVisibility(View.VISIBLE);
				// The toshare view shows the item's news time, not a share label.
				toshare.setText(tag.getNews_time());
				title1.setText(tag.getTitle());
				bitmapUtils.display(logo, newsList.get(position).getPic());
				break;
			}
			return convertView;
		}
	}
}
