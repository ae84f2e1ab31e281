/*
 * Lists the logged-in user's earnings records, which are fetched from the server. initView
 * prepares the loading view and calls getRecord. getRecord hides any network-error view, sends the
 * uid together with the action string from getAc, appends each received record to datas, and then
 * creates the adapter or refreshes it. A failed request inflates or reveals the error stub, whose
 * button calls getRecord again. The order button opens a web page with the current login type as a
 * query value.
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

public class GsyEarnsRecordFragment extends BaseFragment
{
	@Override
	public int getLayoutId()
	{
		return R.layout.earns_record;
	}

	@OnClick(R.id.order)
	public void toHowWithDraw(View view) {
		Intent intent = new Intent(getActivity(), WebviewActivity.class);
		// The dataType value is read from loginType at click time, not when the fragment is
		// created.
		String url = "http://www.earnings.example/apkup/html/hb.php?dataType="+MainApplication.loginType;
		intent.putExtra("url", url);
		intent.putExtra("isHidden", true);
		startActivity(intent);
	}
	
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	@ViewInject(R.id.base_net_error)
	private ViewStub viewStub;
	@ViewInject(R.id.listview)
	private ListView listView;
	
	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	
	@ViewInject(R.id.tip_tv)
	private TextView tipTv;
	
	private MyAdapter myAdapter;
	/**
	 * The list is never cleared, so each successful response adds its records after the existing
	 * rows.
	 */
	private List<EarnRecordBean> datas = new ArrayList<EarnRecordBean>();

	@Override
	public void initView()
	{
		super.initView();
		loadingView.loadView();
		getRecord();
	}

	private void getRecord()
	{
		// Before a retry this hides the error layout that an earlier failure showed.
		if (viewStub != null)
		{
			viewStub.setVisibility(View.GONE);
		}
		loadingView.startLoadingView();
		BaseRequestCallBack<EarnRecordBeanList> callBack = new BaseRequestCallBack<EarnRecordBeanList>();
		callBack.init(new CommonMyRequestCallBack<EarnRecordBeanList>(getActivity())
		{

			@Override
			public void doSuccess(EarnRecordBeanList t)
			{
				super.doSuccess(t);
				if (t != null)
				{
					for (EarnRecordBean e : t.getDetail())
					{
						datas.add(e);
					}
					tipTv.setVisibility(View.GONE);
					// The adapter is created on the first non-null response. Later responses only
					// notify it, because it reads datas directly.
					if (myAdapter == null)
					{
						myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					}
					else
					{
						myAdapter.notifyDataSetChanged();
					}
				}
				// The tip is shown whenever datas is empty, whether the response was null or held
				// no records.
				if (datas.size() == 0)
				{
					tipTv.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				loadingView.stopLoadingView();
			}
			
			// The spinner is stopped before the parent handles the login redirect, so it does not
			// keep running behind the login screen.
			@Override
			public void toLogin(Activity cxt) {
				loadingView.stopLoadingView();
				super.toLogin(cxt);
			}

			@Override
			public void doFail()
			{
				loadingView.stopLoadingView();

				// When the injected stub is missing, it is looked up and inflated. Otherwise the
				// stub field is kept, and later failures only change its visibility.
				if (viewStub == null)
				{
					viewStub = (ViewStub) findViewById(R.id.base_net_error);
					viewStub.inflate();
				}
				else
				{
					viewStub.setVisibility(View.VISIBLE);
				}
				// Each failure sets a new retry listener that replaces the previous one. A retry
				// calls getRecord again and appends to the same datas list.
				findViewById(R.id.view_neterror_tv_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getRecord();
					}
				});
			}
		}, getActivity(), EarnRecordBeanList.class);
		// With no logged-in user, no request is sent and no callback runs, so the empty tip shows.
		if (MainApplication.userinfo != null)
		{
			String uid = MainApplication.userinfo.getUid();
			HttpHepler.getInstance().getEarnsHistory(uid, getAc(), callBack);
		}
		else
		{
			loadingView.stopLoadingView();
			tipTv.setVisibility(View.VISIBLE);
		}
	}

	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			// The item and its id are not used. getView reads the record by position straight from
			// datas.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// A recycled row is reused when the list supplies one, and its three text views
				// are overwritten for the current record.
				convertView = View.inflate(getActivity(), R.layout.earn_item, null);
			}
			EarnRecordBean data = datas.get(position);
			TextView earnTv = ViewHolder.get(convertView, R.id.earn_tv);
			TextView titleTv = ViewHolder.get(convertView, R.id.title_tv);
			TextView timeTv = ViewHolder.get(convertView, R.id.time_tv);
			// The amount is always shown with a leading "+".
			earnTv.setText("+" + data.getMoney());
			titleTv.setText(data.getTitle());
			timeTv.setText(data.getReadtime());
			return convertView;
		}

	}

	/**
	 * This is the fixed action string that getRecord sends with the uid.
	 */
	public String getAc()
	{
		return "getggy";
	}
}
