/*
 * Static helpers for two-finger gestures: the distance between the first two pointers of a
 * MotionEvent and their midpoint, written into a PointF the caller supplies.
 */
package com.LorreLio.potobase.widget.zoomlayout;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * MotionEvent相关工具
 */
public class MotionEventUtils {

    /**
     * Uses pointer indices 0 and 1, so the event must carry at least two pointers; points (0,0)
     * and (3,4) give 5.
     */
    public static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x*x + y*y);
    }

    public static void midpoint(MotionEvent event, PointF point) {
        midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), point);
    }

    /**
     * Writes into the given point instead of allocating, e.g. (0,0) and (4,6) give (2,3).
     */
    public static void midpoint(float x1, float y1, float x2, float y2, PointF point) {
        point.x = (x1 + x2) / 2;
        point.y = (y1 + y2) / 2;
    }
}
