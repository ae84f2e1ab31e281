/*
 * Robolectric tests of the start-up path from SplashActivity. A first start goes through
 * WelcomeActivity's guide to the articles tab, and a cached user with a current version code goes
 * straight to MainActivity's income tab. StartApp.next waits for the activity the given one starts
 * and returns it. logOut clears the static userinfo after each test.
 */
package com.t139.rrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.util.AppInfoUtils;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.utils.PreferenceManager;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void firstStartShowsTheGuideThenTheArticlesTab() throws Exception {
        StandIn.start();
        // Without a stored version code the splash is expected to open WelcomeActivity.
        Activity welcome = StartApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 10000);
        assertTrue(welcome instanceof WelcomeActivity);

        welcome.findViewById(R.id.adapter_guide_skip).performClick();
        Activity main = StartApp.next(welcome, 10000);
        assertTrue(main instanceof MainActivity);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // Skipping the guide stores the installed version code; the third test sets the same value
        // by hand.
        assertEquals(AppInfoUtils.getVersionCode(), PreferenceManager.getVersionCode());
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNothingUntilItIsBack() throws Exception {
        StandIn.start();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is stopped before its wait ends; the 3000 ms real sleep and the looper idle
        // let any pending launch run, and none may start while it is stopped.
        splash.pause().stop();
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Bringing the splash back must carry out the launch it held back.
        splash.start().resume();
        assertTrue(StartApp.next(splash.get(), 10000) instanceof WelcomeActivity);
    }

    @Test
    public void startWithACachedUserOpensTheIncomeTab() throws Exception {
        StandIn.start();
        // Storing the current version code marks the guide as seen, so only the cached user
        // decides where the splash goes.
        PreferenceManager.setVersionCode(AppInfoUtils.getVersionCode());
        // Gson builds a UserInfo with just uid and token, and ACache keeps it for 86400 seconds,
        // one day.
        UserInfo user = new com.google.gson.Gson().fromJson("{\"uid\":\"10001\",\"token\":\"t\"}", UserInfo.class);
        ACache.get(org.robolectric.RuntimeEnvironment.getApplication()).put("userinfo", user, 86400);

        Activity main = StartApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 10000);
        assertTrue(main instanceof MainActivity);
        // MainActivity opens the income tab only for a user restored from the cache
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }
}
