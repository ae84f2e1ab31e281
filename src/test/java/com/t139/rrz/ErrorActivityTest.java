/*
 * Opens ErrorActivity and checks that its content view has a child. A first back press must only
 * show the press-again toast, and the activity must stay open.
 */
package com.t139.rrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    @Test
    public void opensFromTheBuildsLayoutAndFirstBackAsksAgain() {
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.getChildAt(0));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The toast is posted through the main looper, so the looper is run before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A single back press must not finish the activity.
        assertFalse(activity.isFinishing());
    }
}
