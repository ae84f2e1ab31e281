/*
 * Base screen for subclasses. onCreate sets the layout from getLayoutId, injects annotated views,
 * registers this activity as a message handler, prepares the network and ini helpers, and then
 * runs the init and bindAction hooks in that order. onDestroy removes the registration.
 */
package com.lidroid.xutils.ex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.msg.IMsgHandler;
import com.lidroid.xutils.util.IniUtils;
import com.lidroid.xutils.util.NetworkUtils;

public abstract class BaseActivity extends Activity implements IMsgHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Injection follows setContentView, so the layout is in place when the views are looked
        // up.
        ViewUtils.inject(this);
        initData();
        init();
        bindAction();
    }

    private void initData() {

        AppModule.instace().RegisterMsg(this);
        NetworkUtils.onInitActivity(this);
        NetworkUtils.onInitContext(this);
        IniUtils.createFile(getPackageName());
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

    public void init(){}

    public void bindAction(){}

    /**
     * 返回上一页
     */
    public void goBack(View view){

        finish();
    }

}
