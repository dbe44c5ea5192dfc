// Stand-in for XRecyclerView: a RecyclerView with pull-to-refresh (a header row that grows while pulled) and load-more (a footer row; the listener is asked for the next page when the list stops at its end).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000, TYPE_FOOTER = 10001;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, refreshing, loadingData;
    private int limitNumberToCallLoadMore = 1;
    private LoadingListener mLoadingListener;
    private WrapAdapter mWrapAdapter;
    private final TextView mRefreshHeader;
    private final LoadingMoreFooter mFootView;
    private float lastY = -1, pulled;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The refresh header here is a plain TextView showing text only, unlike XRecyclerView's
        // ArrowRefreshHeader, which also draws an arrow and a progress indicator.
        mRefreshHeader = new TextView(context);
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFootView = new LoadingMoreFooter(context);
    }

    public LoadingMoreFooter getDefaultFootView() {
        return mFootView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    // Starts a refresh as if the list had been pulled down.
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            setHeaderHeight(headerRefreshingHeight());
            refreshing = true;
            mRefreshHeader.setText("正在刷新...");
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        if (mFootView.getState() == LoadingMoreFooter.STATE_NOMORE) mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void loadMoreComplete() {
        loadingData = false;
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    // In a grid the header and footer rows span the whole row.
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = mWrapAdapter.getItemViewType(position);
                    return type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // This stub gives load-more only to a LinearLayoutManager or GridLayoutManager and returns
        // early for a StaggeredGridLayoutManager, which XRecyclerView also handles.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled || loadingData || refreshing
                || mFootView.getState() == LoadingMoreFooter.STATE_NOMORE || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager.getItemCount() > layoutManager.getChildCount()
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 - limitNumberToCallLoadMore) {
            loadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    // Pulling down at the top (the header row laid out) grows the header; letting go past its full height refreshes.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = e.getRawY() - lastY;
            lastY = e.getRawY();
            if (pullRefreshEnabled && !refreshing && mLoadingListener != null && isOnTop() && (dy > 0 || pulled > 0)) {
                pulled = Math.max(0, pulled + dy / 2);
                setHeaderHeight((int) pulled);
                mRefreshHeader.setText(pulled >= headerRefreshingHeight() ? "释放立即刷新" : "下拉刷新");
                return true;
            }
        } else {
            lastY = -1;
            if (pulled > 0) {
                boolean start = pulled >= headerRefreshingHeight() && e.getAction() == MotionEvent.ACTION_UP;
                pulled = 0;
                setHeaderHeight(0);
                if (start) refresh();
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    // The header row is laid out, or the first row after it is at the top edge (a header of no height is not laid
    // out again when the list is scrolled back up).
    private boolean isOnTop() {
        if (mRefreshHeader.getParent() != null || getChildCount() == 0) return true;
        View first = getChildAt(0);
        return getChildAdapterPosition(first) == 1 && first.getTop() >= getPaddingTop();
    }

    private int headerRefreshingHeight() {
        return (int) (50 * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        mRefreshHeader.getLayoutParams().height = height;
        mRefreshHeader.requestLayout();
    }

    // Wraps the app's adapter with the refresh header row first and the footer row last.
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        int headers() {
            return pullRefreshEnabled ? 1 : 0;
        }

        private boolean hasFooter() {
            return loadingMoreEnabled || mFootView.getState() == LoadingMoreFooter.STATE_NOMORE;
        }

        @Override
        public int getItemCount() {
            return headers() + adapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers()) return TYPE_REFRESH_HEADER;
            int index = position - headers();
            return index < adapter.getItemCount() ? adapter.getItemViewType(index) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                android.view.View view = viewType == TYPE_FOOTER ? mFootView : mRefreshHeader;
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                return new ViewHolder(view) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int index = position - headers();
            if (index >= 0 && index < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, index, payloads);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }
    }
}
