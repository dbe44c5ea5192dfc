// Stand-in for XRecyclerView: the footer row that shows the load-more state.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0, STATE_COMPLETE = 1, STATE_NOMORE = 2;
    private final TextView textView;
    private String loadingHint = "正在加载...", loadingDoneHint = "加载完成", noMoreHint = "没有更多了";
    private int state = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only a line of text. The library's footer also shows a progress indicator while loading.
        textView = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        addView(textView);
        setState(STATE_COMPLETE);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setLoadingDoneHint(String hint) {
        loadingDoneHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    // STATE_COMPLETE hides the row; the other states show their hint.
    public void setState(int state) {
        this.state = state;
        textView.setText(state == STATE_LOADING ? loadingHint : state == STATE_NOMORE ? noMoreHint : loadingDoneHint);
        textView.setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }

    public int getState() {
        return state;
    }
}
