package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.utils.CommonUtils;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Daily sign-in from SignActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void signInMarksTodayRaisesPointsAndIsRefusedTheSecondTime() throws Exception {
        StandIn.start();
        logIn("13800000002");
        int points = points();

        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        Button button = sign.findViewById(R.id.act_sign_but);
        TextView days = sign.findViewById(R.id.sign_days);
        waitFor(() -> "签到".contentEquals(button.getText()) && button.isEnabled());
        int streak = Integer.parseInt(days.getText().toString());
        View today = sign.findViewById(R.id.calendar_lly).findViewWithTag(CommonUtils.getFormatDate(new Date()));
        assertEquals(View.INVISIBLE, today.findViewById(R.id.calendar_cell_bg).getVisibility());

        button.performClick();
        // no second tap while the request runs
        assertFalse(button.isEnabled());
        waitFor(() -> "已签到".contentEquals(button.getText()));
        assertFalse(button.isEnabled());
        assertEquals("" + (streak + 1), days.getText().toString());
        assertEquals(View.VISIBLE, today.findViewById(R.id.calendar_cell_bg).getVisibility());

        // the server kept it: a new screen shows the day signed, and a second sign-in is refused
        SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
        Button againButton = again.findViewById(R.id.act_sign_but);
        waitFor(() -> "已签到".contentEquals(againButton.getText()));
        assertFalse(againButton.isEnabled());
        assertEquals("" + (streak + 1), ((TextView) again.findViewById(R.id.sign_days)).getText().toString());
        // a tap that still gets through is refused by the server
        againButton.performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));

        // 5 points for the one sign-in only
        assertEquals(points + 5, points());
    }

    /** The balance MyCodeActivity shows once the server has answered. */
    static int points() throws Exception {
        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        waitFor(() -> ((ListView) code.findViewById(R.id.gd)).getAdapter() != null);
        return Integer.parseInt(((TextView) code.findViewById(R.id.mycode_tv)).getText().toString());
    }
}
