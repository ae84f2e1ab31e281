package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The session ends: the user logs out on tab 3, or the server no longer takes the token. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    private ActivityController<MainActivity> controller;
    private ViewPager pager;

    @Before
    public void openMain() {
        StandIn.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        pager = controller.get().findViewById(R.id.pager);
    }

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void logOutOnTabThreeLeavesAGuestOnTheArticlesTab() throws Exception {
        logIn("13800000011");
        logOutOnTabThree(controller.get());

        assertEquals(0, pager.getCurrentItem());
        assertNull(MainApplication.userinfo);
        assertNull(ACache.get(controller.get()).getAsObject("userinfo"));
    }

    @Test
    public void tokenReplacedByASignInElsewhereSendsTheUserToSignIn() throws Exception {
        logIn("13800000012");
        signInOnAnotherPhone("13800000012");
        // back in the app, the income tab asks for the earnings with the old token
        controller.pause().resume();

        waitFor(() -> "Token失效".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginSelectActivity.class.getName(), next.getComponent().getClassName());
        assertNull(MainApplication.userinfo);
    }

    /** Logs out as the user does: tab 3's button, then 确定 in its dialog (a festival dialog may show beside it). */
    static void logOutOnTabThree(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        main.findViewById(R.id.frag_tab_i_out_btn).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.sure_btn) != null) d.findViewById(R.id.sure_btn).performClick();
        }
    }

    /** The account signs in on another phone, so the server hands out a new token. */
    private static void signInOnAnotherPhone(String phone) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.newsapp.example/xlm78/api.php?ac=dologin").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + phone + "&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().readAllBytes();
    }
}
