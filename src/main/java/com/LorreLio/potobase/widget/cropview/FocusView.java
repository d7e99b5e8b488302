/*
 * Draws and edits a focus shape for a tilt-shift blur, keeping centre and radius as fractions of
 * the view so they go to the filter unchanged. Touch handling updates centre, radius and angle.
 * notifyFocus then sends the shape to the listener, and invalidate redraws it. onSizeChanged and
 * setCurrentType also notify, because nothing is sent while the view has no width. The pinch state
 * taken when the second finger lands is the baseline that each move scales and turns from.
 */
package com.LorreLio.potobase.widget.cropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Focus area laid over the image: a circle (type 1) or a line (type 2), in texture coordinates
 * (0..1 of the width and of the height) as TiltShiftFilter reads them. One finger moves it, two
 * fingers scale the radius and, for the line, turn it. Pixels within radius/2 stay sharp and the
 * blur is full from radius on, so both distances are drawn.
 */
public class FocusView extends View {

    public interface FocusChangeListener {
        /**
         * Type 1 gives the centre in points[0]; type 2 gives the line's two ends in points[0] and
         * points[1].
         */
        void onFocusChanged(int type, float radius, float[]... points);
    }

    /**
     * 1 is the circle; any other value is drawn and reported as the line.
     */
    private int currentType = 1;
    private float centerX = 0.5f, centerY = 0.5f;
    private float radius = 0.3f;
    /**
     * Angle of the line in radians from the x axis; 0 is horizontal.
     */
    private double angle = 0;
    private FocusChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * pinchDistance also marks a live pinch: it is 0 outside one, and moves act as a pinch only
     * while it is positive.
     */
    private float lastX, lastY, pinchDistance, pinchRadius;
    private double pinchAngle, startAngle;

    public FocusView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
        dashPaint.set(paint);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 6 * density}, 0));
    }

    public void setOnFocusChangeListener(FocusChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentType(int type) {
        this.currentType = type;
        notifyFocus();
        invalidate();
    }

    private void notifyFocus() {
        if (listener == null || getWidth() == 0) {
            return;
        }
        if (currentType == 1) {
            listener.onFocusChanged(1, radius, new float[]{centerX, centerY});
        } else {
            float[][] ends = lineEnds();
            listener.onFocusChanged(2, radius, ends[0], ends[1]);
        }
    }

    /**
     * The line through the centre at the current angle, its ends half a unit either side.
     */
    private float[][] lineEnds() {
        // The ends are one unit apart, so at angle 0 with centre (0.5, 0.5) they are (0, 0.5) and
        // (1, 0.5), the full width.
        float dx = (float) Math.cos(angle) * 0.5f, dy = (float) Math.sin(angle) * 0.5f;
        return new float[][]{{centerX - dx, centerY - dy}, {centerX + dx, centerY + dy}};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyFocus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth(), h = getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third one leaves the baseline as it
                // was.
                if (event.getPointerCount() == 2) {
                    pinchDistance = distance(event);
                    pinchRadius = radius;
                    pinchAngle = Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
                    startAngle = angle;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && pinchDistance > 0) {
                    // The radius scales with the finger spread from its value at the start of the
                    // pinch: fingers going from 200 to 300 px apart turn 0.3 into 0.45. The result
                    // is kept within 0.05..1.
                    radius = Math.max(0.05f, Math.min(1f, pinchRadius * distance(event) / pinchDistance));
                    // The turn is the change in the angle between the first two fingers, added to
                    // the angle the line had when they landed, so the line does not jump.
                    angle = startAngle + Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)) - pinchAngle;
                } else if (event.getPointerCount() == 1) {
                    // A one-finger drag divides the pixel movement by the view size: 50 px on a
                    // 500 px wide view moves the centre by 0.1, clamped to 0..1.
                    centerX = Math.max(0, Math.min(1, centerX + (event.getX() - lastX) / w));
                    centerY = Math.max(0, Math.min(1, centerY + (event.getY() - lastY) / h));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                notifyFocus();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinchDistance = 0;
                // With two fingers down, the finger at the other index stays. Its position becomes
                // the new drag start so the centre does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (currentType == 1) {
            // The solid inner circle marks radius/2 and the dashed outer one the full radius. x
            // and y scale by width and height separately, so on a non-square view the circle is
            // drawn as an ellipse.
            for (float r : new float[]{radius / 2, radius}) {
                canvas.drawOval(new RectF((centerX - r) * w, (centerY - r) * h, (centerX + r) * w, (centerY + r) * h),
                        r == radius ? dashPaint : paint);
            }
        } else {
            float[][] ends = lineEnds();
            // (nx, ny) is the unit normal to the line, so the four parallel lines sit radius/2 and
            // radius to either side of it.
            float nx = (float) -Math.sin(angle), ny = (float) Math.cos(angle);
            for (float r : new float[]{-radius, -radius / 2, radius / 2, radius}) {
                canvas.drawLine((ends[0][0] + nx * r) * w, (ends[0][1] + ny * r) * h,
                        (ends[1][0] + nx * r) * w, (ends[1][1] + ny * r) * h, Math.abs(r) == radius ? dashPaint : paint);
            }
        }
    }
}
