// Stand-in for CalendarView (haibin, the app's customised fork): one month laid out in week rows, drawn through the fork's hooks; a tap on a day goes to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class MonthView extends BaseView {
    private float downX, downY;

    public MonthView(Context context) {
        super(context);
    }

    protected void onLoopStart(int x, int y) {
    }

    // location: 0 lone selected day, 1 range start, 2 inside, 3 range end; disabled: 1 not choosable, 2 choosable.
    protected abstract void onDrawBackground(Canvas canvas, Calendar calendar, int x, int y, int location, int disabled);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    // location -1 when the day is not selected.
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, int location, boolean isEnabled);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureItems(width);
        int rows = mCalendarView == null ? 0 : (mCalendarView.monthOffset() + mCalendarView.daysInMonth() + 6) / 7;
        setMeasuredDimension(width, rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null) return;
        measureItems(getWidth());
        onPreviewHook();
        int offset = mCalendarView.monthOffset();
        for (int day = 1; day <= mCalendarView.daysInMonth(); day++) {
            int index = offset + day - 1;
            // Only the month's own days are drawn, so the cells before day 1 and after the last
            // day stay empty. The library fills them with the neighbouring months' days by
            // default.
            int x = getPaddingLeft() + index % 7 * mItemWidth;
            int y = index / 7 * mItemHeight;
            Calendar calendar = mCalendarView.dayAt(day);
            int location = mCalendarView.locationOf(calendar);
            boolean enabled = mCalendarView.isEnabled(calendar);
            boolean hasScheme = calendar.hasScheme();
            onLoopStart(x, y);
            if (location >= 0) {
                onDrawBackground(canvas, calendar, x, y, location, enabled ? 2 : 1);
                // The return value is ignored here. In the library, false from onDrawSelected
                // keeps onDrawScheme from drawing a selected day.
                onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, location, enabled);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                clickAt(event.getX(), event.getY());
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void clickAt(float x, float y) {
        if (mCalendarView == null || mItemWidth <= 0) return;
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int day = (int) (y / mItemHeight) * 7 + col - mCalendarView.monthOffset() + 1;
        if (col >= 0 && col < 7 && day >= 1 && day <= mCalendarView.daysInMonth()) {
            mCalendarView.onDayClick(mCalendarView.dayAt(day));
        }
    }
}
