/*
 * Shows a ranking list for the period named by the "title" intent extra ("day", "week" or
 * "month"). Two toggle buttons switch between the current and the previous period. init sets the
 * labels, shows a loading dialog and starts two requests: one for the notice bar and one for the
 * list. The list request returns both periods in one response, and its callback fills valueData
 * according to isSuper. clickThis and clickSuper refill the same valueData from the stored lists,
 * and MyAdapter reads that shared list to draw each row.
 */
package com.t139.rrz;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.RankListBean;
import com.t139.rrz.beans.RankListDataBean;
import com.t139.rrz.beans.RankNoticeBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.LoadingDialog;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {


    @ViewInject(R.id.head_bar)
    private TitleBar headBar;

    @ViewInject(R.id.ranklist)
    private ListView rankList;

    @ViewInject(R.id.this_side)
    private Button thisBut;

    @ViewInject(R.id.super_side)
    private Button superBut;

    /**
     * The only list the adapter reads. It is created once in init and afterwards only cleared and
     * refilled, never replaced, so the adapter always sees the same instance and
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<RankListDataBean> valueData;

    /**
     * The current-period and previous-period rows from the last "ok" response. They stay null
     * until that response arrives, so a toggle before then clears valueData but adds nothing.
     */
    private List<RankListDataBean> thisListData;
    private List<RankListDataBean> superListData;

    private MyAdapter myAdapter;

    /**
     * True while the previous-period button is selected. The getData callback reads it, so a
     * button pressed while the list is loading still decides which list is shown when the response
     * arrives.
     */
    private boolean isSuper;

    private BitmapUtils bitmapUtils;

    @Override
    public int getLayoutId() {
        return R.layout.ranklist_activity;
    }

    private LoadingDialog loadingDialog;

    @ViewInject(R.id.notice_bar)
    private NoticeBar noticeBar;

    /**
     * Hides the bar at once when no user is logged in. Otherwise it requests the notices and shows
     * the text that matches type. A null bean, a non-"ok" status, an empty text for that type or a
     * failed request hides the bar.
     */
    private void getNotice(String type){
        if(MainApplication.userinfo==null){
            if(noticeBar!=null){
                noticeBar.setVisibility(View.GONE);
            }
        }else{
            noticeBar.setVisibility(View.VISIBLE);

            BaseRequestCallBack<RankNoticeBean> callBack = new BaseRequestCallBack<RankNoticeBean>();
            callBack.init(new CommonMyRequestCallBack<RankNoticeBean>() {
                @Override
                public void doSuccess(RankNoticeBean rankNoticeBean) {
                    if(rankNoticeBean==null){
                       noticeBar.setVisibility(View.GONE);
                    }else if("ok".equals(rankNoticeBean.getStatus())){
                        // Single line, selected and focusable are what let a TextView marquee
                        // scroll, and a repeat limit of -1 makes it scroll without end.
                        final TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);
                        noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        noticeText.setSingleLine(true);
                        noticeText.setSelected(true);
                        noticeText.setFocusable(true);
                        noticeText.setFocusableInTouchMode(true);
                        noticeText.setMarqueeRepeatLimit(-1);
                        RankNoticeBean.RankNoticeDataBean rankNoticeDataBean = rankNoticeBean.getNotice();
                        switch (type){
                            case "day":
                                if(rankNoticeDataBean.getToday_notice().length()==0){
                                    noticeBar.setVisibility(View.GONE);
                                }else{
                                    noticeBar.setNotice(rankNoticeDataBean.getToday_notice());
                                }
                                break;
                            case "week":
                                if(rankNoticeDataBean.getWeek_notice().length()==0){
                                    noticeBar.setVisibility(View.GONE);
                                }else{
                                    noticeBar.setNotice(rankNoticeDataBean.getWeek_notice());
                                }
                                break;
                            case "month":
                                if(rankNoticeDataBean.getMonth_notice().length()==0){
                                    noticeBar.setVisibility(View.GONE);
                                }else{
                                    noticeBar.setNotice(rankNoticeDataBean.getMonth_notice());
                                }
                                break;
                        }
                    }else{
                        noticeBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void doFail() {
                    ToastUtil.showShort(RankListActivity.this,"信息初始化失败");
                    noticeBar.setVisibility(View.GONE);
                }
            },this,RankNoticeBean.class);

            HttpHepler.getInstance().getRankNotice(callBack);

        }

    }


    /**
     * The loading dialog is shown here, before any request, and is dismissed only in getData's
     * callbacks. getNotice runs first, so the notice request and the list request are in flight at
     * the same time.
     */
    @Override
    public void init() {
        noticeBar.setNoticeCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the notice only hides it for this screen; a new getNotice call would
                // show it again.
                noticeBar.setVisibility(View.GONE);
            }
        });
        // The screen starts on the current period, so the first response fills valueData from
        // this_list.
        isSuper = false;
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        valueData = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        String type = getIntent().getStringExtra("title");
        getNotice(type);
        // The same extra picks the title, the two button labels and the endpoint. For "week", the
        // labels read 本周 and 上周 and getWeekRankList is called.
        switch (type){
            case "day":
                headBar.setTitle("每日实时排行");
                thisBut.setText("今日");
                superBut.setText("昨日");
                 getData("day");
                break;
            case "week":
                headBar.setTitle("每周实时排行");
                thisBut.setText("本周");
                superBut.setText("上周");
                getData("week");
                break;
            case "month":
                headBar.setTitle("每月实时排行");
                thisBut.setText("本月");
                superBut.setText("上月");
                getData("month");
                break;
        }
    }

    /**
     * Both lists come from one response, and the period whose button is pressed is shown after
     * loading.
     */
    private void getData(String type){
        BaseRequestCallBack<RankListBean> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<RankListBean>(this) {
            @Override
            public void doSuccess(RankListBean t) {
                // Both lists are stored even though only one is shown, so a later toggle switches
                // without another request.
                super.doSuccess(t);
                if("ok".equals(t.getStatus())){
                    thisListData = t.getThis_list();
                    superListData = t.getLast_list();
                    valueData.clear();
                    // Example: if the previous-period button was pressed while loading, isSuper is
                    // true and last_list is copied into valueData.
                    valueData.addAll(isSuper ? superListData : thisListData);
                    if(valueData.size()==0){
                        ToastUtil.showShort(RankListActivity.this,"暂无数据");
                    }
                    // The adapter is created on the first successful load; after that the same
                    // adapter is only told to refresh.
                    if(myAdapter==null){
                        myAdapter =  new MyAdapter();
                        rankList.setAdapter(myAdapter);
                    }else{
                        myAdapter.notifyDataSetChanged();
                    }
                    // Each path checks isShowing before dismissing, so a dialog that is already
                    // gone is not dismissed again.
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }else{
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    ToastUtil.showShort(RankListActivity.this,"未知错误");
                }
            }

            @Override
            public void doFail() {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                ToastUtil.showShort(RankListActivity.this,"通信出错");
            }
        },this,RankListBean.class);
        // Only these three values send a request, and each uses its own endpoint with the same
        // callback.
        switch (type){
            case "day":
                HttpHepler.getInstance().getDayRankList(callBack);
                break;
            case "week":
                HttpHepler.getInstance().getWeekRankList(callBack);
                break;
            case "month":
                HttpHepler.getInstance().getMonthRankList(callBack);
                break;
        }

    }

    /**
     * Acts only when switching away from the previous period; pressing the button that is already
     * selected does nothing.
     */
    @OnClick(R.id.this_side)
    public void clickThis(View view){
        if(isSuper){
            thisBut.setBackgroundResource(R.drawable.rank_leftbut_press_layout);
            superBut.setBackgroundResource(R.drawable.rank_rightbut_unpress_layout);
            valueData.clear();
            // When no data has loaded yet, valueData stays empty and only the buttons and the flag
            // change. The later getData callback then fills the list that matches the flag.
            if(thisListData!=null){
                if(thisListData.size()==0){
                    ToastUtil.showShort(RankListActivity.this,"暂无数据");
                }
                valueData.addAll(thisListData);
                if(myAdapter==null){
                    myAdapter =  new MyAdapter();
                    rankList.setAdapter(myAdapter);
                }else{
                    myAdapter.notifyDataSetChanged();
                }
            }
            // The flag is flipped even without data, so the pending response fills the period the
            // user picked.
            isSuper = false;
        }
    }

    @OnClick(R.id.super_side)
    public void clickSuper(View view){
        if(!isSuper){
            thisBut.setBackgroundResource(R.drawable.rank_leftbut_unpress_layout);
            superBut.setBackgroundResource(R.drawable.rank_rightbut_press_layout);
            valueData.clear();
            if(superListData!=null){
                if(superListData.size()==0){
                    ToastUtil.showShort(RankListActivity.this,"暂无数据");
                }
                valueData.addAll(superListData);
                if(myAdapter==null){
                    myAdapter =  new MyAdapter();
                    rankList.setAdapter(myAdapter);
                }else{
                    myAdapter.notifyDataSetChanged();
                }
            }
            isSuper = true;
        }
    }


    /**
     * Binds the rows of valueData. Each item's id is its position, so ids change whenever the list
     * is refilled.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return valueData.size();
        }

        @Override
        public Object getItem(int position) {
            return valueData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // Recycled row views are reused, and a new row is inflated only when there is none
                // to reuse.
                convertView = LayoutInflater.from(RankListActivity.this).inflate(R.layout.rank_item_layout, null);
            }
            RankListDataBean bean = valueData.get(position);
            TextView rankLv = ViewHolder.get(convertView, R.id.rank_item_site);
            ImageView headImg = ViewHolder.get(convertView, R.id.rank_item_headimg);
            TextView name = ViewHolder.get(convertView, R.id.rank_item_name);
            TextView member = ViewHolder.get(convertView, R.id.rank_item_member);
            TextView userId =ViewHolder.get(convertView, R.id.rank_item_id);
            TextView effective = ViewHolder.get(convertView, R.id.rank_item_effectiverate);
            RankListDataBean dataBean = valueData.get(position);
            // The rank is 1-based: position 0 shows "1" and position 9 shows "10".
            rankLv.setText(position+1+"");
            bitmapUtils.display(headImg,dataBean.getHeadimgurl());
            name.setText(dataBean.getNickname());
            member.setText("收徒："+dataBean.getTd_num()+"人");
            userId.setText("ID:"+dataBean.getId());
            effective.setText("有效率："+dataBean.getYxl());
            return convertView;
        }
    }
}
