/*
 * Stand-in for com.mylhyl.crlayout (CommonRefreshLayout, pull-to-refresh lists), which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.mylhyl.crlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mylhyl.crlayout.internal.LoadConfig;

/**
 * A SwipeRefreshLayout around a scrolling view, with a load-more footer at the bottom. Turning the
 * refresh spinner on also calls the refresh listener; reaching the end of the list while loading
 * is enabled shows the footer and calls the list-load listener.
 */
public abstract class SwipeRefreshAdapterView<T extends View> extends SwipeRefreshLayout {

    public interface OnListLoadListener {
        void onListLoad();
    }

    private final T scrollView;
    private final FrameLayout content;
    private OnRefreshListener refreshListener;
    private OnListLoadListener listLoadListener;
    private int loadLayoutResource;
    private boolean loadAnimator;
    private Footer footer;
    private boolean loading;
    private boolean enabledLoad = true;

    public SwipeRefreshAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = createScrollView(context);
        content = new FrameLayout(context);
        content.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createScrollView(Context context);

    public T getScrollView() {
        return scrollView;
    }

    @Override
    public boolean canChildScrollUp() {
        return scrollView.canScrollVertically(-1);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setOnListLoadListener(OnListLoadListener listener) {
        listLoadListener = listener;
    }

    public void setLoadLayoutResource(int resource) {
        loadLayoutResource = resource;
    }

    public void setLoadAnimator(boolean animator) {
        loadAnimator = animator;
    }

    public LoadConfig getLoadConfig() {
        if (footer == null) {
            footer = new Footer();
        }
        return footer;
    }

    /**
     * Ends or starts the load-more state; enabledLoad says whether the end of the list may start
     * another load.
     */
    public void setLoading(boolean loading, boolean enabledLoad) {
        this.enabledLoad = enabledLoad;
        showLoading(loading);
    }

    /**
     * Called by subclasses when the scrolling view can scroll no further down.
     */
    protected void onEndReached() {
        if (!loading && enabledLoad && listLoadListener != null && !isRefreshing()) {
            showLoading(true);
            listLoadListener.onListLoad();
        }
    }

    private void showLoading(boolean loading) {
        this.loading = loading;
        Footer config = (Footer) getLoadConfig();
        config.view.setVisibility(loading ? VISIBLE : GONE);
        if (config.text != null) {
            config.text.setText(enabledLoad ? config.loadText : config.completedText);
        }
        if (loadAnimator) {
            config.view.setAlpha(0f);
            config.view.animate().alpha(1f).start();
        }
    }

    private class Footer implements LoadConfig {
        final View view;
        final TextView text;
        CharSequence loadText;
        CharSequence completedText;

        Footer() {
            if (loadLayoutResource != 0) {
                view = LayoutInflater.from(getContext()).inflate(loadLayoutResource, content, false);
            } else {
                view = new TextView(getContext());
            }
            text = findText(view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            content.addView(view, params);
            view.setVisibility(GONE);
        }

        private TextView findText(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    TextView found = findText(((ViewGroup) view).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        @Override
        public void setLoadText(CharSequence text) {
            loadText = text;
        }

        @Override
        public void setLoadCompletedText(CharSequence text) {
            completedText = text;
        }

        @Override
        public void setLoadTextColor(int color) {
            if (text != null) {
                text.setTextColor(color);
            }
        }
    }
}
