/*
 * Loads the signed-in user's reward list when init runs and shows one row per reward, with image,
 * time, title, source and a use button. The response bean stored by the load callback is the state
 * the adapter reads. Pressing a row's button sends a use request for that reward's id. On an "ok"
 * status the item's flag is changed and the list is redrawn, so the button turns disabled without
 * a reload.
 */
package com.t139.rrz;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.MyrewardResponseBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.GlideImgManager;

public class MyrewardActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Assigned only in the load callback and read by every adapter method. The callback stores it
     * before attaching an adapter, so the adapter never sees it unset.
     */
    private MyrewardResponseBean myrewardResponseBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myreward;
    }

    @Override
    public void init() {
        super.init();
        getData();
    }

    private void getData() {
        BaseRequestCallBack<MyrewardResponseBean> baseRequestCallBack = new BaseRequestCallBack<>();

        // The callback both stores the result and builds the list, so rows appear only after a
        // successful response. A failed load does nothing and leaves the list empty.
        baseRequestCallBack.init(new CommonMyRequestCallBack<MyrewardResponseBean>(this) {
            @Override
            public void doSuccess(MyrewardResponseBean myrewardResponseBean) {
                super.doSuccess(myrewardResponseBean);
                MyrewardActivity.this.myrewardResponseBean = myrewardResponseBean;
                // A new adapter is attached on each successful load, so the list always reflects
                // the bean that was just stored.
                listView.setAdapter(new MyAdapter());
            }

            @Override
            public void doFail() {

            }
        }, this, MyrewardResponseBean.class);
        // With no logged-in user, no request is sent and the list simply stays empty.
        if (MainApplication.userinfo != null) {
            String uid = MainApplication.userinfo.getUid();
            HttpHepler.getInstance().getMyreward(uid, baseRequestCallBack);
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null result list counts as zero rows; for example, a response without rewards
            // shows an empty list instead of failing.
            return myrewardResponseBean.getResult() == null ? 0 : myrewardResponseBean.getResult().size();
        }

        @Override
        public MyrewardResponseBean.ResultBean getItem(int i) {
            return myrewardResponseBean.getResult().get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing in this class uses item ids.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are and only inflated when none is passed in. Every
            // field below is therefore rebound on each call, so stale data from an earlier
            // position is overwritten.
            if (view == null) {
                view = View.inflate(MyrewardActivity.this, R.layout.reward_item, null);
            }

            final MyrewardResponseBean.ResultBean item = getItem(position);
            ImageView jp_img = ViewHolder.get(view, R.id.img);
            TextView dateTv = ViewHolder.get(view, R.id.date_tv);
            TextView titleTv = ViewHolder.get(view, R.id.title_tv);
            TextView fromTv = ViewHolder.get(view, R.id.from_tv);

            GlideImgManager.glideLoader(MyrewardActivity.this, item.getJp_img(), R.drawable.ic_loading_failure, R.drawable.ic_image_loading_small, jp_img);
            dateTv.setText("获得时间：" + item.getAddtime());
            titleTv.setText(item.getTitle());

            Button btn = ViewHolder.get(view, R.id.btn);
            // An is_used value of 0 shows the used label and disables the button. Any other value,
            // for example 1, leaves the button enabled so the reward can be used.
            if (item.getIs_used() == 0) {
                btn.setText("已使用");
                btn.setEnabled(false);
            } else {
                btn.setText("使用");
                btn.setEnabled(true);
            }

            fromTv.setText(item.getFrom_des());

            // A new listener replaces the one from the row's previous binding, so a recycled row's
            // button always acts on the item now shown in it.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseRequestCallBack<BaseResponse> baseRequesBaseCallBack = new BaseRequestCallBack<>();
                    // A null response shows a fixed failure toast. Any non-"ok" status shows the
                    // server's message and leaves the item unchanged.
                    baseRequesBaseCallBack.init(new CommonMyRequestCallBack<BaseResponse>() {
                        @Override
                        public void doSuccess(BaseResponse baseResponse) {

                            if (baseResponse == null) {
                                ToastUtil.showShort(MyrewardActivity.this, "使用失败");
                            } else if (TextUtils.equals("ok", baseResponse.getStatus())) {
                                ToastUtil.showShort(MyrewardActivity.this, baseResponse.getMsg());
                                // Setting 0 selects the disabled branch of the button check above.
                                // After notifyDataSetChanged the row redraws as used and cannot be
                                // pressed again.
                                item.setIs_used(0);
                                MyAdapter.this.notifyDataSetChanged();
                            } else {
                                ToastUtil.showShort(MyrewardActivity.this, baseResponse.getMsg());
                            }

                        }

                        @Override
                        public void doFail() {

                        }
                    }, MyrewardActivity.this, BaseResponse.class);
                    // Without a logged-in user the click sends nothing and gives no feedback.
                    if (MainApplication.userinfo != null) {
                        String uid = MainApplication.userinfo.getUid();
                        String pid = item.getId();
                        HttpHepler.getInstance().used_jp(uid, pid, baseRequesBaseCallBack);
                    }

                }
            });

            return view;
        }
    }
}
