/*
 * Converts a touch's raw screen position into a view's local coordinates, using a caller-supplied
 * screen offset when given: raw (300, 500) over a view at (100, 200) gives (200, 300).
 */
package com.LorreLio.potobase.newcollage;

import android.view.MotionEvent;
import android.view.View;

public class TouchUtils {
    public static float[] getLocalPoint(MotionEvent event, View child, int[] offset) {
        int[] location = offset;
        if (location == null) {
            location = new int[2];
            child.getLocationOnScreen(location);
        }
        return new float[]{event.getRawX() - location[0], event.getRawY() - location[1]};
    }
}
