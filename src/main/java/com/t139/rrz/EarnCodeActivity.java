/*
 * Shows a fixed list of seven point-earning tasks, built from parallel arrays. Tapping a row opens
 * a ZjfDialog with that task's details. The dialog's action button then picks a target by row
 * position: a web page, another activity, or a broadcast followed by closing this screen. init
 * fills the arrays before attaching the adapter, because the adapter reads them.
 */
package com.t139.rrz;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.ui.ListViewForScrollView;
import com.t139.rrz.ui.ZjfDialog;

public class EarnCodeActivity extends BaseActivity{
	
	@ViewInject(R.id.earn_code_lv)
	private ListViewForScrollView listView;
	
	/**
	 * The seven arrays are parallel: index i of each describes row i. They must keep the same
	 * length and order as the cases in doAction, while getCount reads only imgs.length.
	 */
	private int[] imgs;
	
	private String[] titles;
	
	private String[] codes;

	private String[] subs;
	
	private String[] pays;
	
	private String[] dess;
	
	private String[] buts;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_earn_code_new;
	}

	@Override
	public void init() {
		// Must run before setAdapter, because getCount and getView read the arrays and would fail
		// on null.
		initData();
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
										final int position, long id) {
				// The dialog takes the tapped row's entry from six of the arrays; subs appears
				// only in the list row, never in the dialog.
				ZjfDialog dialog = new ZjfDialog(EarnCodeActivity.this, imgs[position], titles[position], codes[position], pays[position], dess[position], buts[position]);
				dialog.setClickListenner(new ZjfDialog.ClickListenner() {
					
					@Override
					public void doAction() {
						// Dispatch is by list position, so reordering the arrays without editing
						// these cases sends the button to the wrong target; a position outside
						// 0..6 does nothing.
						switch(position){
						case 0:
							Intent intent = new Intent(EarnCodeActivity.this, WebviewActivity.class);
							// The user id is read straight from MainApplication.userinfo, so this
							// case needs a logged-in user.
							String url = "http://www.lottery.example/cj2/index.php?uid="+MainApplication.userinfo.getUid();
							intent.putExtra("url", url);
							intent.putExtra("title", "抽奖");
							intent.putExtra("isHidden", false);
							startActivity(intent);
							break;
						case 1:
							// Cases 1 and 5 send broadcast 4100 with argument 0 and case 2 sends
							// it with argument 2; each then calls finish so this screen closes.
							AppModule.instace().broadcast(EarnCodeActivity.this, 4100, 0);
							finish();
							break;
						case 2:
							AppModule.instace().broadcast(EarnCodeActivity.this, 4100, 2);
							finish();
							break;
						case 3:
							Intent i2 = new Intent(EarnCodeActivity.this,NxwsActivity.class);
							startActivity(i2);
							break;
						case 4: Intent i1 = new Intent(EarnCodeActivity.this,SignActivity.class);
							startActivity(i1);
							break;
						case 5:
							AppModule.instace().broadcast(EarnCodeActivity.this, 4100, 0);
							finish();
							break;
						case 6:
							Intent i3 = new Intent(EarnCodeActivity.this,SsrActivity.class);
							startActivity(i3);
							break;
						}
					}
				});
				dialog.show();
			}
			
		});
	}
	
	private void initData(){
		imgs = new int[]{R.drawable.cj1,R.drawable.fxwz,R.drawable.st,R.drawable.nxws,R.drawable.qd,R.drawable.ydwz,R.drawable.ssr};
		titles = new String[]{"抽奖","分享文章","收徒","你选我送","签到","阅读文章","晒收入"};
		codes = new String[]{"获得积分上限：9积分","获得积分上限：10积分","获得积分上限：无上限","获得积分上限：8积分","获得积分上限：5积分","获得积分上限：10积分","获得积分上限：20积分"};
		subs = new String[]{"抽奖有很大机率获得积分","用户分享文章被拦截会补偿积分","收徒奖励师父积分","你选我送随机出现积分","每天签到都可奖励积分","阅读明赚内的文章获得积分","每天晒收入都可以获得积分"};
		pays = new String[]{"抽奖消耗积分：1积分/次","每次拦截补偿：2积分","每次收徒奖励：5积分","获得积分机会：每天","获得积分机会：每天","每次阅读获得：2积分","每次获得次数：1次"};
		
		dess = new String[]{"说明：\n1、每次抽奖都有很大几率获得积分；\n2、每次抽奖消耗1积分；\n3、每天最多抽三次。","说明：\n1、分享文章有机率被微信拦截链接；\n2、检测到被拦截将补偿用户积分；\n3、每天每次补偿2积分；\n4、每天最多补偿5次。","说明：\n1、收徒奖励积分不设上限；\n2、每收一个徒弟奖励5积分；\n3、徒弟激活奖励5积分；\n4、徒弟首次提现奖励5积分。",
							"说明：\n1、你选我送积分随机刷出；\n2、选择的积分奖励第二天领取；\n3、积分奖励每天可领取一次。","说明：\n1、每天签到都将获得积分；\n2、每天只能签到一次。","说明：\n1、每天阅读明赚内文章后的积分；\n2、每次获得2积分；\n3、每天最多获得5次；\n4、建议页面停留时间稍长一点。",
							"说明：\n1、晒一次收入奖励20积分；\n2、每天最多获得一次。"};
		buts = new String[]{"去抽奖","去分享","去收徒","去看看","去看看","去阅读","去晒一晒"};
		
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's drawable resource id, boxed, rather than a row object.
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when no recycled view is passed in; its children are
			// then found by id through ViewHolder.get and refilled for the new position.
			if(convertView == null){
				convertView = View.inflate(EarnCodeActivity.this, R.layout.zjf_item_layout, null);
			}
			ImageView img = ViewHolder.get(convertView, R.id.earn_item_iv);
			TextView titleTv  = ViewHolder.get(convertView, R.id.earn_item_title);
			TextView subTv = ViewHolder.get(convertView, R.id.earn_item_sub);
			img.setImageResource(imgs[position]);
			titleTv.setText(titles[position]);
			subTv.setText(subs[position]);
			return convertView;
		}
		
	}

}
