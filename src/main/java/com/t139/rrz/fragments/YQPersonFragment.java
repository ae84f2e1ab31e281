/*
 * Shows a list of people, each row with an amount, avatar, phone field, registration time,
 * activation state and a background tinted by level. The rows come from setDatas, which only swaps
 * the list. initView then sets a new adapter or notifies the existing one, so setDatas must be
 * called before the view is built or rebuilt for the rows to show. The adapter reads the datas
 * field on every call, so it always sees the current list.
 */
package com.t139.rrz.fragments;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.util.ViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.beans.YQBean;
import com.t139.rrz.ui.CircularImageView;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class YQPersonFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    private ListView listView;

    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;

    /**
     * Starts empty and non-null; setDatas replaces the reference.
     */
    private List<YQBean.DataBean.SortBean> datas = new ArrayList<>();

    private MyAdapter myAdapter;

    private BitmapUtils bitmapUtils;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yq;
    }

    @Override
    public void initView() {
        super.initView();
        // With an empty list no adapter is created, but an existing one is refreshed so the
        // ListView drops its old rows.
        if (datas.size() != 0 || myAdapter != null) {
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
                listView.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Nothing is refreshed here; changes appear the next time initView runs.
     */
    public void setDatas(List<YQBean.DataBean.SortBean> datas) {
        this.datas = datas;
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        /**
         * getView reads datas by position directly, so this null item is never used there.
         */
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
            // Rows are recycled, so every text, the avatar and the background are set on each call
            // to overwrite the old row's values.
            if (convertView == null)
                convertView = View.inflate(getActivity(), R.layout.yq_item, null);
            YQBean.DataBean.SortBean sortBean = datas.get(position);
            TextView moneyTv = ViewHolder.get(convertView, R.id.money_tv);
            TextView jhTv = ViewHolder.get(convertView, R.id.jh_tv);
            CircularImageView headimg = ViewHolder.get(convertView, R.id.head_img);
            TextView usernameTv = ViewHolder.get(convertView, R.id.username_tv);
            TextView timeTv = ViewHolder.get(convertView, R.id.time_tv);
            moneyTv.setText("+" + sortBean.getFh());
            // The loader is fetched and configured for each row, with the loading and failure
            // placeholders set before display.
            BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_loading_failure);
            bitmapUtils.configDefaultLoadingImage(R.drawable.ic_image_loading_small);
            bitmapUtils.display(headimg, sortBean.getHeadimg());
            usernameTv.setText(sortBean.getTel());
            timeTv.setText(sortBean.getRegtime());
            // Only levels 1 and 2 get a tint; rows for other levels get the item's white back.
            if (sortBean.getLevel() == 1) {
                convertView.setBackgroundColor(Color.parseColor("#FFDAEAFD"));
            } else if (sortBean.getLevel() == 2) {
                convertView.setBackgroundColor(Color.parseColor("#FFEAF3FE"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
            // jh 0 shows the not-activated label; any other value shows activated.
            jhTv.setText(sortBean.getJh() == 0 ? "未激活" : "已激活");
            return convertView;
        }
    }

}
