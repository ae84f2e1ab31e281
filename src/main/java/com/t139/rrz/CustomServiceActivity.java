/*
 * Shows a customer-service chat: init loads the user's message history from the server into a
 * ListView under a fixed greeting header, and the send button puts the typed text in the list
 * before posting it to the server. The msgBeans list is handed to MyAdapter when the first history
 * response arrives, and later responses and local sends go through that adapter. A message with
 * hid 0 uses the right-hand layout and any other hid the left-hand one.
 */
package com.t139.rrz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.adapter.BaseAdapterHelper;
import com.lidroid.xutils.adapter.CommonAdapter;
import com.lidroid.xutils.adapter.MultiItemTypeSupport;
import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.MsgBeans;
import com.t139.rrz.beans.SignValidateBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CustomServiceActivity extends BaseActivity {

    @ViewInject(R.id.act_customer_service_lv_message)
    private ListView listView;
    @ViewInject(R.id.act_customer_service_edt_input)
    private EditText msgEdt;
    /**
     * Collects every message received from getMsg; it is the list given to MyAdapter when the
     * adapter is first built.
     */
    private ArrayList<MsgBeans.MsgBean> msgBeans = new ArrayList<>();
    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;

    /**
     * Stays null until the first successful history response, so code that updates the list checks
     * it first.
     */
    private MyAdapter myAdapter;

    private void addmsg(String msg){
        MsgBeans.MsgBean msgBean = new MsgBeans.MsgBean();
        // hid 0 marks the message as the user's own, which getLayoutId maps to the right-hand
        // layout.
        msgBean.setHid(0);
        msgBean.setMsg(msg);
        // Before the history has loaded there is no adapter, so a message sent then is posted to
        // the server but not shown in the list.
        if(myAdapter != null) {
            myAdapter.add(msgBean);
            myAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.act_customer_service_tv_send)
    public void sendMsg(View view){
        String msg = msgEdt.getText().toString();
        if(TextUtils.isEmpty(msg)){
            ToastUtil.showShort(CustomServiceActivity.this,"请输入内容");
            return;
        }
        // The message is shown and the input cleared before the request goes out; a failed send
        // only shows a toast and leaves the message in the list.
        addmsg(msg);
        msgEdt.setText("");

        BaseRequestCallBack<SignValidateBean> requestCallBack = new BaseRequestCallBack<>();
        requestCallBack.init(new BaseRequestCallBack.MyRequestCallBack<SignValidateBean>() {
            @Override
            public void doSuccess(SignValidateBean signValidateBean) {
                if(signValidateBean == null || signValidateBean.getCode() != 1){
                    ToastUtil.showShort(CustomServiceActivity.this,"发送失败");
                }

            }

            @Override
            public void doFail() {
                ToastUtil.showShort(CustomServiceActivity.this,"发送失败");
            }

            @Override
            public void toLogin(Activity cxt) {

            }
        },CustomServiceActivity.this,SignValidateBean.class);
        HttpHepler httpHepler = HttpHepler.getInstance();
        httpHepler.addMsg(msg,requestCallBack);
    }
    @Override
    public int getLayoutId() {
        return R.layout.act_customer_service_layout;
    }


    private void setTitleBackGround(){
        if(titleBar != null) {
            // loginType 0 is treated as 1 and then shifted to a zero-based index, so loginType 0
            // or 1 picks typeColors[0] and loginType 3 picks typeColors[2].
            titleBar.setBackgroundResource(
                    MainApplication.typeColors[(
                            MainApplication.loginType == 0 ? 1 : MainApplication.loginType) - 1]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recolored on every resume so the title bar follows the current loginType.
        setTitleBackGround();
        MobclickAgent.onResume(CustomServiceActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(CustomServiceActivity.this);
    }

    @Override
    public void init() {
        super.init();
        getMsg();
        // The greeting is a header view built from the left-hand layout, so it sits above the
        // messages and is never an item in msgBeans.
        View view = View.inflate(this,R.layout.adapter_customer_service_left,null);
        TextView textView = (TextView) view.findViewById(R.id.adapter_customer_service_tv_msg);
        textView.setText("我是明赚客服，很高兴能为您服务");

        listView.addHeaderView(view);
    }

    private void getMsg() {
        BaseRequestCallBack<MsgBeans> requestCallBack = new BaseRequestCallBack<>();
        requestCallBack.init(new BaseRequestCallBack.MyRequestCallBack<MsgBeans>() {
            @Override
            public void doSuccess(MsgBeans msgBeans) {
                if(msgBeans != null && msgBeans.getMsg() != null){
                    // Server messages are appended to the collected list rather than replacing it.
                    for(MsgBeans.MsgBean bean: msgBeans.getMsg()){
                        CustomServiceActivity.this.msgBeans.add(bean);
                    }

                    if(myAdapter == null) {
                        myAdapter = new MyAdapter(CustomServiceActivity.this, CustomServiceActivity
                                .this.msgBeans, new MultiItemTypeSupport<MsgBeans.MsgBean>() {
                            @Override
                            public int getLayoutId(int type, MsgBeans.MsgBean msgBean) {
                                // Two layouts, matching getViewTypeCount of 2: hid 0 gives the
                                // right-hand layout, any other value the left-hand one.
                                return msgBean.getHid() == 0 ? R.layout
                                        .adapter_customer_service_right : R
                                        .layout.adapter_customer_service_left;
                            }

                            @Override
                            public int getViewTypeCount() {
                                return 2;
                            }
                        });
                        listView.setAdapter(myAdapter);
                    }else{
                        // When the adapter already exists, its contents are replaced with the
                        // whole collected list and the view is refreshed.
                        myAdapter.replaceAll(CustomServiceActivity.this.msgBeans);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void doFail() {

            }

            @Override
            public void toLogin(Activity cxt) {

            }
        },CustomServiceActivity.this,MsgBeans.class);
        HttpHepler httpHepler = HttpHepler.getInstance();
        httpHepler.getMsg(MainApplication.userinfo.getUid(),requestCallBack);
    }

    class MyAdapter extends CommonAdapter<MsgBeans.MsgBean>{

        public MyAdapter(Context context, ArrayList<MsgBeans.MsgBean> data, MultiItemTypeSupport<MsgBeans.MsgBean> multiItemSupport) {
            super(context, data, multiItemSupport);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, MsgBeans.MsgBean item, boolean itemChanged) {
            // The same text view id is filled whichever of the two layouts getLayoutId chose for
            // the item.
            helper.setText(R.id.adapter_customer_service_tv_msg,item.getMsg());
        }
    }
}
