/*
 * A LinearLayout that the calendar library's CalendarLayout can take as its scroll child. It
 * always answers false when asked whether it is scrolled to the top.
 */
package com.norvomex.guest.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.haibin.calendarview.CalendarLayout;

public class CalendarLinearLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {

    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isScrollToTop() {
        return false;
    }
}
