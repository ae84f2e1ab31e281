/*
 * Base screen on a support FragmentActivity. onCreate sets the layout from getLayoutId, injects
 * annotated views, and calls initView. It then registers this activity with the message module and
 * network helpers before calling bindAction. onDestroy removes the registration.
 */
package com.lidroid.xutils.ex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.msg.IMsgHandler;
import com.lidroid.xutils.util.NetworkUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements IMsgHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ViewUtils.inject(this);
        // initView runs before the message registration in initData, so a subclass's view setup
        // happens before this activity is a registered handler.
        initView();
        initData();
        bindAction();
    }

    private void initData() {

        AppModule.instace().RegisterMsg(this);
        NetworkUtils.onInitActivity(this);
        NetworkUtils.onInitContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterMsg(this);
    }

    @Override
    public boolean handleMessage(Context context, int msgCode, Object message) {
        return false;
    }

    public abstract int getLayoutId();

    public void initView(){}

    public void bindAction(){}

    /**
     * 返回上一页
     */
    public void goBack(View view){

        finish();
    }

}
