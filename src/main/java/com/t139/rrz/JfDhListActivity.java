/*
 * Shows the points-exchange items as a list and opens a detail screen for the tapped item. init
 * creates the image loader, fires the list request and registers the click listener; the request
 * is sent only while a user is logged in. On success the response is stored and a fresh adapter is
 * attached, and both the adapter and the click listener read items from that stored response by
 * position.
 */
package com.t139.rrz;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.beans.JfdhListResponseBean;
import com.t139.rrz.beans.MyCodeResponseBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.BitmapHelp;

public class JfDhListActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listView;
    private JfdhListResponseBean jfListResponseBean;
    private BitmapUtils bitmapUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_jfdhlist;
    }

    @Override
    public void init() {
        super.init();
        getIntent();
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        getData();
        // Rows exist only after doSuccess has stored the response and attached the adapter, so a
        // click always reads from a loaded list; the item's id goes to DhDetailActivity under the
        // "id" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JfDhListActivity.this, DhDetailActivity.class);
                intent.putExtra("id", jfListResponseBean.getData().get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void getData(){
        BaseRequestCallBack<JfdhListResponseBean> requestCallBack = new BaseRequestCallBack<>();
        requestCallBack.init(new CommonMyRequestCallBack<JfdhListResponseBean>(this) {
            @Override
            public void doSuccess(JfdhListResponseBean t) {
                super.doSuccess(t);
                jfListResponseBean = t;
                listView.setAdapter(new MyAdapter());
            }

            // On failure no adapter is attached, so the list shows no rows.
            @Override
            public void doFail() {

            }
        }, this, JfdhListResponseBean.class);
        // Without a logged-in user no request is sent and the list stays empty.
        if(MainApplication.userinfo!=null){
            MainApplication.userinfo.getUid();
            HttpHepler.getInstance().getDhList(requestCallBack);
        }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A response with no data list yields zero rows.
            return jfListResponseBean.getData() == null ? 0 : jfListResponseBean.getData().size();
        }

        @Override
        public MyCodeResponseBean.IntegralHdBean getItem(int position) {
            return jfListResponseBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list offers no recycled view; ViewHolder.get then
            // finds the child views, and the points value is shown in red with the points suffix
            // appended.
            if(convertView==null){
                convertView = View.inflate(JfDhListActivity.this, R.layout.dh_list_item, null);
            }
            MyCodeResponseBean.IntegralHdBean integralHdBean = getItem(position);
            TextView titleTv = ViewHolder.get(convertView, R.id.title_tv);
            TextView codeTv = ViewHolder.get(convertView, R.id.code_tv);
            ImageView headImg = ViewHolder.get(convertView, R.id.head_img);
            titleTv.setText(integralHdBean.getTitle());
            codeTv.setText(integralHdBean.getIntegral_value()+"积分");
            codeTv.setTextColor(Color.RED);
            bitmapUtils.display(headImg, integralHdBean.getImg_url());
            return convertView;
        }
    }
}
