/*
 * Loads the logged-in user's earnings history when the view is set up and lists it. getRecord
 * hides the error stub, starts the loading view and builds a callback, then sends the request only
 * if a user is logged in. On success, entries are appended to datas and the adapter is created or
 * refreshed. On failure, the network-error stub is inflated or shown, and its retry button calls
 * getRecord again. Clicking how_tv opens a web page keyed by the login type.
 */
package com.t139.rrz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.ui.LoadingView;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.EarnRecordBean;
import com.t139.rrz.beans.EarnRecordBeanList;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class EarnsRecordFragment extends BaseFragment{
	
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	
	@ViewInject(R.id.listview)
	private ListView listView;
	
	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	
	@ViewInject(R.id.tip_tv)
	private TextView tipTv;
	
	@ViewInject(R.id.base_net_error)
	private ViewStub viewStub;
	
	/**
	 * Entries accumulate across successful loads; nothing in this class clears the list.
	 */
	private List<EarnRecordBean> datas = new ArrayList<EarnRecordBean>();
	
	private MyAdapter myAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.earns_record;
	}
	
	@OnClick(R.id.how_tv)
	public void toHowWithDraw(View v){
		Intent intent = new Intent(getActivity(),WebviewActivity.class);
		// The current loginType is sent as the dataType query value.
		String url = "http://www.apphost.example/apkup/html/hb.php?dataType="+MainApplication.loginType;
		
		intent.putExtra("url", url);
		intent.putExtra("isHidden", true);
		startActivity(intent);
	}
	
	@Override
	public void initView() {
		super.initView();
		loadingView.loadView();
		
		getRecord();
	}
	
	private void getRecord(){
		// Once the stub has been inflated in doFail, the field holds it, and setVisibility on an
		// inflated ViewStub acts on the inflated error layout, so a retry hides that layout here.
		if(viewStub != null)
			viewStub.setVisibility(View.GONE);
		loadingView.startLoadingView();
		BaseRequestCallBack<EarnRecordBeanList> callBack = new BaseRequestCallBack<EarnRecordBeanList>();
		callBack.init(new CommonMyRequestCallBack<EarnRecordBeanList>(getActivity()) {
			
			@Override
			public void doSuccess(EarnRecordBeanList t) {
				super.doSuccess(t);
				// A null result adds nothing and falls through to the empty check below.
				if(t != null){
					for(EarnRecordBean earnRecordBean : t.getDetail()){
						datas.add(earnRecordBean);
					}
					tipTv.setVisibility(View.GONE);
					// The adapter is created on the first non-null result and only notified
					// afterwards.
					if(myAdapter == null){
						myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					}else{
						myAdapter.notifyDataSetChanged();
					}
				}
				// If there are still no entries after this load, the tip replaces the list.
				if(datas.size() == 0){
					tipTv.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				loadingView.stopLoadingView();
			}
			
			@Override
			public void toLogin(Activity cxt){
				// The spinner is stopped before handing off to the login flow, so it does not keep
				// running behind it.
				loadingView.stopLoadingView();
				super.toLogin(cxt);
			}
			@Override
			public void doFail() {
				loadingView.stopLoadingView();
				if(viewStub == null){
					viewStub = (ViewStub)findViewById(R.id.base_net_error);
					viewStub.inflate();
				}else{
					viewStub.setVisibility(View.VISIBLE);
				}
				// The retry listener is attached on each failure; it reruns the whole getRecord
				// sequence, including hiding the stub and restarting the spinner.
				findViewById(R.id.view_neterror_tv_btn).setOnClickListener(new  View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getRecord();
					}
				});
			}
		}, getActivity(), EarnRecordBeanList.class);
		// No request is sent when no user is logged in: the empty tip shows instead.
		if(MainApplication.userinfo != null){
			String uid = MainApplication.userinfo.getUid();
			HttpHepler.getInstance().getEarnsHistory(uid, getAc(), callBack);
		}else{
			loadingView.stopLoadingView();
			tipTv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The action name sent with the history request.
	 */
	public String getAc(){
		return "getHistory";
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.earn_item, null);
			}
			EarnRecordBean earnRecordBean = datas.get(position);
			TextView earnTv = ViewHolder.get(convertView, R.id.earn_tv);
			TextView titleTv = ViewHolder.get(convertView, R.id.title_tv);
			TextView timeTv = ViewHolder.get(convertView, R.id.time_tv);
			// The amount is prefixed with a plus sign, e.g. a money value of 2 shows as "+2".
			earnTv.setText("+"+earnRecordBean.getMoney());
			titleTv.setText(earnRecordBean.getTitle());
			timeTv.setText(earnRecordBean.getReadtime());
			return convertView;
		}
		
	}

}
