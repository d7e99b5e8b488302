/*
 * A frame layout that passes touches it receives to its own children, topmost first.
 */
package com.LorreLio.Poto.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FocusLayout extends FrameLayout {
    public FocusLayout(Context context) {
        super(context);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FocusLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() > 0) {
            // Goes from the last child to the first and stops at the first whose onTouchEvent
            // returns true; the event is not offset into the child's coordinates, and no dispatch
            // or interception runs.
            for (int i = getChildCount() - 1; i >= 0; --i) {
                if (getChildAt(i).onTouchEvent(event)) {
                    return true;
                }
            }
        } else {
            // With no children the default FrameLayout handling applies.
            return super.onTouchEvent(event);
        }

        // Children exist, but none consumed the event.
        return false;
    }
}
