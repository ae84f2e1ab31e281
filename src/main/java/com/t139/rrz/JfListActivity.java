/*
 * Shows the user's points total, as passed in by the caller, plus a history of points changes
 * loaded from the server, with buttons leading to the earn and exchange screens. init fills the
 * total from the "code" extra and starts the history request for the logged-in user's uid. On
 * success the response is stored and a new adapter renders each history entry as a signed,
 * coloured value.
 */
package com.t139.rrz;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.JFListResponseBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;

public class JfListActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.code_tv)
    private TextView codeTv;

    private JFListResponseBean jfListResponseBean;

    /**
     * Opens EarnCodeActivity; this screen stays on the back stack.
     */
    @OnClick(R.id.get_code_btn)
    public void toEarnCode(View v){
        Intent intent = new Intent(this, EarnCodeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.jf_dhlist_btn)
    public void toDhlist(View v){
        Intent intent = new Intent(this, MyCodeActivity.class);
        startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // The total is shown as passed; a missing extra leaves the field empty.
        String code = intent.getStringExtra("code");
        codeTv.setText(code);
        getData();
    }

    private void getData(){
        BaseRequestCallBack<JFListResponseBean> requestCallBack = new BaseRequestCallBack<>();
        requestCallBack.init(new CommonMyRequestCallBack<JFListResponseBean>(this) {
            @Override
            public void doSuccess(JFListResponseBean t) {
                super.doSuccess(t);
                jfListResponseBean = t;
                listView.setAdapter(new MyAdapter());
            }

            @Override
            public void doFail() {

            }
        }, this, JFListResponseBean.class);
        // The request needs the uid, so with no logged-in user nothing is sent and the list stays
        // without an adapter.
        if(MainApplication.userinfo!=null){
            String uid = MainApplication.userinfo.getUid();
            HttpHepler.getInstance().getJflist(uid, requestCallBack);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jflist;
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A response with no history list yields zero rows.
            return jfListResponseBean.getIntegral_histroy() == null ? 0 : jfListResponseBean.getIntegral_histroy().size();
        }

        @Override
        public JFListResponseBean.IntegralHistroyBean getItem(int position) {
            return jfListResponseBean.getIntegral_histroy().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only a missing convertView is inflated from jf_item;
            // every field and colour is set again for each row, so no stale value carries over.
            if (convertView == null) {
                convertView = View.inflate(JfListActivity.this, R.layout.jf_item, null);
            }
            JFListResponseBean.IntegralHistroyBean integralHistroyBean = getItem(position);
            integralHistroyBean.getStatus();
            TextView titleTv = ViewHolder.get(convertView, R.id.jf_title_tv);
            TextView dateTv = ViewHolder.get(convertView, R.id.jf_date_tv);
            TextView dataTv = ViewHolder.get(convertView, R.id.jf_data_tv);
            titleTv.setText(integralHistroyBean.getDes());
            dateTv.setText(integralHistroyBean.getAdd_time());
            dataTv.setText(integralHistroyBean.getIntegral_value());
            // Status 2 marks a deduction: a value of 50 shows as "-50" in red, while any other
            // status shows "+50" in green.
            if(integralHistroyBean.getStatus()==2){
                dataTv.setText("-"+integralHistroyBean.getIntegral_value());
                dataTv.setTextColor(Color.RED);
            }else{
                dataTv.setText("+"+integralHistroyBean.getIntegral_value());
                dataTv.setTextColor(Color.GREEN);
            }
            return convertView;
        }
    }
}
