// Stand-in for CalendarView (haibin, the app's customised fork): the vertical container of a CalendarView and its content.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    public CalendarLayout(Context context) {
        this(context, null);
    }

    /**
     * Only sets vertical orientation. The library's layout also handles the gestures that shrink
     * and expand the month and week views.
     */
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
