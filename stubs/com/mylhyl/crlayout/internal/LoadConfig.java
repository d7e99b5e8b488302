/*
 * Stand-in for com.mylhyl.crlayout (CommonRefreshLayout, pull-to-refresh lists), which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.mylhyl.crlayout.internal;

/**
 * The texts and text colour of the load-more footer.
 */
public interface LoadConfig {
    void setLoadText(CharSequence text);

    void setLoadCompletedText(CharSequence text);

    void setLoadTextColor(int color);
}
