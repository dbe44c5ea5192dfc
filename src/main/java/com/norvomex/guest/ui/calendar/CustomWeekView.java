/*
 * Draws each day cell of the calendar library's week row. The selected day gets a blurred circle,
 * today gets a light grey circle when unselected, and a day carrying a scheme gets a white badge
 * with the scheme text in the top-right corner plus a small dot near the bottom edge.
 * onPreviewHook sets the circle radius and one text size from the current cell size. The draw
 * hooks then share that radius and a set of paints, several of which are recoloured on every call.
 */
package com.norvomex.guest.ui.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class CustomWeekView extends WeekView {
    private Paint schemeTextPaint;
    /**
     * Accent-coloured, centred paint for the lunar line of a day with a solar term; its size is
     * copied from the current-month lunar paint in onPreviewHook.
     */
    private Paint selectedTextPaint;
    private Paint dotPaint;
    private Paint selectedBackgroundPaint;

    private Paint schemeBadgePaint;

    /**
     * Shared by the selected circle and today's background circle, so both are the same size; it
     * stays zero until onPreviewHook runs.
     */
    private int circleRadius;
    private float badgeRadius, dotRadius, textBaseline;
    private int badgeMargin;

    //background colors
    private static final int SELECTED_BG_COLOR = 0XFFEAEAEA;

    //text colors
    private static final int ACCENT_COLOR = 0xFF489DFF;

    /**
     * Rounds dp to the nearest pixel: 7 dp at density 2.75 is 19.25, plus 0.5, truncated to 19.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public CustomWeekView(Context context) {
        super(context);
        schemeTextPaint = new Paint();
        schemeTextPaint.setTextSize(dpToPx(context, 8));
        schemeTextPaint.setColor(Color.WHITE);
        schemeTextPaint.setAntiAlias(true);

        selectedTextPaint = new Paint();
        selectedTextPaint.setColor(ACCENT_COLOR);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);

        schemeBadgePaint = new Paint();
        schemeBadgePaint.setAntiAlias(true);
        schemeBadgePaint.setStyle(Paint.Style.FILL);
        schemeBadgePaint.setTextAlign(Paint.Align.CENTER);
        schemeBadgePaint.setFakeBoldText(true);
        schemeBadgePaint.setColor(Color.WHITE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.RED);

        selectedBackgroundPaint = new Paint();
        selectedBackgroundPaint.setAntiAlias(true);
        selectedBackgroundPaint.setStyle(Paint.Style.FILL);
        selectedBackgroundPaint.setColor(SELECTED_BG_COLOR);

        badgeRadius = dpToPx(getContext(), 7);
        badgeMargin = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);

        Paint.FontMetrics metrics = schemeBadgePaint.getFontMetrics();
        // Starts at the badge centre, moves down by half the full font height, back up by the
        // descent, then down another 1 dp; the metrics come from schemeBadgePaint, whose text size
        // is left at its default.
        textBaseline = badgeRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);

        // BlurMaskFilter is not drawn under hardware acceleration on many Android versions, so the
        // view switches to a software layer; the second setLayerType call leaves schemeBadgePaint
        // as the layer's paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // A SOLID blur keeps the circle's fill and adds a 28-pixel soft halo outside it.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeBadgePaint);
        schemeBadgePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        selectedTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division by 11 happens before the multiply: a 100-pixel short side gives 100/11
        // = 9, times 5 = 45, a little under half the side.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelectedStartDate) {
        // x is the cell's left edge, so the circle is centred in the cell.
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // dotPaint is shared by every cell, so its colour is set on each call: white on the
        // selected day, grey elsewhere.
        if (isSelected(calendar))
            dotPaint.setColor(Color.WHITE);
        else
            dotPaint.setColor(0xFF888888);

        int cx = x + mItemWidth / 2;
        // The dot sits three badge margins above mItemHeight: with the 3 dp margin that is 9 dp.
        int cy = mItemHeight - 3 * badgeMargin;
        canvas.drawCircle(cx, cy, dotRadius, dotPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int marginLeft = x;
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // The negative offset lifts the day number above mTextBaseLine by a sixth of mItemHeight.
        int dayTextBaseLineY = -mItemHeight / 6;

        //draw background circle when the day is not selected
        if (calendar.isCurrentDay() && !isSelected) {
            // Only an unselected today gets the grey circle; a selected day already has
            // onDrawSelected's circle.
            canvas.drawCircle(cx, cy, circleRadius, selectedBackgroundPaint);
        }

        if (hasScheme) {
            // With a 3 dp margin and a 7 dp radius, the badge centre sits 10 dp below the top and
            // 6.5 dp in from the right edge; the text starts 10 dp from the right because
            // schemeTextPaint keeps the default left alignment.
            canvas.drawCircle(marginLeft + mItemWidth - badgeMargin - badgeRadius / 2, badgeMargin + badgeRadius, badgeRadius, schemeBadgePaint);
            schemeTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), marginLeft + mItemWidth - badgeMargin - badgeRadius, badgeMargin + textBaseline, schemeTextPaint);
        }

        int topY = mTextBaseLine;
        int subTopY = mTextBaseLine + mItemHeight / 10;

        // The base class's text paints are shared across cells, so both branches set all six
        // colours; otherwise a weekend's accent colour would carry into the next weekday drawn.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(ACCENT_COLOR);
            mCurMonthLunarTextPaint.setColor(ACCENT_COLOR);
            mSchemeTextPaint.setColor(ACCENT_COLOR);
            mSchemeLunarTextPaint.setColor(ACCENT_COLOR);
            this.mOtherMonthLunarTextPaint.setColor(ACCENT_COLOR);
            mOtherMonthTextPaint.setColor(ACCENT_COLOR);
        } else {
            mCurMonthTextPaint.setColor(0xFF333333);
            mCurMonthLunarTextPaint.setColor(0xFFCFCFCF);
            mSchemeTextPaint.setColor(0xFF333333);
            mSchemeLunarTextPaint.setColor(0xFFCFCFCF);
            mOtherMonthTextPaint.setColor(0xFFE1E1E1);
            this.mOtherMonthLunarTextPaint.setColor(0xFFE1E1E1);
        }

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, topY + dayTextBaseLineY,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, subTopY,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, topY + dayTextBaseLineY,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, subTopY,
                    TextUtils.isEmpty(calendar.getSolarTerm()) ? mSchemeLunarTextPaint : selectedTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, topY + dayTextBaseLineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, subTopY,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            TextUtils.isEmpty(calendar.getSolarTerm()) ? (calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint) : selectedTextPaint);
        }
    }

}
