/*
 * Lists the user's collected news page by page and lets the user select entries and delete them.
 * bindAction() calls refresh() after 200 ms; refresh() clears state and asks requestNewsData() for
 * page 1. Each successful load appends rows to newsList and sets isLast when a page brings null
 * data or fewer than 20 rows, and the AutoLoadListener's loadMore() callback fetches the next page
 * while isLast is false. The title bar's right button toggles isEdit; in that mode item clicks add
 * or remove news ids in deltemp and rows show a check image. delectCol() sends the chosen ids and
 * refreshes on "ok", while a failed load shows an error view whose button calls refresh().
 */
package com.t139.rrz;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.fafala.rrz.interfaces.AutoLoadListener;
import com.t139.fafala.rrz.interfaces.AutoLoadListener.AutoLoadCallBack;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.CollectNewsBean;
import com.t139.rrz.beans.CollectNewsBean.CollectNewBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 * 
 */
public class MyCollectActivity extends BaseActivity implements AutoLoadCallBack{
	
	/**
	 * One-based page number sent to the server; refresh() resets it to 1 and onLoadMore() raises
	 * it before each request.
	 */
	private int pageIndex=1;
	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	/** titleBar */
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	/** mHandler */
	private Handler mHandler = new Handler();
	
	/**
	 * Footer row holding a progress bar and hint text below the list; it is removed once the last
	 * page has arrived.
	 */
	private View footView;
	
	private TextView footTextView;
	
	 private ProgressBar footProgressBar;
	 
	 
	 @ViewInject(R.id.col_delect_sure)
	 private Button colDelectSure;

	 /** bitmap工具 */
	 private BitmapUtils bitmapUtils;
	 
	 /**
	  * News ids picked for deletion in edit mode; a click on a picked row removes its id again, so
	  * the list holds no duplicates.
	  */
	 private ArrayList<String > deltemp;
	 
	 private boolean isEdit;
	 
	 /**
	  * Set when a page comes back with null data or fewer than 20 rows; loadMore() does nothing
	  * while it is true.
	  */
	 private boolean isLast;
		
	/** 新闻适配器  */
	private XListViewAdapter listViewAdapter=null;
	
	@ViewInject(R.id.base_net_error)
	private ViewStub viewStub;
	
	@ViewInject(R.id.listview)
	private ListView listView;
	
	/**
	 * Holds the rows of every page loaded since the last refresh(); the adapter reads it directly.
	 */
	private List<CollectNewsBean.CollectNewBean> newsList = new ArrayList<CollectNewsBean.CollectNewBean>();
	
	/**
	 * 上拉刷新
	 */
	protected void onLoadMore() {
		// The page number goes up before the request, so the request asks for the next page.
		pageIndex++;
		requestNewsData();
	}

	/** 刷新 */
	protected void refresh() {
		// Leaves edit mode and empties the list before reloading, so neither old rows nor the
		// delete button remain from the previous state.
		loadingView.startLoadingView();
		isEdit=false;
		titleBar.setRightTitle("删除");
		colDelectSure.setVisibility(View.GONE);
		pageIndex = 1;
		newsList.clear();
		// The adapter is null until the first successful load; once it exists it must be told that
		// the list was cleared.
		if(listViewAdapter!=null){
			listViewAdapter.notifyDataSetChanged();
		}
		requestNewsData();
	}

	/* （非 Javadoc）
	 * @see com.lidroid.xutils.ex.BaseActivity#bindAction()
	 */
	@Override
	public void bindAction() {
		super.bindAction();

		// The first load runs through mHandler 200 ms later rather than inside bindAction()
		// itself.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				refresh();
			}
		}, 200);
	}
	
	@OnClick(R.id.col_delect_sure)
	 public void delectCol(View view){
		 // Joins the chosen ids with commas and no trailing comma, e.g. ["12","40"] becomes
		 // "12,40"; with nothing chosen the string stays empty and no request is sent.
		 String delbuf="";
		 for (int i = 0; i < deltemp.size(); i++) {
			if(i==deltemp.size()-1){
				delbuf+=deltemp.get(i);
			}else{
				delbuf+=deltemp.get(i)+",";
			}
		}
		if(delbuf.length()!=0){
			BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>(); 
			callBack.init(new CommonMyRequestCallBack<BaseResponse>() {
				
				@Override
				public void doSuccess(BaseResponse t) {
					 // Status "ok" reloads from page 1, which also leaves edit mode; any other
					 // status shows the server message.
					 if(t.getStatus().equals("ok")){
						 refresh();
					 }else{
						 ToastUtil.showShort(MyCollectActivity.this, t.getMsg());
					 }
				}
				
				@Override
				public void doFail() {
								   ToastUtil.showShort(MyCollectActivity.this, "网络出错");
				}
			}, MyCollectActivity.this, BaseResponse.class);
			
			HttpHepler.getInstance().delectUserCol(callBack,delbuf);
		}
	 }
	 
	 /* （非 Javadoc）
	 * @see com.lidroid.xutils.ex.BaseActivity#init()
	 */
	@Override
	public void init() {
		super.init();
		bitmapUtils = BitmapHelp.getBitmapUtils(this);// bitmapUtils
		// The footer is added here in init(), before any adapter is set.
		footView = View.inflate(this, R.layout.listview_footer, null);
		listView.addFooterView(footView);
		footTextView= (TextView) footView.findViewById(R.id.listview_footer_hint_textview);
		footProgressBar=(ProgressBar) footView.findViewById(R.id.listview_footer_progressbar);
		deltemp=new ArrayList<String>();
		 isEdit=false;
		 
		titleBar.setRightLayoutClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit mode can only be toggled after the first page has created the adapter.
				// Entering it clears earlier picks, and leaving it hides the delete button.
				if(listViewAdapter!=null){
					isEdit=!isEdit;
					if(isEdit){
						titleBar.setRightTitle("取消");
						colDelectSure.setVisibility(View.VISIBLE);
						deltemp.clear();
					}else{
						titleBar.setRightTitle("删除");
						colDelectSure.setVisibility(View.GONE);
					}
					listViewAdapter.notifyDataSetChanged();
				}
			}
		});
		AutoLoadListener autoLoadListener = new AutoLoadListener(this);
		listView.setOnScrollListener(autoLoadListener);
		
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 // Position newsList.size() is the footer row, so clicks on it are ignored.
				 if(newsList!=null&&position!=newsList.size()){
					 // In edit mode a click toggles the row's news id in deltemp and redraws the
					 // rows; otherwise it opens NewsActivity with the whole bean as an extra.
					 if(isEdit){
						 String newsid=newsList.get(position).getNews_id();
						 if(deltemp.contains(newsid)){
							 deltemp.remove(newsid);
						 }else{
							 deltemp.add(newsid);
						 }
						 listViewAdapter.notifyDataSetChanged();
					 }else{
					     Intent intent=new Intent(MyCollectActivity.this,NewsActivity.class );
					     intent.putExtra("collectbean",newsList.get(position));
					     startActivity(intent);
					 }
				 }
		     }
		 });
		
		loadingView.loadView();
	}

	 @Override
	 public void loadMore(){
		 //刷新的时候不让重复加载
		 if(!isLast){
			 // Shows the footer's progress bar in place of its hint text until the next page
			 // answers.
			 footProgressBar.setVisibility(View.VISIBLE);
			 footTextView.setVisibility(View.GONE);
			 onLoadMore();
		 }
	 }

	 @Override
	 public void onResume() {
		super.onResume();
	 }


	private void requestNewsData() {
		// Hides the network error view left by an earlier failure before trying again.
		if(viewStub!=null){
			viewStub.setVisibility(View.GONE);
		}
		
		BaseRequestCallBack<CollectNewsBean> callBack = new BaseRequestCallBack<CollectNewsBean>();
		callBack.init(new CommonMyRequestCallBack<CollectNewsBean>(MyCollectActivity.this){

			@Override
			public void doSuccess(CollectNewsBean t) {
				super.doSuccess(t);
				footProgressBar.setVisibility(View.GONE);
				footTextView.setVisibility(View.VISIBLE);
				// Null data marks the end of the list, so the footer is removed and no further
				// pages are requested.
				if(t.getData()==null){
					isLast=true;
					listView.removeFooterView(footView);
					loadingView.stopLoadingView();
				}else{
					for (CollectNewBean newsBean : t.getData()) {
						newsList.add(newsBean);
					}
					
					// A page with fewer than 20 rows is treated as the last one; e.g. 20 rows keep
					// loading enabled, while 7 rows stop it.
					if(t.getData().size()<20){
						listView.removeFooterView(footView);
						isLast=true;
					}else{
						isLast=false;
					}
					// The adapter is made once and reused; later pages only notify it.
					if(listViewAdapter==null){
						listViewAdapter = new XListViewAdapter();
						listView.setAdapter(listViewAdapter);
					}else{
						listViewAdapter.notifyDataSetChanged();
					}
					loadingView.stopLoadingView();
				}
			}
			
			@Override
			public void doFail() {
				// When the injected stub reference is null, it is found by id and inflated;
				// otherwise setting it visible shows the error view.
				if(viewStub==null){
					viewStub=(ViewStub) findViewById(R.id.base_net_error);
					viewStub.inflate();
				}else{
					viewStub.setVisibility(View.VISIBLE);
				}
				
				// The retry button inside the error view reloads from page 1.
				findViewById(R.id.view_neterror_tv_btn)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								refresh();
							}
						});
				loadingView.stopLoadingView();
			}
		},this,CollectNewsBean.class);
		
		if(MainApplication.userinfo!=null){
			MainApplication.userinfo.getUid();
		}
		// The request carries only the page index.
		HttpHepler.getInstance().getCollectList(pageIndex,callBack);
	}
	

	class XListViewAdapter extends BaseAdapter {
		int select = 0;

		public void setSelect(int select) {
			this.select = select;
		}

		@Override
		public int getCount() {
			return (newsList == null ? 0 : newsList.size());
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean; the click handler reads newsList
			// directly instead.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCollectActivity.this).inflate(
						R.layout.news_fragment_adapter_col, null);
			}
			CollectNewsBean.CollectNewBean newsBean = newsList.get(position);
			ImageView logo = ViewHolder.get(convertView, R.id.news_fragment_adapter_logo);
			TextView title = ViewHolder.get(convertView,R.id.news_fragment_adapter_title);
			TextView money = ViewHolder.get(convertView, R.id.news_fragment_adapter_money);
			TextView toshare = ViewHolder.get(convertView, R.id.news_fragment_adapter_share);
			FrameLayout frameLayout=ViewHolder.get(convertView, R.id.delect_chose);
			ImageView colDelectImg=ViewHolder.get(convertView, R.id.delect_chose_img);
			// In edit mode each row shows a chooser whose image tells whether its news id is in
			// deltemp.
			if(isEdit){
				frameLayout.setVisibility(View.VISIBLE);;
				if(deltemp.contains(newsBean.getNews_id())){
					colDelectImg.setImageResource(R.drawable.col_delect_chose);
				}else{
					colDelectImg.setImageResource(R.drawable.col_delect);
				}
			}else{
				frameLayout.setVisibility(View.GONE);
			}
			money.setVisibility(View.VISIBLE);;
			money.setText("分享每阅读￥"+newsBean.getFee());
			toshare.setVisibility(View.VISIBLE);
			toshare.setText(newsBean.getNews_time());
			title.setText(newsBean.getNews_title());
			// Loads the row image from the news file address through the shared BitmapUtils set up
			// in init().
			bitmapUtils.display(logo,newsList.get(position).getNews_file());
		return convertView;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.mycollect_activity;
	}

}
