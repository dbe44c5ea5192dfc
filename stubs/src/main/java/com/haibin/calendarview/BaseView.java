// Stand-in for CalendarView (haibin, the app's customised fork): the paints and cell sizes month and week views draw with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint, mSelectedLunarTextPaint,
            mOtherMonthLunarTextPaint, mSchemeLunarTextPaint, mSchemePaint, mSelectedPaint, mSchemeTextPaint,
            mSelectTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint;
    protected int mItemHeight, mItemWidth, mTextBaseLine;
    CalendarView mCalendarView;

    public BaseView(Context context) {
        super(context);
        mCurMonthTextPaint = textPaint(0xFF111111, 15);
        mOtherMonthTextPaint = textPaint(0xFFE1E1E1, 15);
        mCurMonthLunarTextPaint = textPaint(0xFFE1E1E1, 10);
        mSelectedLunarTextPaint = textPaint(0xFFFFFFFF, 10);
        mOtherMonthLunarTextPaint = textPaint(0xFFE1E1E1, 10);
        mSchemeLunarTextPaint = textPaint(0xFFE1E1E1, 10);
        mSchemeTextPaint = textPaint(0xFFFFFFFF, 15);
        mSelectTextPaint = textPaint(0xFFFFFFFF, 15);
        mCurDayTextPaint = textPaint(0xFFFF0000, 15);
        mCurDayLunarTextPaint = textPaint(0xFFFF0000, 10);
        mSchemePaint = textPaint(0xFF489DFF, 15);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint = textPaint(0x80CFCFCF, 15);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    private Paint textPaint(int color, float sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        return paint;
    }

    // Called before each drawing pass, once the cell sizes are known.
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return mCalendarView != null && mCalendarView.locationOf(calendar) >= 0;
    }

    // Square cells: seven to a row across the width.
    void measureItems(int width) {
        mItemWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = mItemWidth;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = (int) (mItemHeight / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2);
    }
}
