/*
 * Checks how BaseRequestCallBack turns real HTTP replies into one call on its listener. A local
 * HttpServer on a free port serves a fixed reply per path: a JSON bean, plain text, a
 * token-invalid status, an HTML error page, and a 500 with a valid body. send wires a recording
 * listener into the callback and fires a GET through xUtils' HttpUtils. It then idles the main
 * looper until a call lands, and waits a little longer so that a duplicate call would be counted.
 * Each test checks which listener method ran and with what.
 */
package com.t139.rrz.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;
import com.t139.rrz.beans.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestCallBackTest {

    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server and port.
     */
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Created without setup; tokenInvalidGoesToLoginOnly checks that this same instance
        // reaches toLogin.
        activity = Robolectric.buildActivity(Activity.class).get();
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/bean", 200, "{\"status\":\"ok\",\"uid\":\"7\",\"token\":\"abc\"}");
        // The leading space and trailing newline let stringIsRawTrimmedText check the trim.
        reply("/text", 200, " ok\n");
        // A token_invalid body must lead to toLogin alone, not also to doFail.
        reply("/token", 200, "{\"status\":\"token_invalid\",\"code\":-1,\"msg\":\"Token失效\"}");
        reply("/html", 200, "<html><body>502 Bad Gateway</body></html>");
        // A 500 status with a parseable body checks that the HTTP status alone fails the request.
        reply("/error", 500, "{\"status\":\"ok\"}");
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    @Test
    public void beanIsParsed() throws Exception {
        Recorder<UserInfo> recorder = send("/bean", UserInfo.class);
        assertEquals("doSuccess", recorder.event);
        assertEquals("7", recorder.value.getUid());
    }

    @Test
    public void stringIsRawTrimmedText() throws Exception {
        Recorder<String> recorder = send("/text", String.class);
        assertEquals("doSuccess", recorder.event);
        // For String the body is passed through trimmed, not parsed as JSON.
        assertEquals("ok", recorder.value);
    }

    @Test
    public void tokenInvalidGoesToLoginOnly() throws Exception {
        Recorder<UserInfo> recorder = send("/token", UserInfo.class);
        assertEquals("toLogin", recorder.event);
        assertSame(activity, recorder.loginActivity);
        // calls counts every listener call, so 1 rules out an extra doFail or doSuccess.
        assertEquals(1, recorder.calls);
    }

    @Test
    public void unparsableBodyFails() throws Exception {
        Recorder<UserInfo> recorder = send("/html", UserInfo.class);
        // An HTML gateway page cannot be parsed into UserInfo and ends in doFail.
        assertEquals("doFail", recorder.event);
    }

    @Test
    public void failedRequestFails() throws Exception {
        Recorder<UserInfo> recorder = send("/error", UserInfo.class);
        assertEquals("doFail", recorder.event);
    }

    private void reply(String path, int status, String body) {
        // Each path gets a handler that answers every request with the given status and body.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the body's byte count, so the client reads a fixed-length body; UTF-8
            // matters because of the non-ASCII message.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private <T> Recorder<T> send(String path, Class<T> clazz) throws Exception {
        Recorder<T> recorder = new Recorder<>();
        BaseRequestCallBack<T> callBack = new BaseRequestCallBack<>();
        // init gives the callback its listener, the activity and the class to parse into, before
        // the request is sent.
        callBack.init(recorder, activity, clazz);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // The reply reaches the listener through the main looper, so the loop below must idle it
        // for any call to run.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callBack);
        // Gives up after five seconds, and event then stays null, so the test fails on its event
        // check.
        long end = System.currentTimeMillis() + 5000;
        while (recorder.calls == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // a second callback for the same request would show up here
        Thread.sleep(50);
        // A final idle flushes anything posted during that pause.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    /**
     * Keeps only the last event and value but counts every call, which is how duplicates are
     * detected.
     */
    private static class Recorder<T> implements BaseRequestCallBack.MyRequestCallBack<T> {
        int calls;
        String event;
        T value;
        Activity loginActivity;

        @Override
        public void doSuccess(T t) {
            calls++;
            event = "doSuccess";
            value = t;
        }

        @Override
        public void doFail() {
            calls++;
            event = "doFail";
        }

        @Override
        public void toLogin(Activity cxt) {
            calls++;
            event = "toLogin";
            loginActivity = cxt;
        }
    }
}
