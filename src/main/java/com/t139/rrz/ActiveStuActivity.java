/*
 * Paged list screen. init sets up a footer and a scroll listener, then fetches page 1 through
 * HttpHepler. Each successful page is appended to stuinfos and shown through MyAdapter. A page
 * shorter than pageSize ends paging by removing the footer and setting isLast. Tapping a row's
 * action view opens an ActivePopupWindow for that item and fetches the tool counts that fill it.
 */
package com.t139.rrz;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.ui.LoadingView;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.fafala.rrz.interfaces.AutoLoadListener;
import com.t139.mz.R;
import com.t139.rrz.beans.ActiveStuBean;
import com.t139.rrz.beans.ToolsNumBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.ActivePopupWindow;
import com.t139.rrz.utils.BitmapHelp;

import java.util.LinkedList;
import java.util.List;

public class ActiveStuActivity extends BaseActivity implements AutoLoadListener.AutoLoadCallBack {

	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	@ViewInject(R.id.base_net_error)
	private ViewStub viewStub;

	private MyAdapter myAdapter;
	private BitmapUtils bitmapUtils;

	private View footView;
	private TextView footTextView;
	private ProgressBar footProgressBar;
	
	/**
	 * Backing list for the adapter. Pages are appended in arrival order and the list is never
	 * cleared.
	 */
	private List<ActiveStuBean.ActiveStuInfoBean> stuinfos;
	/**
	 * Set once a short page arrives, after which loadMore does nothing.
	 */
	private boolean isLast;
	/**
	 * Page number of the latest request, starting at 1.
	 */
	private int pageIndex = 1;
	/**
	 * The request sends only pageIndex, so this value serves just the end-of-list test.
	 */
	private final int pageSize = 20;

	@Override
	public void init() {
		super.init();
		
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		footView = View.inflate(this, R.layout.listview_footer, null);
		// The footer is added before any adapter is set, which older ListView versions require.
		listView.addFooterView(footView);
		footTextView = (TextView) footView.findViewById(R.id.listview_footer_hint_textview);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.listview_footer_progressbar);
		
		stuinfos = new LinkedList<ActiveStuBean.ActiveStuInfoBean>();
		// The scroll listener gets this activity as its AutoLoadCallBack, and loadMore below
		// fetches the next page.
		AutoLoadListener autoLoadListener = new AutoLoadListener(this);
		listView.setOnScrollListener(autoLoadListener);
		
		loadingView.loadView();
		loadingView.startLoadingView();
		
		requestData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.active_stu_activity;
	}

	@Override
	public void loadMore() {
		// After the last page, reaching the list end no longer shows the spinner or sends a
		// request.
		if(!isLast){
			footProgressBar.setVisibility(View.VISIBLE);
			footTextView.setVisibility(View.GONE);
			onLoadMore();
		}
	}
	
	protected void onLoadMore() {
		// The index advances before the response arrives; doFail steps it back, so a failed page is
		// requested again.
		pageIndex++;
		requestData();
	}

	private void requestData() {
		// Hides the network-error stub on every request, retries included.
		if (viewStub != null) {
			viewStub.setVisibility(View.GONE);
		}
		BaseRequestCallBack<ActiveStuBean> baseRequestCallBack = new BaseRequestCallBack<ActiveStuBean>();
		baseRequestCallBack.init(new CommonMyRequestCallBack<ActiveStuBean>(this) {

			@Override
			public void doSuccess(ActiveStuBean t) {
				super.doSuccess(t);
				
				footProgressBar.setVisibility(View.GONE);
				footTextView.setVisibility(View.VISIBLE);
				
				// A null or non-ok response stops the loading view and leaves the list unchanged.
				if (t == null) {
					loadingView.stopLoadingView();
				} else {
					if (TextUtils.equals("ok", t.getStatus())) {
						
						stuinfos.addAll(t.getTdlsit());
						
						// With pageSize 20, a page of 20 items keeps paging on, while a page of 13
						// removes the footer and stops further loads. An exactly full last page
						// needs one more, empty response before paging stops.
						if(t.getTdlsit().size() < pageSize){
							
							listView.removeFooterView(footView);
							isLast = true;
						}
						
						// The adapter is created on the first successful page and only notified
						// afterwards.
						if(myAdapter == null){
							myAdapter = new MyAdapter();
							listView.setAdapter(myAdapter);
						}else{
							
							myAdapter.notifyDataSetChanged();
						}
					}
					loadingView.stopLoadingView();
				}
			}

			@Override
			public void doFail() {
				// 获取数据失败
				pageIndex--;
				footProgressBar.setVisibility(View.GONE);
				footTextView.setVisibility(View.VISIBLE);
				loadingView.stopLoadingView();
				ToastUtil.showShort(ActiveStuActivity.this, "通信出错，请稍后重试");
			}

		}, this, ActiveStuBean.class);
		HttpHepler.getInstance().getActiveStuList(baseRequestCallBack, pageIndex);
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return stuinfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return stuinfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the id.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				
				convertView = LayoutInflater.from(ActiveStuActivity.this).inflate(R.layout.activestulist_item_layout, parent, false);
			}
			
			// Every field is refilled from stuinfos at this position on each call, so a recycled
			// row shows its current item.
			ImageView head = (ImageView) ViewHolder.get(convertView, R.id.ljfh_item_img);
			
			bitmapUtils.display(head, stuinfos.get(position).getHeadimgurl());
			
			TextView name = (TextView) ViewHolder.get(convertView, R.id.ljfh_item_name);
			name.setText(stuinfos.get(position).getNickname());
			
			TextView time = (TextView) ViewHolder.get(convertView, R.id.ljfh_item_time);
			time.setText(stuinfos.get(position).getRegtime());
			
			TextView count = (TextView) ViewHolder.get(convertView, R.id.ljfh_count);
			count.setText(stuinfos.get(position).getMoney());
			
			TextView level = (TextView) ViewHolder.get(convertView, R.id.ljfh_grade);
			level.setText(stuinfos.get(position).getTdlv());
			
			TextView jh = (TextView) ViewHolder.get(convertView, R.id.ljfh_item_jh);
			
			// A new listener is set on each bind and captures this position, so a recycled row
			// acts on its current item.
			jh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final ActivePopupWindow activePopupWindow = new ActivePopupWindow(ActiveStuActivity.this, stuinfos.get(position).getId());
					// The popup opens at the bottom at once. Its counts are filled in only when
					// getToolsCount answers.
					activePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
					BaseRequestCallBack<ToolsNumBean> baseRequestCallBack = new BaseRequestCallBack<ToolsNumBean>();
					baseRequestCallBack.init(new CommonMyRequestCallBack<ToolsNumBean>(ActiveStuActivity.this) {

						@Override
						public void doSuccess(ToolsNumBean t) {
							super.doSuccess(t);
							
							if (t != null&&TextUtils.equals("ok",t.getStatus()) ) {
								int[] nums = t.getDj_list();
								// The first five entries of dj_list fill the popup, in order.
								activePopupWindow.setNum(nums[0], nums[1], nums[2], nums[3], nums[4]);
							}
						}

						@Override
						public void doFail() {
						
						}

					}, ActiveStuActivity.this, ToolsNumBean.class);
					HttpHepler.getInstance().getToolsCount(baseRequestCallBack);
				}
			});
			
			return convertView;
		}
	}

}
