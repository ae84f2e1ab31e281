package com.t139.rrz.fragments;

import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.t139.mz.R;
import com.t139.rrz.LoginActivityTest;
import com.t139.rrz.LoginActivity;
import com.t139.rrz.MainActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.RankActivity;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The invite tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void joiningTheRankingOpensItAndIsRememberedByTheServer() throws Exception {
        StandIn.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivityTest.logIn("13800000005");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);

        // not entered yet: the tab offers the sign-up dialog
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.two2_rl).performClick();
        waitFor(() -> rankDialog() != null);
        Dialog dialog = rankDialog();
        dialog.findViewById(R.id.notice_sure).performClick();
        waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(RankActivity.class.getName(), waitForStarted(main).getComponent().getClassName());

        // entered: the server remembers it and the same row opens the ranking at once
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.two2_rl).performClick();
        assertEquals(RankActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertNull(rankDialog());
    }

    private static Intent waitForStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The join_rank_dialog, while it shows. */
    private static Dialog rankDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.close_img) != null && d.findViewById(R.id.notice_sure) != null) {
                return d;
            }
        }
        return null;
    }

}
