/*
 * Passes a click on to onThrottledClick only when more than 500 ms have passed since the last
 * click that was passed on, and the starting lastClickTime of -700,000,000 ms lets the first click
 * through. With clicks at 1,000 and 1,400 ms only the first is passed on, and a click at 1,501 ms
 * passes again.
 */
package com.LorreLio.potobase.utils.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = -7 * MILLISECONDS_PER_SECOND * 100000;

    private static final long MILLISECONDS_PER_SECOND = 1000;
    private static final long MINIMUM_INTERVAL_IN_MILLISECONDS = (long) (0.5 * MILLISECONDS_PER_SECOND);

    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = currentTime();
        if (currentTime - lastClickTime > MINIMUM_INTERVAL_IN_MILLISECONDS) {
            onThrottledClick(v);
            lastClickTime = currentTime;
        }
    }

    private long currentTime() {
        long currentTime = System.currentTimeMillis();

        // Small mitigation against the user changing his clock back to the past
        if (lastClickTime > currentTime) {
            // Setting it 501 ms before now lets the next click through after the clock moves back.
            lastClickTime = currentTime - MINIMUM_INTERVAL_IN_MILLISECONDS - 1;
        }
        return currentTime;
    }
}
