// Stand-in for jmf AddSubUtils: a "-" button, a number field and a "+" button; "-" stops at the minimum, and every change of the number goes to the listener.
package com.jmf.addsubutils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddSubUtils extends LinearLayout {
    private final EditText editText;
    private int buyMin = 1;
    private OnChangeValueListener listener;

    public interface OnChangeValueListener {
        void onChangeValue(int value, int position);
    }

    public AddSubUtils(Context context) {
        this(context, null);
    }

    public AddSubUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int width = (int) (40 * getResources().getDisplayMetrics().density);
        TextView sub = button("-");
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(String.valueOf(buyMin));
        TextView add = button("+");
        addView(sub, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(add, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        sub.setOnClickListener(v -> {
            if (getNumber() > buyMin) setCurrentNumber(getNumber() - 1);
        });
        add.setOnClickListener(v -> setCurrentNumber(getNumber() + 1));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.onChangeValue(getNumber(), 0);
            }
        });
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public AddSubUtils setBuyMin(int buyMin) {
        this.buyMin = buyMin;
        return this;
    }

    public AddSubUtils setOnChangeValueListener(OnChangeValueListener listener) {
        this.listener = listener;
        return this;
    }

    public AddSubUtils setCurrentNumber(int number) {
        editText.setText(String.valueOf(number));
        return this;
    }

    // What the field holds; 0 when it is empty or not a number.
    public int getNumber() {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
