/*
 * Lists the entries returned by the list request, showing for each its avatar, nickname, regtime,
 * money, tdlv and jh values. init creates the image loader and sends the request. The callback
 * either attaches an adapter over the returned list, shows the server's message, or on failure
 * toasts a retry hint and closes the screen. onResume and onPause forward the lifecycle to
 * MobclickAgent for session analytics.
 */
package com.t139.rrz;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.beans.FhListBean;
import com.t139.rrz.beans.FhListDataBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.BitmapHelp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LjfhActivity extends BaseActivity {
    @ViewInject(R.id.ljfh_detail_list)
    private ListView listView;
    private FhListBean fhListBean ;
    private ArrayList<FhListDataBean> fhListDatas;
    private BitmapUtils utils;
    @Override
    public int getLayoutId() {
        return R.layout.ljfh_activity;
    }

    @Override
    public void init() {
        super.init();
        utils = BitmapHelp.getBitmapUtils(this);
        getListSrc();

    }

    /**
     * Pairs with onPause so the analytics agent sees when this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getListSrc(){
        BaseRequestCallBack<FhListBean> bean = new BaseRequestCallBack<FhListBean>();
        bean.init(new CommonMyRequestCallBack<FhListBean>(this){
            @Override
            public void doSuccess(FhListBean t) {
                super.doSuccess(t);
                // Only a status of exactly "ok" attaches the list; any other status shows the
                // response's msg, and a null response is ignored.
                if(t!=null){
                    if("ok".equals(t.getStatus())){
                        fhListBean = t;
                        // fhListDatas is assigned before the adapter is attached, because getCount
                        // and getView read it directly.
                        fhListDatas = fhListBean.getTdlsit();
                        listView.setAdapter(new MyAdapter());
                    }else{
                        ToastUtil.showShort(LjfhActivity.this,t.getMsg());
                    }
                }
            }

            @Override
            public void doFail() {
                // A failed request closes the screen after the toast, so the user returns to the
                // previous screen.
                ToastUtil.showShort(LjfhActivity.this,"初始化失败，请稍后重试");
                finish();
            }

        }, this, FhListBean.class);
        HttpHepler.getInstance().getLjfhList(bean);
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return fhListDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return fhListDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled; every text and the status colour are set on each call, so a
            // reused row shows only the current entry.
            if( convertView == null){
                convertView = LayoutInflater.from(LjfhActivity.this).inflate(R.layout.ljfh_item_layout, null);
            }
            FhListDataBean data = fhListDatas.get(position);
            ImageView tx = ViewHolder.get(convertView, R.id.ljfh_item_img);
            TextView name = ViewHolder.get(convertView,  R.id.ljfh_item_name);
            TextView rgtime = ViewHolder.get(convertView, R.id.ljfh_item_time);
            TextView fh = ViewHolder.get(convertView, R.id.ljfh_count);
            TextView tdlv = ViewHolder.get(convertView, R.id.ljfh_grade);
            TextView jhzt = ViewHolder.get(convertView, R.id.ljfh_item_jh);
            utils.display(tx,data.getHeadimgurl());
            name.setText(data.getNickname());
            rgtime.setText(data.getRegtime());
            fh.setText(data.getMoney());
            tdlv.setText(data.getTdlv());
            String jh = data.getJh();
            // Only the exact text "未激活" gets the grey colour #ffc2c2c2; any other jh value,
            // including null, gets the #ff99cc00 colour.
            if("未激活".equals(jh)){
                jhzt.setText(jh);
                jhzt.setTextColor(Color.parseColor("#ffc2c2c2"));
            }else{
                jhzt.setText(data.getJh());
                jhzt.setTextColor(Color.parseColor("#ff99cc00"));
            }
            return convertView;
        }
    }
}
