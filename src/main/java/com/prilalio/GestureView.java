/*
 * View that hands every touch event to a GestureDetector and turns the results into listener
 * calls. A single tap gives onTap with the up event. A fling gives onAction with 0, 1 or 2, chosen
 * by the axis with the larger speed. Nothing is reported while no listener is set.
 */
package com.prilalio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the camera preview. A tap is reported with its event; a horizontal fling
 * to the left is action 0 and to the right action 1, a vertical fling action 2.
 */
public class GestureView extends View {
    public interface OnActionListener {
        void onTap(MotionEvent event);

        void onAction(int action);
    }

    private OnActionListener listener;
    private final GestureDetector detector;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims the gesture; otherwise the rest of its events
                // would not come to this view, and no tap or fling could be found.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.onTap(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    // Equal speeds count as vertical. Example: velocityX -1200 and velocityY 300
                    // is horizontal with a negative X, so action 0.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        listener.onAction(velocityX < 0 ? 0 : 1);
                    } else {
                        // Upward and downward flings both give 2.
                        listener.onAction(2);
                    }
                }
                return true;
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
