// Stand-in for CalendarView (haibin, the app's customised fork): the row of weekday names above the month.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        // Starts with no weekday labels, whereas the library's WeekBar inflates its own row of
        // names.
        super(context);
        setOrientation(HORIZONTAL);
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    // weekStart: 1 Sunday, 2 Monday, 7 Saturday.
    protected void onWeekStartChange(int weekStart) {
    }

    // Column of the day's weekday for the given week start.
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTimeInMillis(calendar.getTimeInMillis());
        return (date.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }
}
