package com.LorreLio.potobase.utils;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.List;

/**
 * Plane geometry helpers; angles are in degrees.
 */
public class GeometryUtils {

    public static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    public static Point lerpPoint(Point from, Point to, float fraction) {
        return new Point((int) lerp(from.x, to.x, fraction), (int) lerp(from.y, to.y, fraction));
    }

    public static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /**
     * Angle of the line from (x1,y1) to (x2,y2).
     */
    public static float angleOf(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public static float angleBetween(float[] p1, float[] p2) {
        return angleOf(p1[0], p1[1], p2[0], p2[1]);
    }

    public static float distanceBetween(float[] p1, float[] p2) {
        return (float) Math.hypot(p2[0] - p1[0], p2[1] - p1[1]);
    }

    /**
     * Ray casting; the polygon's points are given in order around its outline.
     */
    public static boolean isInsidePolygon(float x, float y, List<PointF> polygon) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * The rectangle p1 top left, p2 top right, p3 bottom left, p4 bottom right (possibly rotated):
     * returns how far the rectangle must move so that it holds target, (0,0) when it already does.
     */
    public static PointF nearestPoint(PointF target, PointF p1, PointF p2, PointF p3, PointF p4) {
        PointF[] outline = {p1, p2, p4, p3};
        if (isInsidePolygon(target.x, target.y, java.util.Arrays.asList(outline))) {
            return new PointF(0, 0);
        }
        PointF best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < outline.length; i++) {
            PointF a = outline[i];
            PointF b = outline[(i + 1) % outline.length];
            float dx = b.x - a.x, dy = b.y - a.y;
            float lengthSquared = dx * dx + dy * dy;
            float t = lengthSquared == 0 ? 0 : ((target.x - a.x) * dx + (target.y - a.y) * dy) / lengthSquared;
            t = Math.max(0, Math.min(1, t));
            PointF candidate = new PointF(a.x + t * dx, a.y + t * dy);
            float distance = (float) Math.hypot(target.x - candidate.x, target.y - candidate.y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return new PointF(target.x - best.x, target.y - best.y);
    }
}
