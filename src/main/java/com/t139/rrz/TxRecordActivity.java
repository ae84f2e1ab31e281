/*
 * Shows the signed-in user's withdrawal history as a list and, half a second after setup, may pop
 * up a server-supplied notice. init adds a header row, starts getRecord, and posts getPayWarn;
 * getRecord's callback appends results to datas and creates or refreshes MyAdapter, which renders
 * rows from that shared list. An empty result shows the tip text, and a failed request shows a
 * network-error panel whose button calls getRecord again. The title bar colour follows the login
 * type on every resume, and the help button opens a page in WebviewActivity.
 */
package com.t139.rrz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.ui.LoadingView;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.RefreshResBean;
import com.t139.rrz.beans.TxBean;
import com.t139.rrz.beans.TxBeanList;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TxRecordActivity extends BaseActivity {

	@ViewInject(R.id.loadingview)
	private LoadingView loadingView;
	
	 @ViewInject(R.id.base_net_error)
	 private ViewStub viewStub;
	
	 @ViewInject(R.id.tip_tv)
	private TextView tipTv;
	 
	 @ViewInject(R.id.listview)
	 private ListView listView;
	 
	 @ViewInject(R.id.head_bar)
	 private TitleBar titleBar;
	

	/**
	 * Shared by the request callback and MyAdapter; each successful response appends to it and
	 * never clears it.
	 */
	private List<TxBean> datas = new ArrayList<TxBean>();
	
	/**
	 * Created on the first successful response; later responses only call notifyDataSetChanged.
	 */
	private MyAdapter myAdapter;
	
	/**
	 * Builds a one-button dialog showing the notice's detail text; the button only dismisses it.
	 */
	protected void dialog(RefreshResBean t) {    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);    
	    builder.setMessage(t.getDetail());    
	    builder.setTitle("提示");      
	    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {      
	        @Override    
	        public void onClick(DialogInterface dialog, int which) {    
	            dialog.dismiss();    
	        }    
	    });    
	   
	    builder.create().show();    
	}
	private void getPayWarn(){
		BaseRequestCallBack<RefreshResBean> callBack = new BaseRequestCallBack<RefreshResBean>();
		callBack.init(new BaseRequestCallBack.MyRequestCallBack<RefreshResBean>() {
			
			@Override
			public void doSuccess(RefreshResBean t) {
				// The dialog is shown only for status "ok" and only while the activity is not
				// finishing, since showing a dialog on a finishing activity's window can throw.
				if(t!=null&& TextUtils.equals(t.getStatus(), "ok") && !isFinishing()){
					dialog(t);
				}
			}
			
			// This notice is optional, so failure and login redirects are ignored here.
			@Override
			public void doFail() {
				
			}

			@Override
			public void toLogin(Activity cxt) {
				
			}


			
		}, TxRecordActivity.this, RefreshResBean.class);

		HttpHepler.getInstance().getPayWarn(callBack);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.tx_record;
	}
	private void setTitleBackGround(){
        if(titleBar!=null){
        	// Login type 0 is treated as 1 before subtracting 1, so types 0 and 1 both use index 0
        	// and type 2 uses index 1; loginType must stay within typeColors' bounds.
        	titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType==0?1:MainApplication.loginType)-1]);
        }
   }
	@OnClick(R.id.how_btn)
	public void toHowWithDraw(View v){
		Intent intent = new Intent(TxRecordActivity.this,WebviewActivity.class);
		// The current login type is passed to the page as its dataType query parameter.
		String url = "http://www.server.example/apkup/html/hb.php?dataType="+MainApplication.loginType;
		intent.putExtra("url", url);
		// Tells WebviewActivity to hide its title bar.
		intent.putExtra("isHidden", true);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume so a login type changed elsewhere takes effect when returning
		// here.
		setTitleBackGround();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void init() {
		super.init();
		loadingView.loadView();
		tipTv.setText("没有提现记录");
		View v = View.inflate(this, R.layout.txrecord_header, null);
		// The header is added before getRecord sets an adapter; older ListView versions reject
		// addHeaderView after setAdapter.
		listView.addHeaderView(v);
	 
		getRecord();
		// The Handler posts to the main thread, so getPayWarn starts 500 ms after the record
		// request, and its dialog appears over the list.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getPayWarn();
			}
		}, 500);
	}
	
	

	private void getRecord(){
		// Hides an error panel left from an earlier failure before the retry starts.
		if(viewStub!=null){
			viewStub.setVisibility(View.GONE);
		}
		loadingView.startLoadingView();
		BaseRequestCallBack<TxBeanList> callBack = new BaseRequestCallBack<TxBeanList>();
		callBack.init(new CommonMyRequestCallBack<TxBeanList>(this) {
			
			@Override
			public void doSuccess(TxBeanList t) {
				super.doSuccess(t);
				if(t!=null){
					// Assumes getRe() is non-null whenever the response itself is non-null.
					for(TxBean tx : t.getRe()){
						datas.add(tx);
					}
					tipTv.setVisibility(View.GONE);
					if(myAdapter==null){
						myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					}else{
						myAdapter.notifyDataSetChanged();
					}
				}
				// Also covers a null response when nothing was loaded before: the tip replaces the
				// list.
				if(datas.size()==0){
					tipTv.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				loadingView.stopLoadingView();
			}

			@Override
			public void toLogin(Activity cxt) {
				loadingView.stopLoadingView();
				super.toLogin(cxt);
			}

			@Override
			public void doFail() {
				loadingView.stopLoadingView();
					// On the first failure the stub is looked up and inflated; later failures just
					// show it again. The retry button is rebound each time.
					if(viewStub==null){
						viewStub = (ViewStub) findViewById(R.id.base_net_error);
						viewStub.inflate();
					}else{
						viewStub.setVisibility(View.VISIBLE);
					}
					findViewById(R.id.view_neterror_tv_btn).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getRecord();
						}
					});
			}
		}, TxRecordActivity.this, TxBeanList.class);
		// Without a logged-in user no request is sent and only the empty-record tip is shown.
		if (MainApplication.userinfo != null) {
			String uid = MainApplication.userinfo.getUid();
			HttpHepler.getInstance().getTxHistory(uid, callBack);
		}else{
			loadingView.stopLoadingView();
			tipTv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result returned from an activity started here closes this screen.
		this.finish();
	}
	
	/**
	 * Reads rows straight from datas; ListView shifts positions past the header itself, so
	 * position here indexes datas directly.
	 */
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
			View tempView = convertView;
			if(tempView==null){
				// Rows reuse the header layout, so each column lines up under its heading.
				tempView = View.inflate(TxRecordActivity.this, R.layout.txrecord_header, null);
			}
			TxBean temp = datas.get(position);
			TextView timeTv = ViewHolder.get(tempView, R.id.time_tv);
			TextView payTypeTv = ViewHolder.get(tempView, R.id.pay_type_tv);
			TextView jingETv = ViewHolder.get(tempView, R.id.yue_tv);
			TextView statusTv = ViewHolder.get(tempView, R.id.status_tv);
			timeTv.setText(temp.getRegtime());
			payTypeTv.setText(temp.getType());
			jingETv.setText(temp.getMoney());
			statusTv.setText(temp.getStatus());
			// All four columns are drawn gray, unlike the header's default colours.
			timeTv.setTextColor(Color.parseColor("#ffaaaaaa"));
			payTypeTv.setTextColor(Color.parseColor("#ffaaaaaa"));
			jingETv.setTextColor(Color.parseColor("#ffaaaaaa"));
			statusTv.setTextColor(Color.parseColor("#ffaaaaaa"));
			return tempView;
		}
		
	}
	 
}
