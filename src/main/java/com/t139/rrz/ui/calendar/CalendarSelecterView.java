/*
 * Builds the grid in two passes. buildDays recreates the week rows for the chosen year and month
 * and tags each real day cell with its date string. notifyAllData then shows the background of
 * every tagged cell whose date is in the sign list. setTime runs both passes, while setSignBeans
 * and notifyAllData run only the second, so the cells survive changes to the sign list.
 */
package com.t139.rrz.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.beans.SignBean;
import com.t139.rrz.utils.CommonUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month grid (weeks start on Sunday) that marks the signed days. It shows the current month
 * until setTime is called. The sign list is kept by reference, so notifyAllData redraws after the
 * caller changed it.
 */
public class CalendarSelecterView extends LinearLayout {

	private final LayoutInflater inflater;
	private final TextView titleTv;
	private final LinearLayout weeksLayout;
	private int year;
	private int month;
	private List<SignBean.SignDateBean> signBeans;

	public CalendarSelecterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.calendar_view, this, true);
		titleTv = (TextView) findViewById(R.id.title_tv);
		weeksLayout = (LinearLayout) findViewById(R.id.day_of_month);
		Calendar now = Calendar.getInstance();
		setTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void setTime(int year, int month) {
		this.year = year;
		this.month = month;
		buildDays();
		notifyAllData();
	}

	public void setSignBeans(List<SignBean.SignDateBean> signBeans) {
		this.signBeans = signBeans;
		notifyAllData();
	}

	/** Re-reads the sign list and marks the days in it. */
	public void notifyAllData() {
		// The dates go into a set so each cell is checked in constant time. Null beans and null
		// dates are skipped, and a null list unmarks every cell.
		Set<String> signed = new HashSet<>();
		if (signBeans != null) {
			for (SignBean.SignDateBean bean : signBeans) {
				if (bean != null && bean.getYmd() != null) {
					signed.add(bean.getYmd());
				}
			}
		}
		for (int w = 0; w < weeksLayout.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) weeksLayout.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				View cell = week.getChildAt(d);
				Object ymd = cell.getTag();
				// Padding cells before and after the month have no tag and are never marked.
				if (ymd == null) {
					continue;
				}
				cell.findViewById(R.id.calendar_cell_bg)
						.setVisibility(signed.contains(ymd) ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	private void buildDays() {
		weeksLayout.removeAllViews();
		Calendar cal = Calendar.getInstance();
		// clear() drops the time of day and the other fields, so only the year, month and day set
		// here count.
		cal.clear();
		cal.set(year, month, 1);
		titleTv.setText(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
		// cells carry the date as the sign list has it
		String today = CommonUtils.getFormatDate(Calendar.getInstance().getTime());
		// Padding cells before day 1: 0 when the month starts on Sunday, 6 when it starts on
		// Saturday.
		int blanks = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds up to whole weeks. For example, a 31-day month starting on Friday has 5 blanks,
		// and (5 + 31 + 6) / 7 * 7 = 42 cells, or six rows.
		int cells = (blanks + days + 6) / 7 * 7;
		LinearLayout week = null;
		for (int i = 0; i < cells; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(getContext());
				week.setOrientation(HORIZONTAL);
				weeksLayout.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			View cell = inflater.inflate(R.layout.calendar_cell_view, week, false);
			TextView dayTv = (TextView) cell.findViewById(R.id.calendar_cell_day);
			// The cell index minus the blanks gives the day. Values below 1 or above the month's
			// length are padding and get no text or tag.
			int day = i - blanks + 1;
			if (day >= 1 && day <= days) {
				cal.set(Calendar.DAY_OF_MONTH, day);
				String ymd = CommonUtils.getFormatDate(cal.getTime());
				cell.setTag(ymd);
				dayTv.setText(String.valueOf(day));
				if (ymd.equals(today)) {
					dayTv.setTextColor(Color.RED);
				}
			}
			week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
