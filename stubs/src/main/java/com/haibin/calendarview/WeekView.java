// Stand-in for CalendarView (haibin, the app's customised fork): one week row (the week of today), drawn through the hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureItems(width);
        setMeasuredDimension(width, mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems(getWidth());
        onPreviewHook();
        java.util.Calendar date = java.util.Calendar.getInstance();
        int thisMonth = date.get(java.util.Calendar.MONTH);
        date.add(java.util.Calendar.DAY_OF_MONTH, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++) {
            Calendar calendar = CalendarView.toCalendar(date);
            calendar.setCurrentMonth(date.get(java.util.Calendar.MONTH) == thisMonth);
            int x = getPaddingLeft() + i * mItemWidth;
            boolean selected = isSelected(calendar);
            // These days are never looked up in the scheme data, so hasScheme is always false and
            // onDrawScheme never runs, unlike the library.
            boolean hasScheme = calendar.hasScheme();
            if (selected) {
                onDrawSelected(canvas, calendar, x, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x);
            }
            onDrawText(canvas, calendar, x, hasScheme, selected);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }
}
