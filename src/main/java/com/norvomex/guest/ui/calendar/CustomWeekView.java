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

/**
 * Week row of the calendar; each overridden hook draws one day cell, and x is that cell's left
 * edge.
 */
public class CustomWeekView extends WeekView {
    private Paint schemeTextPaint;
    private Paint selectedTextPaint;
    private Paint dotPaint;
    private Paint selectedBackgroundPaint;

    private Paint schemeBadgePaint;

    private int circleRadius;
    private float badgeRadius, dotRadius, textBaseline;
    private int badgeMargin;

    //background colors
    private static final int SELECTED_BG_COLOR = 0XFFEAEAEA;

    //text colors
    private static final int ACCENT_COLOR = 0xFF489DFF;

    /**
     * Rounds to the nearest whole pixel: 7 dp at density 2.625 is 18.375, plus 0.5 gives 18.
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
        // Baseline of the badge text, measured from badgeMargin. It starts at the badge's vertical
        // centre (badgeRadius), adds half the font's full height less its descent, then adds 1 dp.
        textBaseline = badgeRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);

        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        i.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

        // BlurMaskFilter is not drawn by hardware-accelerated canvases on older platforms, so a
        // software layer is set before the filter is applied.
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeBadgePaint);
        schemeBadgePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void d() {
        selectedTextPaint.setTextSize(d.getTextSize());
        // Integer division comes first, so the result is a multiple of 5: a minimum of 88 gives 88
        // / 11 = 8, times 5 = 40.
        circleRadius = Math.min(q, p) / 11 * 5;
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean isSelectedStartDate) {
        int cx = x + q / 2;
        int cy = p / 2;
        canvas.drawCircle(cx, cy, circleRadius, i);
        return true;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x) {
        // One paint serves every cell, so its colour is set again on each call.
        if (a(calendar))
            dotPaint.setColor(Color.WHITE);
        else
            dotPaint.setColor(0xFF888888);

        int cx = x + q / 2;
        // The dot sits three badge margins above p: with the 3 dp margin that is 9 dp.
        int cy = p - 3 * badgeMargin;
        canvas.drawCircle(cx, cy, dotRadius, dotPaint);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int marginLeft = x;
        int cx = x + q / 2;
        int cy = p / 2;
        // The negative offset lifts the day number above r by a sixth of p.
        int dayTextBaseLineY = -p / 6;

        //draw background circle when the day is not selected
        if (calendar.e() && !isSelected) {
            canvas.drawCircle(cx, cy, circleRadius, selectedBackgroundPaint);
        }

        if (hasScheme) {
            // The badge sits in the top right corner, with its top edge badgeMargin below the cell
            // top.
            canvas.drawCircle(marginLeft + q - badgeMargin - badgeRadius / 2, badgeMargin + badgeRadius, badgeRadius, schemeBadgePaint);
            // The scheme colour is per day and is set on each draw, because the text paint is
            // shared.
            schemeTextPaint.setColor(calendar.h());
            canvas.drawText(calendar.g(), marginLeft + q - badgeMargin - badgeRadius, badgeMargin + textBaseline, schemeTextPaint);
        }

        int topY = r;
        int subTopY = r + p / 10;

        // Both branches set all six paints, because they are shared and would otherwise keep the
        // previous cell's colours.
        if (calendar.j() && calendar.d()) {
            b.setColor(ACCENT_COLOR);
            d.setColor(ACCENT_COLOR);
            j.setColor(ACCENT_COLOR);
            g.setColor(ACCENT_COLOR);
            this.f.setColor(ACCENT_COLOR);
            c.setColor(ACCENT_COLOR);
        } else {
            b.setColor(0xFF333333);
            d.setColor(0xFFCFCFCF);
            j.setColor(0xFF333333);
            g.setColor(0xFFCFCFCF);
            c.setColor(0xFFE1E1E1);
            this.f.setColor(0xFFE1E1E1);
        }

        // Selected styling wins over scheme styling, and scheme styling wins over plain styling.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx, topY + dayTextBaseLineY,
                    k);
            canvas.drawText(calendar.f(), cx, subTopY,
                    e);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), cx, topY + dayTextBaseLineY,
                    calendar.d() ? j : c);
            canvas.drawText(calendar.f(), cx, subTopY,
                    TextUtils.isEmpty(calendar.l()) ? g : selectedTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx, topY + dayTextBaseLineY,
                    calendar.e() ? l : calendar.d() ? b : c);
            canvas.drawText(calendar.f(), cx, subTopY,
                    calendar.e() ? m :
                            TextUtils.isEmpty(calendar.l()) ? (calendar.d() ? d : f) : selectedTextPaint);
        }
    }

}
