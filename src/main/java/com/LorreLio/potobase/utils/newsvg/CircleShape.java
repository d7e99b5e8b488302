/*
 * Ellipse shape for a collage layout. buildOutline derives its outline path, a 120-point polygon
 * and its bounding box from the centre and radii, and containsPoint applies the ellipse equation.
 */
package com.LorreLio.potobase.utils.newsvg;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.caverock.androidsvg.SvgCircle;

class CircleShape extends SvgShape<SvgCircle> {
    public CircleShape(String id, SvgCircle svg, float[] ratio) {
        super(id, svg, ratio);
    }

    @Override
    public void buildOutline() {
        // outer ellipse
        SvgCircle ellipse = svg;
        RectF bound = new RectF();
        bound.left = ellipse.getX() - ellipse.getRx();
        bound.top = ellipse.getY() - ellipse.getRy();
        bound.right = ellipse.getX() + ellipse.getRx();
        bound.bottom = ellipse.getRy() + ellipse.getY();
        Path p = new Path();
        // Two arcs start at the top (-90°), sweep 359° and then the final 1°, so the full ellipse
        // is covered before the path closes.
        p.arcTo(bound, -90, 359);
        p.arcTo(bound, 269, 1); // close it
        p.close();

        outline = p;
        polygon = new float[120 * 2];
        PathMeasure pathMeasure = new PathMeasure(p, true);
        float length = pathMeasure.getLength();
        // Samples are spaced evenly by arc length and stored as x,y pairs in 240 floats. For
        // example, a length of 600 gives a step of 5.
        float step = length / 120;
        for (int i = 0; i < 120; i++) {
            float[] tmp = new float[2];
            pathMeasure.getPosTan(step * i, tmp, new float[2]);

            polygon[i * 2] = tmp[0];
            polygon[i * 2 + 1] = tmp[1];
        }

        bounds[0] = bound.left;
        bounds[1] = bound.top;
        bounds[2] = bound.right;
        bounds[3] = bound.bottom;
    }

    @Override
    boolean containsPoint(float x, float y) {
        SvgCircle circle = svg;
        // The test is strictly less than 1, so boundary points count as outside. With centre
        // (50,50) and radii 20 and 10, point (60,50) gives 0.25 and is inside.
        return Math.pow(x - circle.getX(), 2) / Math.pow(circle.getRx(), 2)
                + Math.pow(y - circle.getY(), 2) / Math.pow(circle.getRy(), 2) < 1;
    }
}
