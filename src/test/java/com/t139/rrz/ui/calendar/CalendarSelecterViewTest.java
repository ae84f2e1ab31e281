/*
 * Checks which day cells of CalendarSelecterView show the signed mark. Cells are found by their
 * yyyy-MM-dd tag, and the mark is the visibility of the cell's background view. The first test
 * shows February 2024 and gives a sign list that also holds a March date. It then appends to that
 * same list and asks for a redraw. The second test checks that a new view shows the current month
 * without setTime.
 */
package com.t139.rrz.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.t139.mz.R;
import com.t139.rrz.beans.SignBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarSelecterViewTest {

	/**
	 * Only the date string is set; the view matches signs by it.
	 */
	private static SignBean.SignDateBean sign(String ymd) {
		SignBean.SignDateBean bean = new SignBean.SignDateBean();
		bean.setYmd(ymd);
		return bean;
	}

	private static int mark(CalendarSelecterView view, String ymd) {
		// Throws a NullPointerException if no cell carries the tag, so only dates of the shown
		// month may be passed.
		return view.findViewWithTag(ymd).findViewById(R.id.calendar_cell_bg).getVisibility();
	}

	@Test
	public void marksTheSignedDaysOfTheMonthItShowsAndFollowsTheCallersList() {
		CalendarSelecterView view = new CalendarSelecterView(RuntimeEnvironment.getApplication());
		// The month argument is zero-based, as in java.util.Calendar.
		view.setTime(2024, 1); // February 2024
		List<SignBean.SignDateBean> signed = new ArrayList<>();
		signed.add(sign("2024-02-03"));
		// 2024 is a leap year, so a cell for the 29th exists.
		signed.add(sign("2024-02-29"));
		signed.add(sign("2024-03-01"));
		view.setSignBeans(signed);

		assertEquals(View.VISIBLE, mark(view, "2024-02-03"));
		assertEquals(View.VISIBLE, mark(view, "2024-02-29"));
		assertEquals(View.INVISIBLE, mark(view, "2024-02-04"));
		// Dates outside the shown month get no cell, even when signed.
		assertNull(view.findViewWithTag("2024-03-01"));

		// signing today appends to the same list, then asks for a redraw
		signed.add(sign("2024-02-04"));
		// The view keeps the caller's list, so the appended entry is seen after notifyAllData.
		view.notifyAllData();
		assertEquals(View.VISIBLE, mark(view, "2024-02-04"));
	}

	@Test
	public void showsTheCurrentMonthWithoutSetTime() {
		CalendarSelecterView view = new CalendarSelecterView(RuntimeEnvironment.getApplication());
		// Built in the tag format from the JVM's current date and default time zone.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		assertNotNull(view.findViewWithTag(today));
	}
}
