/*
 * A week-day header for the calendar library. It inflates a row of TextViews, labels them from
 * chinese_week_string_array shifted by the week's first day, and marks the selected date's column
 * as selected.
 */
package com.norvomex.guest.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;
import com.haibin.calendarview.Calendar;
import com.norvomex.guest.R;

public class CustomWeekBar extends WeekBar {

    /**
     * Child index currently marked selected. It starts at 0, so the first onDateSelected clears
     * child 0 before selecting the new column.
     */
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        // onWeekStartChange casts every child to TextView, so the inflated layout must contain only
        // TextViews.
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
        int horizontalPadding = CustomMonthView.dpToPx(context, 10);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    @Override
    protected void onDateSelected(Calendar day, int weekStart, boolean showWeek) {
        // The previous column is cleared before the new one is set, so at most one child stays
        // selected.
        getChildAt(selectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(day, weekStart);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekText(i, weekStart));
        }
    }

    /**
     * weekStart 1 uses the index as is, 2 shifts by one and wraps 6 to 0, and any other value
     * shifts back by one and wraps 0 to 6. With weekStart 2, column 0 shows entry 1 and column 6
     * shows entry 0. The array is reloaded on every call.
     */
    private String getWeekText(int index, int weekStart) {
        String[] whiteStringArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);

        if (weekStart == 1) {
            return whiteStringArray[index];
        } else if (weekStart == 2) {
            return whiteStringArray[index == 6 ? 0 : index + 1];
        } else {
            return whiteStringArray[(index == 0 ? 6 : index - 1)];
        }
    }
}
