/*
 * Shows the user's ranking for yesterday, last week, last month, today, this week and this month,
 * fetched once in init. The day, week and month rows each open RankListActivity with the period in
 * the "title" extra. The title bar's right button opens a bundled help page.
 */
package com.t139.rrz;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.RankUserBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;

public class RankActivity extends BaseActivity {

	@ViewInject(R.id.head_bar)
	private TitleBar headBar;

	@ViewInject(R.id.rank_yesterday)
	private TextView rankYesterday;

	@ViewInject(R.id.rank_lastweek)
	private TextView rankLastWeek;

	@ViewInject(R.id.rank_lastmonth)
	private TextView rankLastMonth;

	@ViewInject(R.id.rank_current_day)
	private TextView rankCurrentDay;

	@ViewInject(R.id.rank_current_week)
	private TextView rankCurrentWeek;

	@ViewInject(R.id.rank_current_month)
	private TextView rankCurrentMonth;
	
	@OnClick(R.id.dayList)
	public void dayRank(View view){
		Intent intent = new Intent(this, RankListActivity.class);
		intent.putExtra("title", "day");
		startActivity(intent);
	}

	@OnClick(R.id.weekList)
	public void weekRank(View view){
		Intent intent = new Intent(this, RankListActivity.class);
		intent.putExtra("title", "week");
		startActivity(intent);
	}
	
	@OnClick(R.id.monthList)
	public void monthRank(View view){
		Intent intent = new Intent(this, RankListActivity.class);
		intent.putExtra("title", "month");
		startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.rank_activity;
	}

	@Override
	public void init() {
		headBar.setRightLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RankActivity.this, WebviewActivity.class);
				String url = "file:///android_asset/helper/rank_help.html";
				intent.putExtra("url", url);
				intent.putExtra("title", "排行榜帮助");
				intent.putExtra("isHidden", false);
				startActivity(intent);
			}
		});

		BaseRequestCallBack<RankUserBean> callBack = new BaseRequestCallBack<RankUserBean>();
		// CommonMyRequestCallBack is built with this activity, and its own doSuccess runs before
		// the ranks are filled in.
		callBack.init(new CommonMyRequestCallBack<RankUserBean>(this) {
			@Override
			public void doSuccess(RankUserBean t) {
				super.doSuccess(t);
				// Rankings are shown only when the status is "ok". An empty ranking string leaves
				// that view's text as it was, and any other status shows an unknown-error toast.
				if ("ok".equals(t.getStatus())) {
					if (!t.getYes_ranking().equals("")) {
						rankYesterday.setText(t.getYes_ranking());
					}
					if (!t.getLast_week_ranking().equals("")) {
						rankLastWeek.setText(t.getLast_week_ranking());
					}
					if (!t.getLast_month_ranking().equals("")) {
						rankLastMonth.setText(t.getLast_month_ranking());
					}
					if (!t.getToday_ranking().equals("")) {
						rankCurrentDay.setText(t.getToday_ranking());
					}
					if (!t.getThis_week_ranking().equals("")) {
						rankCurrentWeek.setText(t.getThis_week_ranking());
					}
					if (!t.getThis_month_ranking().equals("")) {
						rankCurrentMonth.setText(t.getThis_month_ranking());
					}
				} else {
					ToastUtil.showShort(RankActivity.this, "未知错误");
				}
			}

			@Override
			public void doFail() {
				// On a failed request, every ranking view keeps its layout text.
				ToastUtil.showShort(RankActivity.this, "通信出错");
			}

		}, this, RankUserBean.class);

		HttpHepler.getInstance().getUserRank(callBack);
		 
	}
}
