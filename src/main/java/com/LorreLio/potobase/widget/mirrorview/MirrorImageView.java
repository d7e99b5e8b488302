/*
 * Displays a bitmap with one half, chosen by MirrorType, drawn as-is and reflected across the
 * view's center line onto the other half. The user can drag, pinch-rotate and pinch-zoom the image
 * underneath. onTouchEvent turns pointer moves into small delta matrices, and applyTransform
 * accumulates them into translateMatrix, rebuilds drawMatrix and maps the tracked corner and
 * center points. When the last finger lifts, animateToFit checks whether the source half is still
 * covered by the image and, if not, animates center and scale toward a covering position. onLayout
 * must run after a bitmap and mirror type are set, since it sizes the bitmap and computes the
 * points the touch and fit code read.
 */
package com.LorreLio.potobase.widget.mirrorview;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.LorreLio.potobase.utils.GeometryUtils;
import com.LorreLio.potobase.widget.pieceview.FloatPoint;

import java.util.ArrayList;
import java.util.List;

public class MirrorImageView extends ImageView {

    /**
     * Padded content size, refreshed in onLayout; every half boundary, clip and mirror rect comes
     * from it by integer halving, so an odd 801-pixel width splits at 400.
     */
    private int contentWidth, contentHeight;

    /**
     * Running zoom factor: multiplied by each pinch step's distance ratio, overwritten frame by
     * frame by the fit animation, and reset to 1 by resetState and resetAll.
     */
    private float scale = 1;

    /**
     * INVALID makes onTouchEvent ignore touches and leaves drawing unclipped until setMirrorType
     * is called.
     */
    private MirrorType mirrorType = MirrorType.INVALID;

    /**
     * mirrorRect is the source half in content coordinates; the fit check tests its corners and
     * the fit code uses its size and center.
     */
    private Rect contentRect = new Rect(), mirrorRect = new Rect();

    private float[] originalPoints = new float[10], transformedPoints = new float[10], //
                //list of rect points (0,1 : top left, 2,3 : top right, 4,5 : bottom left, 6,7 : bottom right)
                // then a list of coordinates of the central point of the view
                mirrorPoints = new float[10], transformedMirrorPoints = new float[10];
                //same lists but for the mirror (half of the view, depending on the mirror type)

    private final Matrix drawMatrix = new Matrix();
    /**
     * Chooses the edge whose midpoint computeRotation measures against the center: the left edge
     * when set, the right edge otherwise.
     */
    private boolean flipped = false;

    /**
     * initialMatrix is the first step of every drawMatrix rebuild, and the fit code maps the
     * content corners through it alone to get the image's base size; fitMatrix is scratch space
     * for one size change.
     */
    private final Matrix initialMatrix = new Matrix(), fitMatrix = new Matrix(), layoutMatrix = new Matrix(); // layoutMatrix accumulates the size-change transformations
    /**
     * Set by setImageBitmap and replaced once per reset by a copy stretched to the content size in
     * onLayout; while it is null onDraw shows only the gray fill.
     */
    private Bitmap bitmap;


    private final Matrix zoomMatrix = new Matrix();

    /**
     * Clears every matrix and the zoom before storing the new type, so the image starts
     * untransformed; requestLayout makes onLayout rescale the bitmap and recompute the points for
     * the new half.
     */
    public void setMirrorType(MirrorType mirrorType) {
        this.resetAll();
        this.mirrorType = mirrorType;
        this.requestLayout();
        this.invalidate();
    }

    private static final String tag = MirrorImageView.class.getSimpleName();

    /**
     * Each constructor builds the two animators so their listeners exist before the first touch.
     */
    public MirrorImageView(Context context) {
        super(context);

        initAnimators();
    }

    public MirrorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public MirrorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    /**
     * The four-argument ImageView constructor is only available from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MirrorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimators();
    }


    private ValueAnimator fitAnimator, scaleAnimator;

    private void initAnimators() {

        fitAnimator = new ValueAnimator();
        fitAnimator.setDuration(300);
        fitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame receives an interpolated center and scale and turns them into a delta
                // against the current state, because applyTransform accumulates rather than
                // replaces.
                TransformState transformState = (TransformState) animation.getAnimatedValue();
                final float newTranslateX = transformState.translateX;
                final float newTranslateY = transformState.translateY;
                final float newScale = transformState.scale;
                // Ratio of the target scale to the current one, e.g. 1.2 when scale is 1 and the
                // frame asks for 1.2; scaling about the mapped center keeps that point in place. A
                // ratio at or below 0.1 leaves scale unchanged.
                final float scaleRatio = newScale / scale;
                if (scaleRatio > 0.1) {
                    scale = newScale;
                    animMatrix.setScale(scaleRatio, scaleRatio, transformedPoints[8], transformedPoints[9]);
                }
                // transformedPoints still holds the center from before this frame, so this moves
                // it exactly onto the interpolated position.
                animMatrix.postTranslate(newTranslateX - transformedPoints[8], newTranslateY - transformedPoints[9]);

                applyTransform(animMatrix);
            }
        });

        // Previews a zoom-in from half size: each frame scales a copy of drawMatrix about the
        // mapped center and passes it to ImageView.setImageMatrix, leaving drawMatrix itself
        // unchanged.
        scaleAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();


                animatedMatrix.set(drawMatrix);
                animatedMatrix.postScale(scale, scale, transformedPoints[8], transformedPoints[9]);
                MirrorImageView.this.setImageMatrix(animatedMatrix);
            }
        });

        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Maps the old content size onto the new one with FILL, so x and y scale independently;
     * 400x300 to 800x600 gives 2 on both axes. Appending to layoutMatrix, the last rebuild step,
     * keeps the change through later gestures, and appending to drawMatrix shows it at once. The
     * first sizing is skipped because the old size is 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0 && h != 0 && oldw != 0 && oldh != 0) {
            fitMatrix.setRectToRect(new RectF(0, 0, oldw, oldh), new RectF(0, 0, w, h), Matrix.ScaleToFit.FILL);
            layoutMatrix.postConcat(fitMatrix);
            drawMatrix.postConcat(fitMatrix);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (getDrawable() != null) {
            contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            // needsBitmapScale limits the resize to one pass per reset although onLayout runs many
            // times; createScaledBitmap stretches to the exact content size without keeping the
            // aspect ratio, so bitmap pixels match content coordinates under an identity matrix.
            if (needsBitmapScale && contentWidth > 0 && contentHeight > 0) {
                needsBitmapScale = false;
                bitmap = Bitmap.createScaledBitmap(bitmap, contentWidth, contentHeight, true);
            }

            // Recomputed on every layout so the corner, center and mirror points follow the
            // current size and mirror type.
            computeBoundsPoints();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (bitmap != null) {

            // The source half is drawn first, then its reflection into the opposite half, then the
            // dashed divider on top of both.
            drawClippedHalf(canvas);
            drawReflected(canvas);
            drawCenterLine(canvas);
        }
    }


    /**
     * Draws the bitmap through drawMatrix clipped to the source half; with INVALID no clip is set
     * and the whole bitmap is drawn. save and restore keep the clip out of later drawing.
     */
    private void drawClippedHalf(Canvas canvas) {
        canvas.save();
        switch (mirrorType) {
            case LEFT:
                canvas.clipRect(0, 0, contentWidth / 2, contentHeight);
                break;
            case TOP:
                canvas.clipRect(0, 0, contentWidth, contentHeight / 2);
                break;
            case RIGHT:
                canvas.clipRect(contentWidth / 2, 0, contentWidth, contentHeight);
                break;
            case BOTTOM:
                canvas.clipRect(0, contentHeight / 2, contentWidth, contentHeight);
                break;
        }
        canvas.drawBitmap(bitmap, drawMatrix, null);
        canvas.restore();
    }


    /**
     * Flips the canvas about the center line before drawClippedHalf, so its clip applies in
     * flipped coordinates and the same source half lands on the opposite side. For LEFT on an
     * 800-wide view, x maps to 800 - x, so content clipped to 0..400 appears at 400..800.
     */
    private void drawReflected(Canvas canvas) {
        canvas.save();
        switch (mirrorType) {
            case LEFT:
            case RIGHT:
                canvas.scale(-1, 1, contentWidth / 2, 0);
                break;
            case TOP:
            case BOTTOM:
                canvas.scale(1, -1, 0, contentHeight / 2);
                break;
        }
        drawClippedHalf(canvas);
        canvas.restore();
    }


    /**
     * Draws a 2-pixel blue divider dashed 10 on and 5 off along the mirror axis; with INVALID the
     * path stays empty and nothing is drawn.
     */
    private void drawCenterLine(Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.BLUE);
        p.setStrokeWidth(2);

        Path path = new Path();
        switch (mirrorType) {
            case LEFT:
            case RIGHT:
                path.moveTo(contentWidth / 2, 0);
                path.lineTo(contentWidth / 2, contentHeight);
                break;
            case TOP:
            case BOTTOM:
                path.moveTo(0, contentHeight / 2);
                path.lineTo(contentWidth, contentHeight / 2);
                break;
        }

        p.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 1));
        canvas.drawPath(path, p);

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
    }

    /**
     * Fills originalPoints with the content rect's corners and center, and mirrorPoints with those
     * of the source half, all in content coordinates; applyTransform maps them to screen
     * positions.
     */
    private void computeBoundsPoints() {
        //compute the rect points
        contentRect.set(0, 0, contentWidth, contentHeight);

        int w, h;
        // For RIGHT with 800x600 content: mirror origin (400,0), w 400, h 600, center (600,300).
        // With INVALID, w and h are 0 while the origin and mirrorRect keep their earlier values.
        switch (mirrorType) {
            case LEFT:
                mirrorPoints[0] = 0;
                mirrorPoints[1] = 0;
                w = contentWidth / 2;
                h = contentHeight;
                mirrorRect.set(0, 0, contentWidth / 2, contentHeight);
                break;
            case TOP:
                mirrorPoints[0] = 0;
                mirrorPoints[1] = 0;
                w = contentWidth;
                h = contentHeight / 2;
                mirrorRect.set(0, 0, contentWidth, contentHeight / 2);
                break;
            case RIGHT:
                mirrorPoints[0] = contentWidth / 2;
                mirrorPoints[1] = 0;
                w = contentWidth / 2;
                h = contentHeight;
                mirrorRect.set(contentWidth / 2, 0, contentWidth, contentHeight);
                break;
            case BOTTOM:
                mirrorPoints[0] = 0;
                mirrorPoints[1] = contentHeight / 2;
                w = contentWidth;
                h = contentHeight / 2;
                mirrorRect.set(0, contentHeight / 2, contentWidth, contentHeight);
                break;
            default:
                w = 0;
                h = 0;
                break;
        }

        originalPoints[0] = 0;
        originalPoints[1] = 0; //top left
        originalPoints[2] = originalPoints[0] + contentWidth;
        originalPoints[3] = originalPoints[1]; //top right
        originalPoints[4] = originalPoints[0];
        originalPoints[5] = originalPoints[1] + contentHeight; //bottom left
        originalPoints[6] = originalPoints[0] + contentWidth;
        originalPoints[7] = originalPoints[1] + contentHeight; //bottom right
        originalPoints[8] = originalPoints[0] + contentWidth / 2;
        originalPoints[9] = originalPoints[1] + contentHeight / 2; //center

        mirrorPoints[2] = mirrorPoints[0] + w;
        mirrorPoints[3] = mirrorPoints[1]; //top right
        mirrorPoints[4] = mirrorPoints[0];
        mirrorPoints[5] = mirrorPoints[1] + h; //bottom left
        mirrorPoints[6] = mirrorPoints[0] + w;
        mirrorPoints[7] = mirrorPoints[1] + h; //bottom right
        mirrorPoints[8] = mirrorPoints[0] + w / 2;
        mirrorPoints[9] = mirrorPoints[1] + h / 2; //center
    }

    //things to remember when dragging the image
    private int primaryPointerId, secondaryPointerId;
    /**
     * Last positions used by the drag and pinch steps: each step applies the delta against them
     * and then stores the new points; they are null between gestures.
     */
    private FloatPoint firstPoint, secondPoint, pinchCenter;
    /**
     * Finger-line angle in degrees from the previous pinch step; each step rotates by the
     * difference.
     */
    private float pinchAngle;

    /**
     * downPoint is in view coordinates and decides which half the gesture started on; downRawPoint
     * holds the same point in screen coordinates.
     */
    private float[] downPoint = new float[2];
    private float[] downRawPoint = new float[2];
    private boolean dragging = false;
    private boolean tapCandidate = false;
    private float rawX = 0, rawY = 0;

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // With no mirror type the touch is reported as unhandled, so no gesture or fit runs.
        if (mirrorType == MirrorType.INVALID) {
            return false;
        }

        boolean isDragged = false;

        final int actionMasked = event.getActionMasked();
        rawX = event.getRawX();
        rawY = event.getRawY();

        // ImageView's own handling runs first; its result is returned only for the final
        // ACTION_UP, and every other path returns true.
        isDragged = super.onTouchEvent(event);


        final boolean accept1 = event.getPointerCount() == 1;
        final boolean accept2 = event.getPointerCount() == 2;

        // The values stored as pointer ids come from getActionIndex and are read back by getX and
        // getY as indices; -1 means unused.
        if (actionMasked == MotionEvent.ACTION_DOWN && accept1) {
            tapCandidate = true;

            downPoint[0] = event.getX();
            downPoint[1] = event.getY();
            downRawPoint[0] = event.getRawX();
            downRawPoint[1] = event.getRawY();

            startDrag(event.getActionIndex(), new FloatPoint(event.getX(), event.getY()));
            dragging = true;
        } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && accept2) {
            try {
                int id = endDrag(new FloatPoint(event.getX(primaryPointerId), event.getY(primaryPointerId)));
                startPinch(id, //
                        event.getActionIndex(),  //
                        new FloatPoint(event.getX(id), event.getY(id)),  //
                        new FloatPoint(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((actionMasked == MotionEvent.ACTION_POINTER_UP || actionMasked == MotionEvent.ACTION_UP) && accept2) {
            final int id = (event.getActionIndex() == primaryPointerId) ? secondaryPointerId : primaryPointerId;

            try {
                endPinch(new FloatPoint(event.getX(primaryPointerId), event.getY(primaryPointerId)),
                        new FloatPoint(event.getX(secondaryPointerId), event.getY(secondaryPointerId)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //continue dragging with the pointer that stays down
            try {
                startDrag(id, new FloatPoint(event.getX(id), event.getY(id)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionMasked == MotionEvent.ACTION_UP && accept1) {
            // A finger that ends more than 15 pixels from its down point on either axis is not a
            // tap; during moves the 5-pixel limit applies.
            if (tapCandidate && (Math.abs(event.getX() - downPoint[0]) > 15 || Math.abs(event.getY() - downPoint[1]) > 15)) {
                tapCandidate = false;
            }
            endDrag(new FloatPoint(event.getX(), event.getY()));
            dragging = false;

            animateToFit();
            return isDragged;

        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            if (accept1) {
                if (tapCandidate && (Math.abs(event.getX() - downPoint[0]) > 5 || Math.abs(event.getY() - downPoint[1]) > 5)) {
                    tapCandidate = false;
                }

                dragTo(new FloatPoint(event.getX(), event.getY()));
            } else {
                tapCandidate = false;
                // Two-finger moves scale and rotate only while both indices are set; either is -1
                // after a drag or pinch ends.
                if (primaryPointerId >= 0 && secondaryPointerId >= 0) {
                    pinchTo(new FloatPoint(event.getX(primaryPointerId), event.getY(primaryPointerId)),
                            new FloatPoint(event.getX(secondaryPointerId), event.getY(secondaryPointerId)));
                }
            }

        }

        isDragged = true;
        return isDragged;
    }

    private final Matrix translateMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();

    public void startDrag(int pointerId, FloatPoint p) {
        // A new touch stops a running fit so the two don't move the image at once.
        fitAnimator.cancel();

        primaryPointerId = pointerId;
        firstPoint = p;

        touchTranslateMatrix.set(null);
    }

    private final Matrix touchTranslateMatrix = new Matrix();

    /**
     * Moves the image by the finger's delta since firstPoint. If the gesture began on the
     * reflected half, the delta along the mirror axis is negated: with LEFT and a down point at x
     * 600 of 800, moving right 10 translates by -10, which the reflection shows as moving right.
     */
    private void translateByPoint(FloatPoint p) {
        if (p == null || firstPoint == null) return;

        float tx = 0, ty = 0;

        switch (mirrorType) {
            case LEFT:
                tx = (downPoint[0] > contentWidth / 2) ? ((firstPoint.x - p.x)) : ((p.x - firstPoint.x));
                ty = p.y - firstPoint.y;
                break;
            case TOP:
                ty = (downPoint[1] > contentHeight / 2) ? ((firstPoint.y - p.y)) : ((p.y - firstPoint.y));
                tx = p.x - firstPoint.x;
                break;
            case RIGHT:
                tx = (downPoint[0] < contentWidth / 2) ? ((firstPoint.x - p.x)) : ((p.x - firstPoint.x));
                ty = p.y - firstPoint.y;
                break;
            case BOTTOM:
                ty = (downPoint[1] < contentHeight / 2) ? ((firstPoint.y - p.y)) : ((p.y - firstPoint.y));
                tx = p.x - firstPoint.x;
                break;
        }

        // Only the delta is applied, since applyTransform accumulates; firstPoint then advances so
        // the next step starts here.
        touchTranslateMatrix.setTranslate(tx, ty);
        applyTransform(touchTranslateMatrix);
        firstPoint = p;
    }

    public void dragTo(FloatPoint p) {
        translateByPoint(p);
    }


    /**
     * Applies the last delta and clears the drag; the returned index lets the caller start a pinch
     * with the same finger.
     */
    public int endDrag(FloatPoint p) {
        int primaryPointId = primaryPointerId;

        translateByPoint(p);

        primaryPointerId = -1;
        firstPoint = null;

        touchTranslateMatrix.set(null);
        return primaryPointId;
    }

    /**
     * If the first finger is on the reflected half, both points are mirrored into the source half
     * and swapped is set, so later steps mirror their points too. The passed FloatPoint objects
     * are changed in place.
     */
    public void startPinch(int primaryId, int secondaryId, FloatPoint p1, FloatPoint p2) {
        if (p1 == null || p2 == null) {
            return;
        }

        swapped = false;
        switch (mirrorType) {
            case LEFT:
                if (p1.x > contentWidth / 2) {
                    p1.x = contentWidth - p1.x;
                    p2.x = contentWidth - p2.x;
                    swapped = true;
                }
                break;
            case TOP:
                if (p1.y > contentHeight / 2) {
                    p1.y = contentHeight - p1.y;
                    p2.y = contentHeight - p2.y;
                    swapped = true;
                }
                break;
            case RIGHT:
                if (p1.x < contentWidth / 2) {
                    p1.x = contentWidth - p1.x;
                    p2.x = contentWidth - p2.x;
                    swapped = true;
                }
                break;
            case BOTTOM:
                if (p1.y < contentHeight / 2) {
                    p1.y = contentHeight - p1.y;
                    p2.y = contentHeight - p2.y;
                    swapped = true;
                }
                break;
        }

        fitAnimator.cancel();

        secondaryPointerId = secondaryId;
        primaryPointerId = primaryId;
        firstPoint = p1;
        secondPoint = p2;
        // The pivot for every step of this pinch stays at the starting midpoint, shifted by the
        // padding.
        pinchCenter = new FloatPoint((p1.x + p2.x) / 2 - getPaddingLeft(), (p1.y + p2.y) / 2 - getPaddingTop());
        pinchMatrix.set(null);
        // Degrees in -180..180; p1 (0,0) and p2 (100,100) give 45.
        pinchAngle = (float) (180 * Math.atan2(p2.y - p1.y, p2.x - p1.x) / Math.PI);
    }

    private boolean swapped = false;

    /**
     * One pinch step rotates by the change in finger angle and scales by the change in finger
     * distance, both about pinchCenter: fingers going from 100 to 120 pixels apart while turning
     * from 0 to 10 degrees give a 10-degree rotation and a 1.2 scale.
     */
    private void scaleRotateByPoints(FloatPoint p1, FloatPoint p2) {
        if (pinchCenter == null || secondPoint == null || firstPoint == null) {
            return;
        }

        switch (mirrorType) {
            case LEFT:
            case RIGHT:
                if (swapped) {
                    p1.x = contentWidth - p1.x;
                    p2.x = contentWidth - p2.x;
                }
                break;
            case TOP:
            case BOTTOM:
                if (swapped) {
                    p1.y = contentHeight - p1.y;
                    p2.y = contentHeight - p2.y;
                }
                break;
        }

        float angle = (float) (180 * Math.atan2(p2.y - p1.y, p2.x - p1.x) / Math.PI);
        float deltaAngle = angle - pinchAngle;
        pinchMatrix.setRotate(deltaAngle, pinchCenter.x, pinchCenter.y);
        pinchAngle = angle;

        // A previous distance of 0 makes this infinite, which computeRescaleParams later detects
        // and resets; a ratio under 0.05 is treated as 1.
        float scale = (float) Math.hypot(p2.y - p1.y, p2.x - p1.x) / (float) Math.hypot(secondPoint.y - firstPoint.y, secondPoint.x - firstPoint.x);

        if (Math.abs(scale) < 0.05) scale = 1;
        pinchMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
        this.scale *= scale;
        if (Math.abs(this.scale) < 0.05) this.scale = 1;

        // pinchMatrix holds only this step, so accumulating it does not repeat earlier steps.
        applyTransform(pinchMatrix);

        firstPoint = p1;
        secondPoint = p2;
    }

    public void pinchTo(FloatPoint p1, FloatPoint p2) {
        scaleRotateByPoints(p1, p2);
    }

    public void endPinch(FloatPoint p1, FloatPoint p2) {
        scaleRotateByPoints(p1, p2);
        secondaryPointerId = -1;
        secondPoint = null;
        pinchAngle = 0;
        pinchMatrix.set(null);
    }


    /**
     * Scratch matrices: pinchMatrix holds one pinch step and animMatrix one fit frame;
     * animatedMatrix below holds the scaleAnimator preview.
     */
    private final Matrix pinchMatrix = new Matrix();

    private final Matrix animMatrix = new Matrix();
    private Matrix animatedMatrix = new Matrix();

    private boolean animating = false;

    /**
     * translateMatrix accumulates every touch, pinch and fit step. drawMatrix is rebuilt in the
     * fixed order initial, zoom, translate, rotate, layout, so changing that order changes where the
     * image lands.
     */
    private void applyTransform(Matrix t) {
        if (t != null) {
            translateMatrix.postConcat(t);
        }

        // drawMatrix starts over from initialMatrix each time, so gesture history lives only in
        // translateMatrix.
        drawMatrix.set(initialMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.postConcat(translateMatrix);
        drawMatrix.postConcat(rotateMatrix);
        drawMatrix.postConcat(layoutMatrix);

        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();
        canvasMaxDimension = Math.max(canvasWidth, canvasHeight);

        // Fresh copies are mapped each time because the originals stay in content coordinates;
        // later code reads the mapped center at indices 8 and 9.
        transformedPoints = originalPoints.clone();
        drawMatrix.mapPoints(transformedPoints);

        transformedMirrorPoints = mirrorPoints.clone();
        drawMatrix.mapPoints(transformedMirrorPoints);

        invalidate();

        // statsDisabled is static, so one value governs every instance.
        if (!statsDisabled) {
            computeRotation();
            computePercentX();
            computePercentY();
        }
    }

    /**
     * Offset of the mapped image center from the canvas center, as a fraction of the larger canvas
     * side; imageRotation is in degrees.
     */
    private float percentX = 0, percentY = 0;
    private float imageRotation;

    private int canvasMaxDimension, canvasWidth, canvasHeight;

    private int getCanvasHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 ? h : 0;
    }

    private int getCanvasWidth() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        return w > 0 ? w : 0;
    }

    /**
     * Angle from the mapped center to the right edge's midpoint, or the left edge's when flipped.
     * Untransformed this gives 0; a quarter turn clockwise on screen, where y grows downward,
     * gives 90.
     */
    private float computeRotation() {
        FloatPoint p1, p2;
        if (flipped) {
            p1 = new FloatPoint((transformedPoints[0] + transformedPoints[4]) / 2, (transformedPoints[1] + transformedPoints[5]) / 2);
        } else {
            p1 = new FloatPoint((transformedPoints[2] + transformedPoints[6]) / 2, (transformedPoints[3] + transformedPoints[7]) / 2);
        }
        p2 = new FloatPoint(transformedPoints[8], transformedPoints[9]);
        imageRotation = (float) (Math.atan2(p1.y - p2.y, p1.x - p2.x) * 180 / Math.PI);
        return imageRotation;
    }


    /**
     * Equals (centerX - canvasWidth / 2) / canvasMaxDimension: on an 800x600 canvas a center at x
     * 500 gives 0.125 and a centered image 0. A zero canvas yields 0 instead of dividing by zero.
     */
    private float computePercentX() {
        float centerX = transformedPoints[8];
        if (canvasMaxDimension == 0) {
            percentX = 0;
        } else {
            percentX = (centerX / canvasMaxDimension) - ((float) canvasWidth / (2 * canvasMaxDimension));
        }

        return percentX;
    }

    private float getPercentX() {
        return percentX;
    }

    private float getPercentY() {
        return percentY;
    }

    private static boolean statsDisabled = false;

    /**
     * Vertical counterpart, still divided by the larger side: center y 300 on an 800x600 canvas
     * gives 0.375 - 0.375 = 0.
     */
    private float computePercentY() {
        float centerY = transformedPoints[9];

        if (canvasMaxDimension == 0) {
            percentY = 0;
        } else {
            percentY = (centerY / canvasMaxDimension) - ((float) canvasHeight / (2 * canvasMaxDimension));
        }

        return percentY;
    }

    //flag to indicate if the bitmap needs scaling
    //used so that the bitmap scaling is done only once after a reset,
    //as onLayout is called multiple times
    private boolean needsBitmapScale = true;

    /**
     * Nothing happens while the source half lies inside the image. Otherwise it animates over 300
     * ms from the current center and scale to the center plus the relocation offset and the target
     * scale. A null offset, as after computeRescaleParams resets an infinite scale, skips the
     * animation.
     */
    private void animateToFit() {
        if (!isMirrorInsideImage()) { // mirror area is not fully covered by the image
            RescaleParams p = computeRescaleParams();
            PointF relocPoint = computeRelocPoint(p);
            if (relocPoint != null) {
                fitAnimator.setObjectValues(new TransformState(transformedPoints[8], //
                                transformedPoints[9], scale), new TransformState(relocPoint.x + transformedPoints[8], //
                                relocPoint.y + transformedPoints[9], p.animScale));

                fitAnimator.setEvaluator(new TypeEvaluator() {
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        TransformState startTransform = (TransformState) startValue;
                        TransformState endTransform = (TransformState) endValue;
                        return new TransformState(startTransform.translateX + (endTransform.translateX - startTransform.translateX) * fraction,
                                startTransform.translateY + (endTransform.translateY - startTransform.translateY) * fraction,
                                startTransform.scale + (endTransform.scale - startTransform.scale) * fraction);
                    }
                });
                fitAnimator.start();
            }
        }
    }

    /**
     * Corners go in order top-left, top-right, bottom-right, bottom-left so the polygon follows
     * the outline without crossing; the result is true only when all four mirrorRect corners pass
     * GeometryUtils.isInsidePolygon.
     */
    private boolean isMirrorInsideImage() {
        List<PointF> polygon4 = new ArrayList<>();
            polygon4.add(new PointF(transformedPoints[0], transformedPoints[1]));
            polygon4.add(new PointF(transformedPoints[2], transformedPoints[3]));
            polygon4.add(new PointF(transformedPoints[6], transformedPoints[7]));
            polygon4.add(new PointF(transformedPoints[4], transformedPoints[5]));

        boolean edge1 = GeometryUtils.isInsidePolygon(mirrorRect.left, mirrorRect.top, polygon4);
        boolean edge2 = GeometryUtils.isInsidePolygon(mirrorRect.left, mirrorRect.bottom, polygon4);
        boolean edge3 = GeometryUtils.isInsidePolygon(mirrorRect.right, mirrorRect.top, polygon4);
        boolean edge4 = GeometryUtils.isInsidePolygon(mirrorRect.right, mirrorRect.bottom, polygon4);
        return (edge1 & edge2 & edge3 & edge4);
    }

    /**
     * Returns the rotation angle in degrees between -180 and 180.
     */
    private float getImageRotate() {
        return imageRotation;
    }

    /**
     * needRescale is false only when the scale had to be raised to cover the rotated mirror box.
     */
    private static class RescaleParams {
        boolean needRescale;
        float rotatedWidth, rotatedHeight;  //the mirror rect's width and height after rotation
        float animScale = 1;

        public RescaleParams(boolean needRescale, float rotatedWidth, float rotatedHeight, float animScale) {
            this.needRescale = needRescale;
            this.rotatedWidth = rotatedWidth;
            this.rotatedHeight = rotatedHeight;
            this.animScale = animScale;
        }

        @Override
        public String toString() {
            return "RescaleProxy{" + "needRescale=" + needRescale + ", rotatedWidth=" + rotatedWidth + ", rotatedHeight=" + rotatedHeight + ", animScale=" + animScale + '}';
        }
    }

    /**
     * Finds the smallest scale at which the unzoomed image, from the content corners mapped by
     * initialMatrix, covers the mirror rect's bounding box at the current rotation. Angles from 90
     * up to 180 swap width and height, and the remainder modulo 90 widens the box.
     */
    private RescaleParams computeRescaleParams() {
        float rotatedDegree = Math.abs(this.getImageRotate());
        float[] pointsBitmap = originalPoints.clone();
        initialMatrix.mapPoints(pointsBitmap);
        float sw = Math.abs(pointsBitmap[0] - pointsBitmap[2]);
        float sh = Math.abs(pointsBitmap[1] - pointsBitmap[5]);

        boolean rotatedRightAngle = false;
        // Example: 400x600 mirror, 800x600 image, 30 degrees gives a 646.4 by 719.6 box, ratios
        // 0.808 and 1.199, so the factor is 1.199.
        if ((int) (rotatedDegree / 90) % 2 == 1) {
            rotatedRightAngle = true;
        }
        double rad = Math.toRadians(rotatedDegree % 90);

        float w = mirrorRect.width();
        float h = mirrorRect.height();

        float nw = 0, nh = 0;
        if (rad != 0) {
            nw = (float) (Math.abs(Math.cos(rad)) * w + Math.abs(Math.sin(rad)) * h);
            nh = (float) (Math.abs(Math.sin(rad)) * w + Math.abs(Math.cos(rad)) * h);
            w = nw;
            h = nh;
        }

        float rotatedW, rotatedH;
        if (rotatedRightAngle) {
            rotatedW = h;
            rotatedH = w;
        } else {
            rotatedW = w;
            rotatedH = h;
        }
        float scaleWidth = rotatedW / sw;
        float scaleHeight = rotatedH / sh;
        float scaleFactor = Math.max(scaleWidth, scaleHeight);

        // An infinite running scale resets the state and returns null; an infinite factor, from a
        // zero image side, keeps the current scale. Otherwise the scale only grows: 1.0 becomes
        // 1.199 in the example, while 1.5 is kept.
        if (Float.isInfinite(this.scale)) {
            resetState();
            return null;
        } else if (Float.isInfinite(scaleFactor)) {
            return new RescaleParams(true, rotatedW, rotatedH, this.scale);
        } else {
            if (this.scale < scaleFactor) {
                return new RescaleParams(false, rotatedW, rotatedH, scaleFactor);
            } else {
                return new RescaleParams(true, rotatedW, rotatedH, this.scale);
            }
        }
    }

    /**
     * Clears rotation, offsets, flip and zoom value but leaves every matrix as it is, unlike
     * resetAll.
     */
    public void resetState() {
        flipped = false;
        percentX = percentY = 0;
        imageRotation = 0;
        scale = 1;
    }

    /**
     * Created on first use and reset before each use, so one instance serves every fit.
     */
    private Matrix relocMatrix;

    private Matrix getRelocMatrix() {
        if (relocMatrix == null) {
            relocMatrix = new Matrix();
        }
        return relocMatrix;
    }

    /**
     * Target-scaled image size minus the rotated mirror box is the span the center can move and
     * still cover it; that span is laid around the current center, rotated by the image rotation,
     * and passed with the mirror center to GeometryUtils.nearestPoint. Example: 800x600 at 1.199
     * leaves 312.8 by about 0 against 646.4x719.6.
     */
    private PointF computeRelocPoint(RescaleParams p) {
        if (p == null) return null;

        float[] finalRect = new float[10];

        float[] pointsBitmap = originalPoints.clone();
        initialMatrix.mapPoints(pointsBitmap);
        float originW = Math.abs(pointsBitmap[0] - pointsBitmap[2]) * p.animScale;
        float originH = Math.abs(pointsBitmap[1] - pointsBitmap[5]) * p.animScale;

        // size of the rect placed around the current center
        float resizeW = originW - p.rotatedWidth;
        float resizeH = originH - p.rotatedHeight;

        float px, py;

        px = transformedPoints[8];
        py = transformedPoints[9];

        finalRect[8] = px;
        finalRect[9] = py;

        finalRect[0] = px - resizeW / 2;
        finalRect[1] = py - resizeH / 2;  //p1
        finalRect[2] = px + resizeW / 2;
        finalRect[3] = py - resizeH / 2;  //p2
        finalRect[4] = px - resizeW / 2;
        finalRect[5] = py + resizeH / 2;  //p3
        finalRect[6] = px + resizeW / 2;
        finalRect[7] = py + resizeH / 2;  //p4

        Matrix rectBackToOriMat = getRelocMatrix();
        rectBackToOriMat.reset();
        float degree = getImageRotate();
        rectBackToOriMat.postRotate(degree, finalRect[8], finalRect[9]);
        rectBackToOriMat.mapPoints(finalRect);

        PointF mirrorRectCenter = new PointF((mirrorRect.left + mirrorRect.right) / 2, ((mirrorRect.top + mirrorRect.bottom) / 2));
        PointF relocPoint = GeometryUtils.nearestPoint(mirrorRectCenter, //
                new PointF(finalRect[0], finalRect[1]), // p1
                new PointF(finalRect[2], finalRect[3]), // p2
                new PointF(finalRect[4], finalRect[5]), // p3
                new PointF(finalRect[6], finalRect[7])); // p4
        return relocPoint;
    }

    /**
     * Value animated by fitAnimator; the evaluator set in animateToFit blends each field linearly.
     */
    private static class TransformState {
        public float translateX;
        public float translateY;
        public float scale;

        public TransformState(float translateX, float translateY, float scale) {
            this.translateX = translateX;
            this.translateY = translateY;
            this.scale = scale;
        }
    }

    /**
     * Returns to an untransformed image and INVALID type, and makes the next onLayout resize the
     * bitmap again; rotation, offsets and flip are left to resetState.
     */
    public void resetAll() {
        needsBitmapScale = true;
        mirrorType = MirrorType.INVALID;
        pinchAngle = 0;
        scale = 1;

        drawMatrix.reset();
        layoutMatrix.reset();
        initialMatrix.reset();
        zoomMatrix.reset();
        translateMatrix.reset();
        rotateMatrix.reset();
        touchTranslateMatrix.reset();
        pinchMatrix.reset();
        animMatrix.reset();
        animatedMatrix.reset();
    }

    /**
     * Copy of drawMatrix with its translation turned into a fraction of the view size: (200,150)
     * in an 800x600 view becomes (0.25,0.25). The other entries are unchanged; a zero width or
     * height gives an infinite or NaN offset rather than an exception.
     */
    public Matrix getMirrorMatrix() {
        int width = getWidth();
        int height = getHeight();
        float[] values = new float[9];
        drawMatrix.getValues(values);

        Matrix matrix = new Matrix(drawMatrix);
        matrix.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
        matrix.postTranslate(values[Matrix.MTRANS_X] / width, values[Matrix.MTRANS_Y] / height);

        return matrix;
    }

    /**
     * Which half is the source drawn as-is; the opposite half shows its reflection. nativeInt is a
     * fixed integer per value, -1 for INVALID.
     */
    public enum MirrorType {
        INVALID(-1),
        LEFT(0),
        TOP(1),
        RIGHT(2),
        BOTTOM(3);

        final int nativeInt;

        MirrorType(int i) {
            nativeInt = i;
        }
    }
}
