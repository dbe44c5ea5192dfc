/*
 * Gives a LinearLayout a checked flag that feeds its drawable state, so state-list backgrounds on
 * it can show state_checked.
 */
package com.norvomex.guest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked = false;

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only when the flag actually changes.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    /**
     * One extra slot is requested from the base class so the checked state can be merged in
     * without overflowing the array.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Generate the new state
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            // Merge our checked state with the current
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
