// Stand-in for zhy FlowLayout: a FlowLayout filled from a TagAdapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Replaces the children with one view per tag.
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Adds views bare, unlike zhy, which wraps each in a checkable, clickable TagView.
        mTagAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            if (view != null) addView(view);
        }
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }
}
