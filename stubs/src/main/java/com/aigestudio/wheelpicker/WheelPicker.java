// Stand-in for aigestudio WheelPicker: a vertical wheel of items; dragging moves the selection by whole items and, when the wheel is let go on a new item, the listener is told.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;
    private List data = new ArrayList();
    private int selectedItemPosition;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private float downY, offset;
    private int downPosition;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        paint.setColor(0xFF888888);
        selectedPaint.set(paint);
        selectedPaint.setColor(0xFF333333);
    }

    public List getData() {
        return data;
    }

    // Keeps the selected position when it still exists, else selects the last item.
    public void setData(List data) {
        this.data = data;
        selectedItemPosition = Math.max(0, Math.min(selectedItemPosition, data.size() - 1));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    // Does not call the listener.
    public void setSelectedItemPosition(int position) {
        selectedItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int position = selectedItemPosition + i;
            if (position < 0 || position >= data.size()) continue;
            float y = centerY + i * itemHeight + offset + paint.getTextSize() / 3;
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, y, i == 0 ? selectedPaint : paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = selectedItemPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                break;
            // Release stops on the item nearest the finger, with no fling; the library's
            // WheelPicker keeps scrolling at the fling's speed before it settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollTo(event.getY());
                offset = 0;
                invalidate();
                if (selectedItemPosition != downPosition && listener != null && !data.isEmpty()) {
                    listener.onItemSelected(this, data.get(selectedItemPosition), selectedItemPosition);
                }
                break;
        }
        return true;
    }

    // Dragging up by one item height selects the next item.
    private void scrollTo(float y) {
        float moved = y - downY;
        int steps = Math.round(-moved / itemHeight);
        selectedItemPosition = Math.max(0, Math.min(downPosition + steps, data.size() - 1));
        offset = moved + (selectedItemPosition - downPosition) * itemHeight;
        invalidate();
    }
}
