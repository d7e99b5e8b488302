/*
 * Stand-in for com.mylhyl.crlayout (CommonRefreshLayout, pull-to-refresh lists), which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.mylhyl.crlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list over a RecyclerView.
 */
public class SwipeRefreshRecyclerView extends SwipeRefreshAdapterView<RecyclerView> {

    public SwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getScrollView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onEndReached();
                }
            }
        });
    }

    @Override
    protected RecyclerView createScrollView(Context context) {
        return new RecyclerView(context);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getScrollView().setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getScrollView().setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        getScrollView().addItemDecoration(decoration);
    }
}
