package com.t139.rrz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteSmokeTmp {

    @After
    public void out() { MainApplication.userinfo = null; }

    static void idle(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void login(String phone) throws Exception {
        BaseRequestCallBack<UserInfo> cb = new BaseRequestCallBack<>();
        cb.init(new BaseRequestCallBack.MyRequestCallBack<UserInfo>() {
            public void doSuccess(UserInfo t) { MainApplication.userinfo = t; }
            public void doFail() {}
            public void toLogin(Activity a) {}
        }, null, UserInfo.class);
        HttpHepler.getInstance().doLogin(phone, "123456", "2", cb);
        for (int i = 0; i < 200 && MainApplication.userinfo == null; i++) idle(30);
        System.out.println("login " + MainApplication.userinfo.getUid());
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static void dump(String tag, View v, String ind) {
        String s = v.getClass().getSimpleName();
        if (v.getId() > 0) { try { s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {} }
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        s += v.getVisibility() == 0 ? "" : (v.getVisibility() == 4 ? " INVIS" : " GONE");
        System.out.println(tag + ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(tag, ((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void smoke() throws Exception {
        StandIn.start();
        login("13800000001");

        Activity a = Robolectric.buildActivity(YQPersonActivity.class).setup().get();
        idle(1500);
        dump("YQ ", a.getWindow().getDecorView(), "");
        ((View) a.findViewById(R.id.id_tab2)).performClick(); idle(300);
        System.out.println("YQ page " + ((ViewPager) a.findViewById(R.id.found_viewpager)).getCurrentItem());

        NewsBean nb = new NewsBean();
        a = Robolectric.buildActivity(InviteChoseActivity.class, new Intent().putExtra("link", nb)).setup().get();
        idle(300);
        a.findViewById(R.id.bypicture).performClick(); idle(300);
        dump("CH ", a.findViewById(android.R.id.content), "");
        a.findViewById(R.id.left_btn).performClick(); idle(300);
        a.findViewById(R.id.share).performClick(); idle(1500);
        System.out.println("CH toast " + toast());

        a = Robolectric.buildActivity(SsrActivity.class).setup().get();
        idle(300);
        a.findViewById(R.id.ssrmod_three).performClick(); idle(300);
        a.findViewById(R.id.right_btn).performClick(); idle(300);
        dump("SSR ", a.findViewById(android.R.id.content), "");
        a.findViewById(R.id.do_ssr_btn).performClick(); idle(2500);
        System.out.println("SSR toast " + toast() + " finishing " + a.isFinishing());
        a.findViewById(R.id.custom_ssr).performClick(); idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.custom_ssr_num)).setText("50");
        d.findViewById(R.id.right_btn).performClick(); idle(300);
        System.out.println("SSR dlg toast " + toast());
        ((TextView) d.findViewById(R.id.custom_ssr_num)).setText("500");
        d.findViewById(R.id.right_btn).performClick(); idle(2000);
        System.out.println("SSR dlg2 showing " + d.isShowing() + " toast " + toast());

        a = Robolectric.buildActivity(LjfhActivity.class).setup().get();
        idle(1500);
        dump("LJ ", a.findViewById(R.id.ljfh_detail_list), "");

        a = Robolectric.buildActivity(ActivityMystud.class).setup().get();
        idle(1500);
        dump("MS ", a.findViewById(android.R.id.content), "");

        a = Robolectric.buildActivity(ActiveStuActivity.class).setup().get();
        idle(1500);
        ListView lv = a.findViewById(R.id.listview);
        dump("AS ", lv, "");
        if (lv.getChildCount() > 0) {
            lv.getChildAt(0).findViewById(R.id.ljfh_item_jh).performClick(); idle(1500);
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            dump("POP ", p.getContentView(), "");
            p.getContentView().findViewById(R.id.sure_btn).performClick(); idle(1500);
            System.out.println("POP toast " + toast() + " showing " + p.isShowing());
        }

        a = Robolectric.buildActivity(GiftStActivity.class).setup().get();
        idle(1500);
        a.findViewById(R.id.saveloc).performClick(); idle(2000);
        System.out.println("GS toast " + toast());
        a.findViewById(R.id.fxst).performClick(); idle(300);
        System.out.println("GS popup " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        a = Robolectric.buildActivity(RankActivity.class).setup().get();
        idle(1500);
        dump("RK ", a.findViewById(android.R.id.content), "");
        a.findViewById(R.id.weekList).performClick(); idle(300);
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("RK next " + it);
        for (String t : new String[]{"day", "week", "month"}) {
            a = Robolectric.buildActivity(RankListActivity.class, new Intent().putExtra("title", t)).setup().get();
            idle(1500);
            a.findViewById(R.id.super_side).performClick(); idle(200);
            dump("RL" + t + " ", a.findViewById(android.R.id.content), "");
            System.out.println("RL toast " + toast());
        }
    }
}
