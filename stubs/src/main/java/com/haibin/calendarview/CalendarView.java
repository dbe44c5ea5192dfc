// Stand-in for CalendarView (haibin, the app's customised fork): shows one month (week bar over a month view), holds the scheme data, the selected day or range and the "ghost" days that cannot be reached from a check-in.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final int WEEK_START = 1;
    private int year, month;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener listener;
    private MonthView monthView;
    private WeekBar weekBar;
    private Calendar rangeStart, rangeEnd;
    private boolean startIsEndpoint, endIsEndpoint;
    // -1 none, -2 the whole month, n >= 0 days after the first booked day from day n + 1 on
    private int ghostItemStart = -1;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarRangeSelect(List<Calendar> calendars, boolean isEnd);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
    }

    public void setMonthView(Class<?> cls) {
        if (monthView != null) removeView(monthView);
        monthView = (MonthView) create(cls);
        monthView.mCalendarView = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setWeekBar(Class<?> cls) {
        if (weekBar != null) removeView(weekBar);
        weekBar = (WeekBar) create(cls);
        addView(weekBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekBar.onWeekStartChange(WEEK_START);
    }

    private View create(Class<?> cls) {
        try {
            return (View) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Taps always pick a single day; ranges are set with setSelectCalendarRange.
    public void setSelectRangeMode() {
    }

    public void update() {
        if (monthView != null) {
            monthView.requestLayout();
            monthView.invalidate();
        }
    }

    /**
     * Always gives 31 December 2055, whatever range is set. The library returns the maximum it was
     * configured with.
     */
    public Calendar getMaxRangeCalendar() {
        Calendar calendar = new Calendar();
        calendar.setYear(2055);
        calendar.setMonth(12);
        calendar.setDay(31);
        return calendar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    // Keys are Calendar.toString() (yyyyMMdd); the values are drawn in place of plain days.
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        update();
    }

    /**
     * Only moves the single shown month, with no paging or animation. There is no month pager or
     * week view to swipe between here, unlike the library.
     */
    public void scrollToCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        update();
    }

    public Calendar getMonthViewFirstDay() {
        return dayAt(1);
    }

    public Calendar getMonthViewEndDay() {
        return dayAt(daysInMonth());
    }

    // isStart/isEnd: whether start and end are the real check-in and check-out rather than the month's edges.
    public void setSelectCalendarRange(Calendar start, boolean isStart, Calendar end, boolean isEnd) {
        rangeStart = start;
        rangeEnd = end;
        startIsEndpoint = isStart;
        endIsEndpoint = isEnd;
        update();
        if (isStart && isEnd && listener != null && end.differ(start) > 0) {
            List<Calendar> days = new ArrayList<>();
            java.util.Calendar date = java.util.Calendar.getInstance();
            date.setTimeInMillis(start.getTimeInMillis());
            for (int i = 0; i <= end.differ(start); i++) {
                days.add(toCalendar(date));
                date.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            listener.onCalendarRangeSelect(days, true);
        }
    }

    public void clearSelectRange() {
        rangeStart = null;
        rangeEnd = null;
        ghostItemStart = -1;
        update();
    }

    public void setGhostItemStart(int ghostItemStart) {
        this.ghostItemStart = ghostItemStart;
        update();
    }

    // Whether the last day of the month can still be reached, so a stay can go on into the next month.
    public boolean isLastDayChoosable() {
        return ghostItemStart != -2 && firstBookedDay(ghostItemStart >= 0 ? ghostItemStart + 1 : 1) < 0;
    }

    void onDayClick(Calendar day) {
        if (!isEnabled(day)) {
            if (listener != null) listener.onCalendarOutOfRange(day);
            return;
        }
        rangeStart = day;
        rangeEnd = day;
        startIsEndpoint = true;
        endIsEndpoint = true;
        ghostItemStart = day.getDay() - 1;
        update();
        if (weekBar != null) weekBar.onDateSelected(day, WEEK_START, true);
        if (listener != null) listener.onCalendarSelect(day, true);
    }

    int daysInMonth() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        return date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    // Empty cells before day 1 in the first row.
    int monthOffset() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        return (date.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7;
    }

    Calendar dayAt(int day) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        Calendar plain = toCalendar(date);
        Calendar calendar = schemes == null ? null : schemes.get(plain.toString());
        if (calendar == null) return plain;
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(plain.isCurrentDay());
        calendar.setWeekend(plain.isWeekend());
        return calendar;
    }

    static Calendar toCalendar(java.util.Calendar date) {
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setCurrentMonth(true);
        int weekday = date.get(java.util.Calendar.DAY_OF_WEEK);
        calendar.setWeekend(weekday == java.util.Calendar.SATURDAY || weekday == java.util.Calendar.SUNDAY);
        java.util.Calendar now = java.util.Calendar.getInstance();
        calendar.setCurrentDay(now.get(java.util.Calendar.YEAR) == calendar.getYear()
                && now.get(java.util.Calendar.DAY_OF_YEAR) == date.get(java.util.Calendar.DAY_OF_YEAR));
        return calendar;
    }

    // -1 not selected; 0 a lone day, 1 check-in, 2 inside the range, 3 check-out.
    int locationOf(Calendar day) {
        if (rangeStart == null || rangeEnd == null || day.differ(rangeStart) < 0 || day.differ(rangeEnd) > 0) {
            return -1;
        }
        if (startIsEndpoint && day.equals(rangeStart)) return day.equals(rangeEnd) ? 0 : 1;
        if (endIsEndpoint && day.equals(rangeEnd)) return 3;
        return 2;
    }

    // A booked day (date type 1, or no room: price "-1") cannot be a check-in; after a check-in the days
    // up to the first booked one (a possible check-out) stay choosable and the rest become ghosts.
    boolean isEnabled(Calendar day) {
        if (day.getTimeInMillis() < toCalendar(java.util.Calendar.getInstance()).getTimeInMillis()) return false;
        if (ghostItemStart == -2) return false;
        int from = ghostItemStart + 1;
        if (ghostItemStart == -1 || day.getDay() < from) return !isBooked(day);
        int booked = firstBookedDay(from);
        return booked < 0 || day.getDay() <= booked;
    }

    private int firstBookedDay(int from) {
        for (int day = from; day <= daysInMonth(); day++) {
            if (isBooked(dayAt(day))) return day;
        }
        return -1;
    }

    private static boolean isBooked(Calendar day) {
        return day.getDateType() == 1 || (day.getPriceLabel() != null && day.getPriceLabel().endsWith("-1"));
    }
}
