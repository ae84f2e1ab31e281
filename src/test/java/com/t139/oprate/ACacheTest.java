/*
 * Checks that an ACache entry expires: a UserInfo stored under userinfo with a lifetime of 1 reads
 * back at once and is gone after 1100 ms, so the lifetime is expected in seconds.
 */
package com.t139.oprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.t139.rrz.beans.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void entryIsForgottenAfterItsLifetime() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setNickName("小明");
        cache.put("userinfo", user, 1);
        assertEquals("小明", ((UserInfo) cache.getAsObject("userinfo")).getNickName());
        Thread.sleep(1100);
        assertNull(cache.getAsObject("userinfo"));
    }
}
