package com.t139.rrz.fragments;

import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.LoginActivityTest;
import com.t139.rrz.LoginActivity;
import com.t139.rrz.MainActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.MyrewardActivity;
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
        // The static login state is cleared so the next test starts logged out.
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
        // The dialog appears after a server answer, so the test polls for it instead of reading it
        // at once.
        waitFor(() -> rankDialog() != null);
        Dialog dialog = rankDialog();
        dialog.findViewById(R.id.notice_sure).performClick();
        waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful sign-up closes the dialog and then opens the ranking.
        assertFalse(dialog.isShowing());
        // waitForStarted polls because the start follows the asynchronous sign-up reply.
        assertEquals(RankActivity.class.getName(), waitForStarted(main).getComponent().getClassName());

        // entered: the server remembers it and the same row opens the ranking at once
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.two2_rl).performClick();
        assertEquals(RankActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        // No sign-up dialog shows on the second tap.
        assertNull(rankDialog());
    }

    @Test
    public void shareToFriendsWaitsForTheInviteData() throws Exception {
        StandIn.start();
        LoginActivityTest.logIn("13800000005");
        // the invite data request fails
        StandIn.stop();
        // The screen is created only now, so its first invite-data load happens while the server
        // is down.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Lets the failed load finish before the tap.
        LoginActivityTest.idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.two_rl).performClick();
        // Started again before the assertion so that a failure does not leave the server down; the
        // tap has already been handled.
        StandIn.start();
        // Nothing started, because the share row needs the invite data that never arrived.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theTitleRefreshKeepsTheBoostCountdownRunning() throws Exception {
        StandIn.start();
        LoginActivityTest.logIn("13800000111");
        // the user puts the apprentice boost from the reward screen to use
        ListView rewards = Robolectric.buildActivity(MyrewardActivity.class).setup().get().findViewById(R.id.listview);
        waitFor(() -> rewards.getAdapter() != null);
        // Uses the first reward row's button, taken from a freshly bound row view.
        rewards.getAdapter().getView(0, null, rewards).findViewById(R.id.btn).performClick();
        waitFor(() -> "使用成功，24小时内有效".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        View tab = null;
        // Searching the fragment's own view limits matches to the invite page.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InviteFragment) tab = f.getView();
        }
        // tab stays null if no InviteFragment is attached, and this line would then throw.
        TextView notice = tab.findViewById(R.id.notice_text);
        // Once the boost is active, the notice switches to the countdown text.
        waitFor(() -> notice.getText().toString().startsWith("收徒加成道具剩余"));
        tab.findViewById(R.id.right_layout).performClick();
        LoginActivityTest.idle();
        // Captures the text right after the refresh; a later change proves the countdown still
        // ticks.
        String shown = notice.getText().toString();
        waitFor(() -> !shown.equals(notice.getText().toString()));
    }

    private static Intent waitForStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-slot array lets the lambda store the intent. The first check short-circuits, so
        // once an intent is found getNextStartedActivity is not called again and cannot consume a
        // second start.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The join_rank_dialog, while it shows. */
    private static Dialog rankDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The sign-up dialog is told apart by holding both a close image and a confirm view,
            // and only showing dialogs count.
            if (d.isShowing() && d.findViewById(R.id.close_img) != null && d.findViewById(R.id.notice_sure) != null) {
                return d;
            }
        }
        // Null when no such dialog is showing, which is how the second tap shows that none
        // appeared.
        return null;
    }

}
