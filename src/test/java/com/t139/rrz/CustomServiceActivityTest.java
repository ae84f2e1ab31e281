/*
 * Checks the customer-service chat against the StandIn server. A typed message is sent; it must
 * clear the input and add one row. After the screen is reopened, the history must hold both the
 * message and the server's automatic reply. open() builds a fresh screen and idles until the list
 * has an adapter, which marks the history as loaded, and msg() renders one row through that
 * adapter to read its text.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceActivityTest {

    @After
    public void logOut() {
        // userinfo is static, so the logged-in user is cleared before the next test runs.
        MainApplication.userinfo = null;
    }

    @Test
    public void sentMessageShowsAndTheReplyFollowsOnReopen() throws Exception {
        StandIn.start();
        LoginActivityTest.logIn("13800000002");

        CustomServiceActivity chat = open();
        ListView list = (ListView) chat.findViewById(R.id.act_customer_service_lv_message);
        // Rows already in the history, header included. The sent message lands at index before and
        // the reply at before + 1.
        int before = list.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.act_customer_service_edt_input)).setText("提现什么时候到账？");
        chat.findViewById(R.id.act_customer_service_tv_send).performClick();
        idle();
        // A send must empty the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.act_customer_service_edt_input)).getText().toString());
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("提现什么时候到账？", msg(list, before));

        // the server keeps the message and answers it: both show when the screen opens again
        // (once the send has reached the server, which the screen doesn't show)
        ListView again = null;
        // Reopens up to 50 times and stops once the history holds both new rows; each open() also
        // idles up to 300 times for the history.
        for (int i = 0; i < 50 && (again == null || again.getAdapter().getCount() < before + 2); i++) {
            again = (ListView) open().findViewById(R.id.act_customer_service_lv_message);
        }
        assertEquals(before + 2, again.getAdapter().getCount());
        assertEquals("提现什么时候到账？", msg(again, before));
        assertEquals("您好，客服已收到您的留言，会尽快回复。", msg(again, before + 1));
        // No toast may appear during the send or the reloads.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Opens the chat and waits for its history (the list gets its adapter). */
    private static CustomServiceActivity open() throws InterruptedException {
        CustomServiceActivity chat = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.act_customer_service_lv_message);
        // The history arrives asynchronously. Each idle() runs queued main-looper work and sleeps
        // 20 ms, so this waits at most 300 rounds.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            idle();
        }
        assertNotNull(list.getAdapter());
        return chat;
    }

    /** The text shown by list row i (header included). */
    private static String msg(ListView list, int i) {
        // getView with no convertView inflates a fresh row, so rows that are not on screen can
        // still be read.
        TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.adapter_customer_service_tv_msg);
        return tv.getText().toString();
    }
}
