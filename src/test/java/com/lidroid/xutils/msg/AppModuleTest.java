/*
 * Checks how AppModule delivers a broadcast to its registered IMsgHandler objects when one handler
 * broadcasts again from inside its handler and another unregisters itself there. Each Recorder
 * logs the codes it gets in order, and the expected lists fix the nesting, the removal and what a
 * duplicate registration does.
 */
package com.lidroid.xutils.msg;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppModuleTest {

    static class Recorder implements IMsgHandler {
        final List<Integer> codes = new ArrayList<Integer>();

        @Override
        public boolean handleMessage(Context context, int msgCode, Object message) {
            // Every recorder answers false, so only that result of handleMessage is exercised
            // here.
            codes.add(msgCode);
            return false;
        }
    }

    // Like MineFragmentNew on logout (4099 -> 4100) and a screen that closes on a message; codes that
    // no screen left open by another test handles.
    @Test
    public void everyHandlerGetsMessagesWhileOneRebroadcastsAndAnotherUnregisters() {
        final AppModule module = AppModule.instace();
        Recorder rebroadcaster = new Recorder() {
            @Override
            public boolean handleMessage(Context context, int msgCode, Object message) {
                super.handleMessage(context, msgCode, message);
                if (msgCode == 9001) {
                    module.broadcast(context, 9002, 0);
                }
                return false;
            }
        };
        Recorder leaver = new Recorder() {
            @Override
            public boolean handleMessage(Context context, int msgCode, Object message) {
                super.handleMessage(context, msgCode, message);
                module.UnRegisterMsg(this);
                return false;
            }
        };
        Recorder last = new Recorder();
        module.RegisterMsg(rebroadcaster);
        module.RegisterMsg(leaver);
        module.RegisterMsg(last);
        // Registered twice, yet last.codes expects each code once, so a repeated registration must
        // not double the delivery.
        module.RegisterMsg(last);
        try {
            // Trace: 9001 reaches rebroadcaster, whose nested 9002 goes to all three before the
            // outer dispatch resumes; leaver drops out during 9002, so only last still gets 9001;
            // 9003 then reaches rebroadcaster and last.
            module.broadcast(null, 9001, null);
            module.broadcast(null, 9003, null);

            assertEquals(Arrays.asList(9001, 9002, 9003), rebroadcaster.codes);
            assertEquals(Arrays.asList(9002), leaver.codes);
            assertEquals(Arrays.asList(9002, 9001, 9003), last.codes);
        } finally {
            // Removed in finally so a failed assertion leaves none of these recorders on the
            // module that instace() returns.
            module.UnRegisterMsg(rebroadcaster);
            module.UnRegisterMsg(leaver);
            module.UnRegisterMsg(last);
        }
    }
}
