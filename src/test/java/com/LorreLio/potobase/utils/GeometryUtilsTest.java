package com.LorreLio.potobase.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mirror editor moves its picture back by nearestPoint's answer: nothing while the target
 * lies in the (turned) rectangle of room, else the way to its nearest edge.
 */
@RunWith(RobolectricTestRunner.class)
public class GeometryUtilsTest {

    @Test
    public void nearestPointGivesTheMoveThatBringsTheTargetIntoTheRectangle() {
        // a square turned by 45 degrees around (0,0): corners top, right, left, bottom
        PointF top = new PointF(0, -10), right = new PointF(10, 0), left = new PointF(-10, 0), bottom = new PointF(0, 10);
        PointF inside = GeometryUtils.nearestPoint(new PointF(2, 3), top, right, left, bottom);
        assertEquals(0f, inside.x, 1e-4);
        assertEquals(0f, inside.y, 1e-4);

        PointF outside = GeometryUtils.nearestPoint(new PointF(10, 10), top, right, left, bottom);
        assertEquals(5f, outside.x, 1e-4);
        assertEquals(5f, outside.y, 1e-4);
    }
}
