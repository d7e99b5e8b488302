/*
 * Turns a vertical drag on the container into a slide of the whole layout and reports it to one
 * listener. A gesture starts on down, which records the raw y and clears the threshold flag. Each
 * move shifts the layout up by the distance dragged and tells the listener the distance and any
 * crossing of the quarter-height line. Up or cancel slide it back to zero. Raw screen y is used
 * because the layout's own translation would shift view-local coordinates under the finger.
 */
package com.LorreLio.potobase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical container with a header view on top. Pushing the content up (dragging upwards) reports
 * the distance; letting go after pushing past a quarter of the height asks for "load more".
 */
public class OverlyLayout extends LinearLayout {

    public interface LoadMoreListener {
        void onPushDistanceChanged(int distance);

        void onLoadMore();

        void onPushStateChanged(boolean headerState);
    }

    private LoadMoreListener listener;
    private float downY;
    private boolean pastThreshold;

    public OverlyLayout(Context context) {
        this(context, null);
    }

    public OverlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPushLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View header) {
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                pastThreshold = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int distance = (int) Math.max(0, downY - event.getRawY());
                setTranslationY(-distance);
                // With a 400 px tall layout the line is at 100 px: a drag of 100 stays below it
                // and 101 crosses it. Dragging down gives distance 0 through the max above, so the
                // layout never moves down.
                boolean past = distance > getHeight() / 4;
                if (listener != null) {
                    listener.onPushDistanceChanged(distance);
                    // The state is reported only on a crossing, so the listener gets true once on
                    // passing the line and false once on falling back below it.
                    if (past != pastThreshold) {
                        listener.onPushStateChanged(past);
                    }
                }
                pastThreshold = past;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0);
                if (listener != null) {
                    listener.onPushDistanceChanged(0);
                    if (pastThreshold) {
                        // Cancel still resets the state, but only a real lift asks for more
                        // content.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            listener.onLoadMore();
                        }
                        listener.onPushStateChanged(false);
                    }
                }
                pastThreshold = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
