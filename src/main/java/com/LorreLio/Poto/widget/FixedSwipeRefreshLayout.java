/*
 * Holds back refresh-indicator changes until the layout has been measured once, then applies the
 * last requested state.
 */
package com.LorreLio.Poto.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class FixedSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean measured = false;
    private boolean pendingRefreshing = false;

    public FixedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FixedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!measured) {
            measured = true;
            // Replays the last value given before the first measure; with none requested the
            // indicator stays off.
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Before the first measure, only the newest request is kept.
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefreshing = refreshing;
        }
    }
}
