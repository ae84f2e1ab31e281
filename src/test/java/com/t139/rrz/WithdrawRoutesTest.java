package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.rrz.fragments.InviteShareTest.sharedAfter;
import static com.t139.rrz.ForgetPasswordActivityTest.type;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.StandInWeChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The withdraw routes other than MzTxActivity: following the account first, the first withdrawal, the form. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRoutesTest {

    /**
     * Built fresh before every test and left on the income page; withdraw taps its row.
     */
    private MainActivity main;

    @Before
    public void openIncomeTab() {
        StandIn.start();
        // Built before any login, so each test logs in with this screen already open.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
    }

    @After
    public void logOut() {
        // Clears the static login state so the next test does not inherit this user.
        MainApplication.userinfo = null;
    }

    @Test
    public void aUserNotFollowingYetSharesTheFollowQrCodeToAChat() throws Exception {
        logIn("13800000007");
        // An account that does not follow yet is sent to FocusActivity instead of a withdraw
        // screen.
        Activity focus = withdraw();
        assertTrue(focus instanceof FocusActivity);

        // This button posts to a chat (the session scene), not to moments.
        SendMessageToWX.Req req = sharedAfter(focus.findViewById(R.id.frag_tab_invite_share_btn));
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // the picture handed to WeChat is the server's QR code, saved to a file
        try (InputStream qr = new URL("http://api.newsapp.example/img/qr_mp.png").openStream()) {
            // Byte equality with the server's image shows the file was written from the download
            // unchanged. InputStream.readAllBytes needs Java 9 or later.
            assertArrayEquals(qr.readAllBytes(), Files.readAllBytes(Paths.get(((WXImageObject) req.message.mediaObject).imagePath)));
        }

        // with the server down the QR code can't be fetched: nothing goes to WeChat and the user is told
        int shared = StandInWeChat.SHARED.size();
        // Stopping the server makes the QR download fail.
        StandIn.stop();
        try {
            focus.findViewById(R.id.frag_tab_invite_share_btn).performClick();
            waitFor(() -> "分享失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // No request was added to the shared list while the server was down.
            assertEquals(shared, StandInWeChat.SHARED.size());
        } finally {
            // Restarted in finally, so a failed assertion does not leave the server down for later
            // tests.
            StandIn.start();
        }
    }

    @Test
    public void theFirstWithdrawalWaitsForOneYuanThenIsRecorded() throws Exception {
        logIn("13800000031");
        Activity first = withdraw();
        // The first withdrawal offers a fixed amount of one yuan on its button.
        assertEquals("点我提现（1元）", ((TextView) first.findViewById(R.id.tx_btn)).getText().toString());
        first.findViewById(R.id.tx_btn).performClick();
        // Below one yuan the tap is refused with a toast.
        assertEquals("您当前余额小于1元", ShadowToast.getTextOfLatestToast());

        // a friend reads the article the user shared: 0.95 + 0.08
        new URL("http://api.newsapp.example/xlm78/wz/501-10031.html").openStream().close();
        // Reopened through the tab after the balance has risen to 1.03.
        first = withdraw();
        first.findViewById(R.id.tx_btn).performClick();
        // The record shows the fixed one yuan, not the whole 1.03 balance.
        assertRecorded(first, "1元");
    }

    @Test
    public void theWithdrawFormChecksItsFieldsThenSendsTheRequest() throws Exception {
        logIn("13800000033");
        // what IncomeFragment.wxTx would hand it
        Activity form = Robolectric.buildActivity(TxActivity.class, new Intent().putExtra("type", 1).putExtra("money", 40f)).setup().get();
        // The money extra is shown with Float formatting, so 40f becomes 40.0.
        assertEquals("40.0", ((TextView) form.findViewById(R.id.frag_alipay_withdraw_tv_balance)).getText().toString());
        type(form, R.id.frag_alipay_withdraw_edt_alipay_account, "zheng_wx");
        type(form, R.id.frag_alipay_withdraw_edt_alipay_account_agen, "zhengwx");
        // The two account fields differ, so the form refuses before sending anything.
        form.findViewById(R.id.tv_start_withdraw).performClick();
        assertEquals("两次账号输入不一致", ShadowToast.getTextOfLatestToast());

        type(form, R.id.frag_alipay_withdraw_edt_alipay_account_agen, "zheng_wx");
        type(form, R.id.password_edt, "654321");
        type(form, R.id.frag_alipay_withdraw_edt_alipay_name, "郑小");
        // Opens the amount chooser; its third option gives the 30 yuan checked at the end.
        form.findViewById(R.id.frag_alipay_money).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.three_tv).performClick();
        // with the server down the user is told the request did not go through
        StandIn.stop();
        form.findViewById(R.id.tv_start_withdraw).performClick();
        // showedToast searches every toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast("网络出错，请稍后再试"));
        StandIn.start();
        // The same form sends again once the server is back, with no field re-entered.
        form.findViewById(R.id.tv_start_withdraw).performClick();
        // The form opened with type 1 records the WeChat pay type, for 30 yuan.
        assertEquals("微信", assertRecorded(form, "30元"));
    }

    /** Taps the income tab's withdraw row and returns the screen the app opens for this user. */
    private Activity withdraw() throws Exception {
        main.findViewById(R.id.frag_tab_income_rl_tx).performClick();
        // StartApp.next returns the screen started from main, with a limit of 10000.
        return StartApp.next(main, 10000);
    }

    /** The request was accepted: the record screen opens and lists it (under its header row); returns its pay type. */
    private static String assertRecorded(Activity from, String money) throws Exception {
        Activity record = StartApp.next(from, 10000);
        assertTrue(record instanceof TxRecordActivity);
        // The submission toast may come after the record screen opens, so the test waits for it.
        waitFor(() -> ShadowToast.showedToast("提现申请已提交，预计1-3个工作日到账"));
        ListView list = record.findViewById(R.id.listview);
        // Two rows means the header plus exactly one record.
        waitFor(() -> list.getCount() == 2);
        // Position 1 skips the header row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(money, ((TextView) row.findViewById(R.id.yue_tv)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());
        return ((TextView) row.findViewById(R.id.pay_type_tv)).getText().toString();
    }

}
