/*
 * Draws the theme's list divider drawable between RecyclerView items and reserves matching space
 * for it. Orientation 1 draws a full-width bar under each child, and orientation 0 draws a
 * full-height bar to the right of each child. getItemOffsets adds the drawable's intrinsic height
 * or width on that same side, so the bar has room.
 */
package com.norvomex.guest.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 0;

    private static final int VERTICAL = 1;

    private Drawable divider;

    private int orientation;

    private Context context;

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration}.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be 0 (horizontal) or 1 (vertical).
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.context = context;
        // Reads android.R.attr.listDivider from the context's theme; the drawable's intrinsic size
        // sets both the drawn thickness and the reserved offset.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation 0 (horizontal) or 1 (vertical)
     */
    public void setOrientation(int orientation) {
        // Any value other than 0 or 1 is rejected with IllegalArgumentException, including when it
        // comes from the constructor.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so dividers paint on top of any item
        // content that overlaps them.
        if (orientation == HORIZONTAL) {
            drawHorizontal(c, parent, state);
        } else {
            drawVertical(c, parent, state);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The bars span the parent's width minus its horizontal padding, the same for every child.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each bar starts below the child's bottom margin and is one intrinsic height thick: a
            // child ending at 200 with a 4-pixel margin and a 2-pixel divider gets a bar from 204
            // to 206.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Mirrors drawVertical: the bars span the padded height and sit to the right of each
        // child's right margin, one intrinsic width wide.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        // offsets match where the divider is drawn: right side for horizontal, bottom for vertical
        if (orientation == HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
