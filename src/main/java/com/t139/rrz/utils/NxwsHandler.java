/*
 * Adds its content layout to the container and drives it from server state. load fetches the state
 * for the logged-in user, and show fills the text, the receive button and the gift grid from it. A
 * grid tap sends a pick request and the receive button sends a collect request; both use
 * reloading, which shows the server's message and loads the state again. doAction must run first,
 * since it creates the views the other methods fill.
 */
package com.t139.rrz.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.ToastUtil;
import com.t139.mz.R;
import com.t139.rrz.MainApplication;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.WxnsResponseBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;

import java.util.ArrayList;
import java.util.List;

/**
 * The "你选我送" screen inside the given container: pick one of today's gifts, collect it the next
 * day. Needs a logged-in user.
 */
public class NxwsHandler {

	private final LinearLayout container;
	private final Activity activity;

	private TextView todayReward;
	private Button receiveBtn;
	private GoodsAdapter adapter;

	private WxnsResponseBean state;

	public NxwsHandler(LinearLayout container, Activity activity) {
		this.container = container;
		this.activity = activity;
	}

	public void doAction() {
		// Without a user every later request would lack a uid, so the screen shows a message and
		// finishes the activity before any view is added.
		if (MainApplication.userinfo == null) {
			ToastUtil.showShort(activity, "请先登录");
			activity.finish();
			return;
		}
		View content = LayoutInflater.from(activity).inflate(R.layout.nxws_content_layout, container, false);
		container.addView(content);
		todayReward = (TextView) content.findViewById(R.id.today_reward);
		receiveBtn = (Button) content.findViewById(R.id.receive_btn);
		GridView gridView = (GridView) content.findViewById(R.id.grid_view);
		adapter = new GoodsAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(adapter.getItem(position));
			}
		});
		receiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				receive();
			}
		});
		content.findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// The first load runs after the listeners are set; until it answers, the grid is empty and
		// state is null.
		load();
	}

	private void load() {
		BaseRequestCallBack<WxnsResponseBean> callBack = new BaseRequestCallBack<WxnsResponseBean>();
		callBack.init(new CommonMyRequestCallBack<WxnsResponseBean>(activity) {

			@Override
			public void doSuccess(WxnsResponseBean t) {
				super.doSuccess(t);
				// A null bean leaves the screen as it was, and a status other than "ok" only shows
				// the server's message.
				if (t == null) {
					return;
				}
				if ("ok".equals(t.getStatus())) {
					show(t);
				} else {
					ToastUtil.showShort(activity, t.getMsg());
				}
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(activity, "网络出错，请稍后重试");
			}
		}, activity, WxnsResponseBean.class);
		HttpHepler.getInstance().getWxns(MainApplication.userinfo.getUid(), callBack);
	}

	private void show(WxnsResponseBean t) {
		// state keeps the last good answer, so receive can check can_receive and send its gift
		// record id.
		state = t;
		if (t.getCan_receive() == 1) {
			todayReward.setText("之前选的奖励可以领取了");
			receiveBtn.setVisibility(View.VISIBLE);
		} else {
			todayReward.setText("今日暂无可领取的奖励");
			receiveBtn.setVisibility(View.GONE);
		}
		// A null goods list becomes an empty one, so getCount never sees null.
		adapter.setGoods(t.getGoods() == null ? new ArrayList<WxnsResponseBean.GoodBean>() : t.getGoods());
	}

	private void pick(WxnsResponseBean.GoodBean good) {
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(reloading(), activity, BaseResponse.class);
		HttpHepler.getInstance().xzGood(MainApplication.userinfo.getUid(), good.getId(), callBack);
	}

	private void receive() {
		// Nothing is sent unless the last loaded state allows collecting, that is, can_receive is
		// 1.
		if (state == null || state.getCan_receive() != 1) {
			return;
		}
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(reloading(), activity, BaseResponse.class);
		HttpHepler.getInstance().xzGoodPay(MainApplication.userinfo.getUid(), "", state.getGift_record_id(), callBack);
	}

	/** Shows the server's message and reloads the state. */
	private CommonMyRequestCallBack<BaseResponse> reloading() {
		return new CommonMyRequestCallBack<BaseResponse>(activity) {

			@Override
			public void doSuccess(BaseResponse t) {
				super.doSuccess(t);
				if (t == null) {
					return;
				}
				ToastUtil.showShort(activity, t.getMsg());
				// Reloading after each answer keeps the button and grid in step with the server,
				// whatever the message says.
				load();
			}

			@Override
			public void doFail() {
				ToastUtil.showShort(activity, "网络出错，请稍后重试");
			}
		};
	}

	private class GoodsAdapter extends BaseAdapter {

		private List<WxnsResponseBean.GoodBean> goods = new ArrayList<WxnsResponseBean.GoodBean>();

		void setGoods(List<WxnsResponseBean.GoodBean> goods) {
			// The list is kept as given, not copied, and the grid redraws from it at once.
			this.goods = goods;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public WxnsResponseBean.GoodBean getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the grid passes one back, and only the title text is rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.wxns_grideview_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(goods.get(position).getTitle());
			return convertView;
		}
	}
}
