package com.LorreLio.potobase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports how far its content has scrolled: the top of the first row while that row
 * (the header) is on screen, else minus the list's height.
 */
public class OnScrollListView extends ListView {

    public interface ScrollListener {
        void onScroll(int y);
    }

    private ScrollListener scrollListener;

    public OnScrollListView(Context context) {
        this(context, null);
    }

    public OnScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener == null) {
                    return;
                }
                View first = getChildAt(0);
                scrollListener.onScroll(firstVisibleItem == 0 && first != null ? first.getTop() : -getHeight());
            }
        });
    }

    public void setOnScrollerListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
