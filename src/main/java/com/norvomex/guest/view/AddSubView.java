/*
 * Builds a quantity stepper from an inflated layout of a minus image, a text field and a plus
 * image. Clicks on the images move count by getStep and write it into the field. Every text
 * change, typed or set by code, then runs validateInput, which raises low values to minCount,
 * reports values above the smaller of buyMax and inventory to the LimitListener, and otherwise
 * stores the value and passes it with position to the ValueChangeListener. The child views exist
 * only when an AttributeSet was supplied, because inflation happens inside that branch.
 */
package com.norvomex.guest.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvomex.guest.R;

/* 加减输入框 */
public class AddSubView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private ImageView plusView;
    private ImageView minusView;
    private EditText editText;

    /**
     * buyMax and inventory both start at Integer.MAX_VALUE, so until they are changed the upper
     * bound min(buyMax, inventory) does not stop the plus button.
     */
    private int buyMax = Integer.MAX_VALUE;
    private int count = 1;
    private int inventory = Integer.MAX_VALUE;
    private int minCount = 1;
    private int step = 1;
    /**
     * position takes part in no calculation; it is only handed back through onValueChanged and
     * getPosition.
     */
    private int position = 0;
    private String[] units = new String[]{"米", "千米"};


    private LimitListener callback;
    private ValueChangeListener valueListener;

    public AddSubView(Context context) {
        this(context, null);
    }

    public AddSubView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AddSubView(final Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        if (attributeSet != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.AddSubView);
            boolean isshow_declare = ta.getBoolean(R.styleable.AddSubView_isshow_declare, true);
            String declare = ta.getString(R.styleable.AddSubView_addsub_declare);
            int addwidth = ta.getDimensionPixelSize(R.styleable.AddSubView_addwidth, -1);
            int mWidthEdt = ta.getDimensionPixelSize(R.styleable.AddSubView_edtwidth, -1);
            int inputtextsize = ta.getDimensionPixelSize(R.styleable.AddSubView_edtInputTextSize, -1);
            int inputtextcolor = ta.getColor(R.styleable.AddSubView_amountInputTextColor, Color.BLACK);
            Drawable bgAddsub = ta.getDrawable(R.styleable.AddSubView_addsub_bg);
            Drawable bgSub = ta.getDrawable(R.styleable.AddSubView_sub_bg);
            Drawable bgAdd = ta.getDrawable(R.styleable.AddSubView_add_bg);
            Drawable bgInputEdt = ta.getDrawable(R.styleable.AddSubView_amountInputBg);
            Drawable src_sub = ta.getDrawable(R.styleable.AddSubView_src_sub);
            Drawable src_add = ta.getDrawable(R.styleable.AddSubView_src_add);
            ta.recycle();

            LayoutInflater.from(context).inflate(R.layout.view_add_sub, this);
            plusView = findViewById(R.id.ic_plus);
            minusView = findViewById(R.id.ic_minus);
            editText = findViewById(R.id.et_input);
            plusView.setOnClickListener(this);
            minusView.setOnClickListener(this);
            editText.addTextChangedListener(this);
            // Typing starts disabled, with no focus and no key listener, so the value changes only
            // through plus, minus or code.
            setEditable(false);
            editText.setTextColor(inputtextcolor);

            // A width of -1 means the attribute was absent; the -1 height given to LayoutParams is
            // MATCH_PARENT.
            if (addwidth > 0) {
                LayoutParams imgParams = new LayoutParams(addwidth, -1);
                plusView.setLayoutParams(imgParams);
                minusView.setLayoutParams(imgParams);
            }
            if (mWidthEdt > 0) {
                LayoutParams layoutParams = new LayoutParams(mWidthEdt, -1);
                editText.setLayoutParams(layoutParams);
            }
            if (inputtextcolor > 0) {
                editText.setTextSize(inputtextcolor);
            }
            if (inputtextsize > 0) {
                editText.setTextSize(inputtextsize);
            }
            if (bgAddsub != null) {
                setBackgroundDrawable(bgAddsub);
            } else {
                setBackgroundResource(R.drawable.addsubutils_add_sub_bg);
            }
            if (bgInputEdt != null) {
                editText.setBackground(bgInputEdt);
            }
            if (bgSub != null) {
                minusView.setBackground(bgSub);
            }
            if (bgAdd != null) {
                plusView.setBackground(bgAdd);
            }
            if (src_sub != null) {
                minusView.setImageDrawable(src_sub);
            }
            if (src_add != null) {
                plusView.setImageDrawable(src_add);
            }
        }
    }

    private void setEditable(boolean editable) {
        if (editable) {
            editText.setFocusable(true);
            // DigitsKeyListener with no arguments accepts only the digits 0-9, so no sign or
            // decimal point can be typed.
            editText.setKeyListener(new DigitsKeyListener());
        } else {
            editText.setFocusable(false);
            editText.setKeyListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_plus:
                // At or past the bound, inventory is reported when it is strictly smaller than
                // buyMax; otherwise buyMax is reported, so a tie reports buyMax.
                if (count < Math.min(buyMax, inventory)) {
                    count += getStep();
                    // setText triggers onTextChanged, so validateInput re-checks the new count and
                    // notifies the value listener.
                    editText.setText("" + count);
                } else {
                    if (inventory < buyMax) {
                        notifyInventoryReached();
                    } else {
                        notifyBuyMaxReached();
                    }
                }
                break;
            case R.id.ic_minus:
                if (count > minCount) {
                    // The step is sized from the count before subtracting: with step 1, 1000 drops
                    // by 1000 to 0, while 999 drops by 100 to 899.
                    count -= getStep();
                    editText.setText("" + count);
                } else {
                    notifyMinReached();
                }
                break;
            case R.id.et_input:
                editText.setSelection(editText.getText().toString().length());
                break;
        }
    }

    private void notifyMinReached() {
        if (null != callback) {
            callback.onMinLimit(minCount);
        }
    }

    private void notifyBuyMaxReached() {
        if (null != callback) {
            callback.onBuyMaxLimit(buyMax);
        }
    }

    private void notifyInventoryReached() {
        if (null != callback) {
            callback.onInventoryLimit(inventory);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Every change to the field lands here, including the setText calls in this class, so typed
     * and programmatic edits are validated alike.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        validateInput();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void validateInput() {
        int number = getNumber();
        if (number < minCount) {
            // The setText below re-enters validateInput, whose second pass takes the last branch
            // with minCount, so the value listener is called from both passes.
            count = minCount;
            editText.setText(count + "");
            if (null != valueListener) {
                valueListener.onValueChanged(count, position);
            }
        } else if (number > Math.min(buyMax, inventory)) {
            if (inventory < buyMax) {
                notifyInventoryReached();
            } else {
                notifyBuyMaxReached();
            }
        } else {
            count = number;
            if (null != valueListener) {
                valueListener.onValueChanged(count, position);
            }
        }
    }

    public int getInventory() {
        return inventory;
    }

    public int getBuyMax() {
        return buyMax;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The step grows with the count: with step 1, a count of 0 to 999 gives 100, 1000 to 9999
     * gives 1000, 10000 and above gives 10000, and only a negative count gets the bare step.
     */
    public int getStep() {
        if (count >= 0 && count < 1000) {
            return step * 100;
        } else if (count >= 1000 && count < 10000) {
            return step * 1000;
        } else if (count >= 10000) {
            return step * 10000;
        }
        return step;
    }

    public int getNumber() {
        try {
            // Empty or non-numeric text, or a number beyond the int range, resets the field to
            // minCount and returns it; that reset setText itself re-enters validateInput.
            return Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException nfe) {
            editText.setText(minCount + "");
            return minCount;
        }
    }

    public interface LimitListener {

        void onMinLimit(int minCount);

        void onBuyMaxLimit(int buyMax);

        void onInventoryLimit(int inventory);

    }

    public interface ValueChangeListener {

        void onValueChanged(int value, int position);

    }
}
