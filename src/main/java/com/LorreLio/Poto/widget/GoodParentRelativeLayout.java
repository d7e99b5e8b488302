/*
 * A relative layout that reports every incoming touch to an optional listener and hands touches it
 * handles itself to its FocusLayout child. The static touching flag is true only while that
 * forwarding runs.
 */
package com.LorreLio.Poto.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GoodParentRelativeLayout extends RelativeLayout {
    /**
     * Cached index of the FocusLayout child; it starts at 0 and is updated when that slot no
     * longer holds one.
     */
    private int focusIndex;

    public static boolean touching = false;

    private TouchedListener touchedListener;

    public interface TouchedListener {
        void onTouched();
    }

    public GoodParentRelativeLayout(Context context) {
        super(context);
    }

    public GoodParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodParentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public GoodParentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTouchedListener(TouchedListener touchedListener) {
        this.touchedListener = touchedListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for every event before normal dispatch, including events a child then consumes.
        if (touchedListener != null) {
            touchedListener.onTouched();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Static and shared by all instances; code reached from the forwarded call can read it
        // while the call runs.
        touching = true;

        FocusLayout target = getFocusLayout();
        boolean result = target != null && target.onTouchEvent(event);

        touching = false;
        return result;
    }

    private FocusLayout getFocusLayout() {
        // Uses the cached index while it still points at a FocusLayout, otherwise takes the first
        // one found; with none, null is returned and the event is reported unhandled.
        if (focusIndex >= 0 && focusIndex < getChildCount() &&
                getChildAt(focusIndex) instanceof FocusLayout) {
            return (FocusLayout) getChildAt(focusIndex);
        }

        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) instanceof FocusLayout) {
                focusIndex = i;
                return (FocusLayout) getChildAt(i);
            }
        }

        return null;
    }
}
