/*
 * Checks that a TitleBar built in code finishes its activity when its left button is tapped, and
 * that a layout declaring an empty left image hides that button.
 */
package com.t139.rrz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.t139.mz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

	@Test
	public void backButtonFinishesTheScreenAndTabHeadersHaveNone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null attribute set gives the default title bar, with its left button present.
		TitleBar titleBar = new TitleBar(activity, null);
		activity.setContentView(titleBar);
		titleBar.findViewById(R.id.head_bar_left).performClick();
		// isFinishing only shows that finish was called; the activity is not destroyed here.
		assertTrue(activity.isFinishing());

		// the income tab's header says titleBarLeftImage="@empty"
		View tab = LayoutInflater.from(activity).inflate(R.layout.fragment_income, null);
		// The header is looked up inside the inflated tab, whose title bar sits under head_bar.
		assertEquals(View.GONE, tab.findViewById(R.id.head_bar).findViewById(R.id.head_bar_left).getVisibility());
	}
}
