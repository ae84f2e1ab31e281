/*
 * Runs a 3000 ms countdown with 1000 ms ticks on Robolectric's paused main looper, advancing fake
 * time in two steps. It checks that ticks arrive on the main thread with falling remaining times
 * and that the finish callback runs once.
 */
package com.t139.rrz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {

	@Test
	public void ticksDownOnTheMainThreadAndEndsOnce() {
		final List<Long> ticks = new ArrayList<>();
		// A one-element array so the anonymous listener can increment it.
		final int[] finished = {0};
		CountDown countDown = new CountDown(3000L, 1000L);
		countDown.setCountDownListenner(new CountDown.CountDownListenner() {
			@Override
			public void onCountDownFinish() {
				finished[0]++;
			}

			@Override
			public void onCounting(long millisUntilFinished) {
				// Ticks must be delivered through the main looper.
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				ticks.add(millisUntilFinished);
			}
		});
		countDown.start();
		// 1.5 s of fake time: past the first tick but short of the 3 s end, so there is no finish
		// yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(0, finished[0]);
		assertTrue(ticks.size() >= 1);
		// The first tick reports more than one interval left and at most the full 3000.
		assertTrue(ticks.get(0) <= 3000L && ticks.get(0) > 1000L);

		// 4.5 s in total, well past the end, so the finish must have run exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, finished[0]);
		// Each later tick reports strictly less time left than the one before.
		for (int i = 1; i < ticks.size(); i++) {
			assertTrue(ticks.get(i) < ticks.get(i - 1));
		}
	}
}
