/*
 * Draws each day cell of a booking calendar month on top of the calendar library's MonthView.
 * onDrawBackground paints a stay-range shape chosen by the cell's location code. onDrawText then
 * draws the day number or a fixed label, an outline for today, a price label, a crossed-out mark,
 * a Glide-loaded avatar and a round scheme badge. The paints are configured once in the
 * constructor and only recoloured while drawing, so a colour left by one cell carries into the
 * next unless a branch overwrites it. dpToPx rounds dp sizes to pixels for this class and for
 * CustomWeekBar.
 */
package com.norvomex.guest.ui.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.norvomex.guest.R;
import com.norvomex.guest.convert.ContextTransformation;

public class CustomMonthView extends MonthView {

    private int dayRadius;

    /**
     * White, fake-bold 10dp text for the scheme badge. Its colour is replaced by getSchemeColor()
     * each time a badge is drawn.
     */
    private Paint schemeTextPaint = new Paint();

    /**
     * Centre-aligned 11dp paint for the date text of selected days and of days that have a
     * getDayName() value.
     */
    protected Paint dayTextPaint = new Paint();

    private Paint highlightTextPaint = new Paint();

    private Paint redPaint = new Paint();

    /**
     * 0.5dp stroke in the primary colour that outlines today's cell.
     */
    private Paint borderPaint = new Paint();

    /**
     * Fill for the range shapes. onDrawBackground recolours it from the disabled code before
     * drawing.
     */
    private Paint backgroundPaint = new Paint();

    /**
     * Filtered, dithered paint used when the avatar bitmap is scaled into its rect.
     */
    private Paint bitmapPaint = new Paint();

    /**
     * 20dp centre-aligned paint for the "/" drawn over crossed-out days.
     */
    private Paint bigTextPaint = new Paint();

    /**
     * 12dp centre-aligned paint for the price label. Its colour is set per cell in onDrawText,
     * except for selected cells.
     */
    private Paint lunarTextPaint = new Paint();

    /**
     * Filled, fake-bold badge background. Its font metrics also feed schemeTextOffset in the
     * constructor.
     */
    private Paint schemeBackgroundPaint = new Paint();

    /**
     * 7dp. Radius of the badge corners and the unit for the badge's width and position.
     */
    private float cornerRadius;

    /**
     * Distance from the cell top to the badge text baseline, computed once in the constructor.
     */
    private float schemeTextOffset;

    /**
     * 3dp inset used for today's outline, the avatar rect and the badge text.
     */
    private int padding;

    private float offset;

    /**
     * Configures every paint once. Afterwards the draw methods change only paint colours, never
     * sizes or styles.
     */
    public CustomMonthView(Context context) {
        super(context);
        schemeTextPaint.setTextSize(dpToPx(context, 10));
        schemeTextPaint.setColor(Color.WHITE);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        mSchemePaint.setStyle(Paint.Style.STROKE);

        mCurMonthTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setTextSize(dpToPx(context, 10));

        dayTextPaint.setFakeBoldText(false);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextSize(dpToPx(context, 11));
        dayTextPaint.setTextAlign(Paint.Align.CENTER);

        highlightTextPaint.setColor(0xff489dff);
        highlightTextPaint.setAntiAlias(true);
        highlightTextPaint.setTextAlign(Paint.Align.CENTER);

        schemeBackgroundPaint.setAntiAlias(true);
        schemeBackgroundPaint.setStyle(Paint.Style.FILL);
        schemeBackgroundPaint.setTextAlign(Paint.Align.CENTER);
        schemeBackgroundPaint.setFakeBoldText(true);
        schemeBackgroundPaint.setColor(context.getResources().getColor(R.color.light_forest_green));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(context.getResources().getColor(R.color.gray_30));

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setTextSize(dpToPx(context, 20));
        bigTextPaint.setColor(context.getResources().getColor(R.color.gray_120));
        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);

        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setColor(context.getResources().getColor(R.color.gray_80));
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextSize(dpToPx(context, 12));
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        borderPaint.setStrokeWidth(dpToPx(context, 0.5f));

        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setTextAlign(Paint.Align.CENTER);
        redPaint.setColor(0xffff0000);

        cornerRadius = CustomMonthView.dpToPx(getContext(), 7);
        padding = CustomMonthView.dpToPx(getContext(), 3);
        offset = dpToPx(context, 2);
        Paint.FontMetrics gregorianFestivalFontMetrics = schemeBackgroundPaint.getFontMetrics();
        // Starts at the badge's vertical centre (cornerRadius), goes down half the font's full
        // height, comes back up by its descent, then adds 1dp. With cornerRadius 14, top −11,
        // bottom 3, descent 2.6 and 1dp = 2 px, that is 14 − 2.6 + 7 + 2 = 20.4 px below cy.
        schemeTextOffset = cornerRadius - gregorianFestivalFontMetrics.descent + (gregorianFestivalFontMetrics.bottom - gregorianFestivalFontMetrics.top) / 2 + CustomMonthView.dpToPx(getContext(), 1);

        // BlurMaskFilter renders only in software, so the view is put on a software layer. The
        // second call keeps that layer type and makes schemeBackgroundPaint the layer's paint in
        // place of mSelectedPaint.
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(LAYER_TYPE_SOFTWARE, schemeBackgroundPaint);
    }

    @Override
    protected void onPreviewHook() {
        highlightTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division runs before the multiply. A 100 × 120 cell gives 100 / 11 = 9, then 9 ×
        // 5 = 45.
        dayRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onDrawBackground(Canvas canvas, Calendar calendarDate, int x, int y, int location, int disabled) {
        int centerX = x + mItemWidth / 2;
        int centerY = y + mItemHeight / 2;
        int rectHeight = mItemHeight / 6;

        Log.d("CustomMonthView", "onDrawBackground " + "day: " + calendarDate.getMonth() + "月" + calendarDate.getDay() + "日, " + "x:" + x + ", y:" + y + ", location:" + location);
        // Codes 2 and 3 pick the same colour. Any other code, 0 included, keeps the colour the
        // previous call left in backgroundPaint.
        if (disabled == 1) {
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.gray_30));
        } else if(disabled == 2) {
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.calendar_order_background));
        } else if(disabled == 3) {
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.calendar_order_background));
        }


        // Each shape is mItemWidth tall around centerY. 0 draws a lone circle, 1 a circle plus a bar to the
        // right, 2 a full-width bar, and 3 a bar from the left into a circle. Other values draw
        // nothing.
        switch (location) {
            case 0:
                canvas.drawCircle(centerX, centerY, mItemWidth / 2.0f, backgroundPaint);
                break;
            case 1:
                canvas.drawCircle(centerX, centerY, mItemWidth / 2.0f, backgroundPaint);
                // With x = 0, mItemWidth 100 and centerY 60, the circle has radius 50 at (50, 60)
                // and the bar covers 50–100 by 10–110. The bar reaches the cell's right edge, so
                // it joins the next cell's shape.
                canvas.drawRect(new RectF(centerX, centerY - mItemWidth / 2, mItemWidth + x, centerY + mItemWidth / 2), backgroundPaint);
                break;
            case 2:
                canvas.drawRect(new RectF(x, centerY - mItemWidth / 2, mItemWidth + x, centerY + mItemWidth / 2), backgroundPaint);
                break;
            case 3:
                canvas.drawCircle(centerX, centerY, mItemWidth / 2.0f, backgroundPaint);
                canvas.drawRect(new RectF(x, centerY - mItemWidth / 2, centerX, centerY + mItemWidth / 2), backgroundPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Draws nothing. Selected cells get their look from the location shapes in onDrawBackground
     * and from the white text in onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar day, int cx, int cy, boolean hasScheme) {
        return false;
    }

    /**
     * Left empty, because the scheme badge is drawn at the end of onDrawText.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendarDate, int x, int y) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onDrawText(Canvas canvas, Calendar day, int cx, int cy, boolean hasScheme, int location, boolean isEnabled) {
        // Any non-negative location counts as selected, and its text goes white whatever getDateType() and
        // getReservationType() say.
        boolean isSelected = location >= 0;
        int centerX = cx + mItemWidth / 2;
        int centerY = cy + mItemHeight / 2;

        Log.d("CustomMonthView", "day: " + day.getMonth() + "月" + day.getDay() + "日, " + "x:" + cx + ", y:" + cy + ", datetype:" + day.getDateType() + ", getReservationType:" + day.getReservationType());

        // The outline's height is based on mItemWidth, not mItemHeight. With padding 6 and
        // mItemWidth 100, it runs from cx − 6 to cx + 106 and from cy + 1.5 to cy + 112.
        if (day.isCurrentDay()) {
            canvas.drawRect(cx - padding,
                    cy + padding * 0.25f,
                    cx + mItemWidth + padding,
                    cy + mItemWidth + padding * 2,
                    borderPaint);
        }

        // Selection beats enablement. The selected branch leaves lunarTextPaint as the previous
        // cell set it, and an enabled day with a getDateType() outside 0–2 changes no paint at
        // all.
        if (isSelected) {
            this.mCurMonthTextPaint.setColor(Color.WHITE);
            dayTextPaint.setColor(Color.WHITE);
        } else if (isEnabled) {
            // text colours depend on the date type and the reservation type
            if (day.getDateType() == 0) {
                this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
                dayTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
                lunarTextPaint.setColor(getContext().getResources().getColor(R.color.gray_80));

                // Only getDateType() 0 sets default colours first. In every branch, a getReservationType() outside 0–2 leaves
                // mCurMonthTextPaint and dayTextPaint unchanged, which in the other branches means the previous
                // cell's colours.
                if (day.getReservationType() == 0) {
                    this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
                } else if (day.getReservationType() == 1) {
                    this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_30));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_30));
                } else if (day.getReservationType() == 2) {
                    this.mCurMonthTextPaint.setColor(Color.WHITE);
                    dayTextPaint.setColor(Color.WHITE);
                }

            } else if (day.getDateType() == 1) {
                lunarTextPaint.setColor(getContext().getResources().getColor(R.color.gray_50));

                if (day.getReservationType() == 0) {
                    this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_50));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_50));
                } else if (day.getReservationType() == 1) {
                    this.mCurMonthTextPaint.setColor(Color.WHITE);
                    dayTextPaint.setColor(Color.WHITE);
                } else if (day.getReservationType() == 2) {
                    this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                }
            } else if (day.getDateType()  == 2) {
                lunarTextPaint.setColor(getContext().getResources().getColor(R.color.gray_80));

                if (day.getReservationType() == 0) {
                    this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
                } else if (day.getReservationType() == 1) {
                    this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                } else if (day.getReservationType() == 2) {
                    this.mCurMonthTextPaint.setColor(Color.WHITE);
                    dayTextPaint.setColor(Color.WHITE);
                }
            }
        } else {
            // Disabled days get exactly the colours of enabled days with getDateType() 1.
            lunarTextPaint.setColor(getContext().getResources().getColor(R.color.gray_50));

            if (day.getReservationType() == 0) {
                this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_50));
                dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_50));
            } else if (day.getReservationType() == 1) {
                this.mCurMonthTextPaint.setColor(Color.WHITE);
                dayTextPaint.setColor(Color.WHITE);
            } else if (day.getReservationType() == 2) {
                this.mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
            }
        }

        // Lifts the date text a sixth of mItemHeight above mTextBaseLine + cy; for example, mItemHeight = 120 moves it up 20 px.
        int top = -mItemHeight / 6;

        String dateText = "";
        // Locations 0 and 1 show "入住", 3 shows "退房" and 2 shows the day number. Negative locations
        // show getDayName() when it is set. Locations above 3 draw an empty string.
        if (location == 1 || location == 0) {
            dateText = "入住";
        } else if (location == 3) {
            dateText = "退房";
        } else if (location == 2) {
            dateText = String.valueOf(day.getDay());
        } else if (location < 0) {
            dateText = TextUtils.isEmpty(day.getDayName()) ? String.valueOf(day.getDay()) : day.getDayName();
        }

        // mCurMonthTextPaint is used only for an unselected day with no getDayName() text; every other case uses
        // dayTextPaint.
        canvas.drawText(dateText,
                centerX,
                mTextBaseLine + cy + top,
                TextUtils.isEmpty(day.getDayName()) && !isSelected ? mCurMonthTextPaint : dayTextPaint);

        // A label ending in "-1" is blanked for selected or enabled days and replaced by the
        // literal "无房" otherwise. Any other label is drawn unchanged, mItemHeight / 10 below the
        // baseline (12 px for a 120 px cell).
        if (!TextUtils.isEmpty(day.getPriceLabel())) {

            String priceLabel = day.getPriceLabel();

            if (priceLabel.endsWith("-1")) {
                if (isSelected || isEnabled) {
                    priceLabel = "";
                } else {
                    priceLabel = "无房";
                }
            }

            canvas.drawText(
                    priceLabel,
                    centerX,
                    mTextBaseLine + cy + mItemHeight / 10,
                    lunarTextPaint
            );
        }

        // Drawn at the same point as the date text, so the "/" sits over it.
        if (day.isCrossedOut()) {
            canvas.drawText("/", centerX, mTextBaseLine + cy + top, bigTextPaint);
        }

        // An avatar is drawn only for background locations 0 and 1, and only when a user icon URL
        // is set.
        if ((day.getBgLocation() == 0 || day.getBgLocation() == 1) && !TextUtils.isEmpty(day.getUserIcon())) {

            Rect rect = new Rect(
                    cx,
                    cy,
                    cx + mItemWidth,
                    cy + mItemWidth
            );

            // The inset is padding on the left, top and bottom but 2 × padding on the right. With
            // mItemWidth = 100 and padding 6, the rect is 82 wide and 88 tall.
            Rect drawable = new Rect(
                    cx + padding,
                    centerY - mItemWidth / 2 + padding,
                    cx + mItemWidth - padding * 2,
                    centerY + mItemWidth / 2 - padding
            );

            // A bitmap from Glide's memory cache arrives during this draw and goes on its canvas;
            // one that arrives later asks for another draw, which then finds it cached.
            final boolean[] drawing = {true};
            // The bitmap is centre-cropped to a square of mItemWidth − padding, passed through
            // ContextTransformation, then scaled into drawable by drawBitmap. The flag is a
            // one-element array so the callback can see it change.
            Glide
                    .with(getContext())
                    .load(day.getUserIcon())
                    .asBitmap()
                    .centerCrop()
                    .transform(new ContextTransformation(getContext()))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(mItemWidth - padding, mItemWidth - padding) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            if (drawing[0]) canvas.drawBitmap(bitmap, null, drawable, bitmapPaint); else invalidate();
                            Log.d("CustomMonthView", "resource:" + bitmap.getWidth());
                        }
                    });
            drawing[0] = false;
        }

        if (hasScheme && !TextUtils.isEmpty(day.getScheme())) {
            Log.d("CustomMonthView", day.getScheme());

            float schemeLabelWidth = cornerRadius * 2;
            if (day.getScheme() != null) {
                // Half a cornerRadius per character plus two for the ends. With cornerRadius 14
                // and a two-character scheme, 7 × 2 + 28 = 42.
                schemeLabelWidth = (cornerRadius * day.getScheme().length()) * 0.5f + cornerRadius * 2;
            }

            // The badge runs from 2.2 cornerRadius left of cx + mItemWidth to width − 2.3 cornerRadius past
            // it. With 14 px and width 42 that is −30.8 to +9.8.
            float schemeLeft = cx + mItemWidth - 2.2f * cornerRadius;
            float schemeRight = cx + schemeLabelWidth + mItemWidth - 2.3f * cornerRadius;

            RectF schemeRectF = new RectF(
                    schemeLeft,
                    cy,
                    schemeRight,
                    cy + cornerRadius * 2
            );
            Log.d("CustomMonthView", "scheme:" + day.getScheme());

            canvas.drawRoundRect(schemeRectF, cornerRadius, cornerRadius, schemeBackgroundPaint);
            schemeTextPaint.setColor(day.getSchemeColor());
            // schemeTextPaint keeps the default left alignment, so this x is the text's left edge.
            // With mItemWidth 100, padding 6 and cornerRadius 14, that is cx + 75.8.
            canvas.drawText(day.getScheme(),
                    cx + mItemWidth - padding - 1.3f * cornerRadius,
                    cy + schemeTextOffset,
                    schemeTextPaint);
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel. For example,
     * 0.5dp at density 3 gives 1.5 + 0.5 = 2.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
