/*
 * Builds a test screen that, after the base init, creates a CalendarSelecterView and appends it to
 * the injected main layout.
 */
package com.t139.rrz;

import android.widget.LinearLayout;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.ui.calendar.CalendarSelecterView;

import java.util.Calendar;

public class TestActivity extends BaseActivity {
    @ViewInject(R.id.main_lly)
    private LinearLayout layout;

    @Override
    public int getLayoutId() {
        return R.layout.test_activity;
    }

    @Override
    public void init() {
        super.init();
        addLastMonthCalender();
    }

    private void addLastMonthCalender() {
        CalendarSelecterView lastMonthGrideView = new CalendarSelecterView(TestActivity.this);
        // Reads the current year and month from the default calendar; both stay local to this
        // method.
        Calendar lastMonthCalendar = Calendar.getInstance();
        int lastMonthYear = lastMonthCalendar.get(Calendar.YEAR);
        int month = lastMonthCalendar.get(Calendar.MONTH);


        // Added without explicit parameters, so the LinearLayout supplies its default layout
        // params.
        layout.addView(lastMonthGrideView);
    }
}
