/*
 * Shows a fading splash screen, saves the stored login type into MainApplication, and after a
 * two-second wait opens the next screen. A worker thread started in onStart opens WelcomeActivity
 * when the stored version code differs from the app's. Otherwise it loads the cached user into
 * MainApplication and opens MainActivity. onStop interrupts the wait so that a stopped splash
 * navigates nowhere. login signs in with a phone number and password, then always goes to
 * MainActivity.
 */
package com.t139.rrz;

import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.AppInfoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.PreferenceManager;
import com.t139.rrz.utils.Util;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

    /**
     * Wait in milliseconds used by both branches of the worker thread.
     */
    private final static int sleepTime = 2000;

    @ViewInject(R.id.splash_root)
    private LinearLayout rootLayout;

    private Thread waitThread;

    @Override
    public int getLayoutId() {
        return R.layout.act_loading_launcher_layout;
    }


    @Override
    public void init() {
        super.init();

        // The fade from 0.3 to full opacity lasts 1500 ms, shorter than the 2000 ms wait that
        // onStart begins.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);
        rootLayout.startAnimation(animation);

        int loginType = PreferenceManager.getLoginType();
        MainApplication.loginType = loginType;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A worker thread runs the wait so the sleep does not block the UI. startActivity and
        // finish are called from this thread. onStop interrupts it, and then it opens nothing.
        waitThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // A mismatch between the stored version code and the running app's code sends the
                // user to WelcomeActivity instead of the main screen.
                if (PreferenceManager.getVersionCode() != getVersion()) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        return;
                    }
                    startActivity(new Intent(SplashActivity.this,
                            WelcomeActivity.class));
                    finish();
                } else {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Loads the object cached under "userinfo". A null result leaves any user
                    // already in MainApplication unchanged.
                    UserInfo info = (UserInfo) ACache.get(SplashActivity.this).getAsObject("userinfo");
                    if (info != null) {
                        MainApplication.userinfo = info;
                    }

                    toMain();
                }
            }
        });
        waitThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupting during the sleep makes run return before it starts any activity. After the
        // sleep the interrupt has no effect.
        waitThread.interrupt();
    }

    private void toMain(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 获取软件版本号
     */
    private int getVersion() {
        return AppInfoUtils.getVersionCode();
    }


    private void login(String phone, String pwd){
        String channel;
        // The channel code "QQPhoneManager" sends "1" to the login call; every other channel sends
        // "2".
        if(Util.getChannelCode(this).equals("QQPhoneManager")){
            channel = "1";
        }else{
            channel = "2";
        }

        BaseRequestCallBack<UserInfo> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<UserInfo>(this) {
            @Override
            public void doSuccess(UserInfo t) {
                super.doSuccess(t);
                // The user is stored only when the response has a non-empty uid. Success and
                // failure both continue to MainActivity.
                if (t != null && !TextUtils.isEmpty(t.getUid())) {
                    MainApplication.userinfo = t;
                }
                toMain();
            }

            @Override
            public void doFail() {
                toMain();
            }
        }, this, UserInfo.class);

        HttpHepler.getInstance().doLogin(phone, pwd,channel, callBack);
    }

}
