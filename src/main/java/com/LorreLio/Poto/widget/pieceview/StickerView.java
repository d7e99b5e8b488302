/*
 * Shows one sticker image in an ImageView drawn through an image matrix, and turns touches into
 * one-finger moves, pinch rotate-and-scale, rotate-and-scale from a corner handle, a delete tap
 * and focus toggling. Each gesture step builds a small delta matrix and posts it onto
 * transformMatrix through applyMatrix. applyMatrix then recomputes the displayed matrix, the
 * mapped corner and center points, a snapped angle and the center's offset from the canvas center
 * as fractions. updateImage runs on frame or drawable changes and rebuilds the whole transform
 * from those fractions, the angle and the scale, the same values that toStickerEntity and
 * applyStickerEntity save and restore. Focus goes through a FocusHelper, which is registered with
 * EventCenter only while the view is attached.
 */
package com.LorreLio.Poto.widget.pieceview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.entity.StickerEntity;
import com.LorreLio.Poto.utils.DimenUtils;
import com.LorreLio.Poto.utils.event.EventCenter;

/**
 * 贴纸View
 */
public class StickerView extends ImageView implements Stickable {

    /**
     * Shared by every StickerView: while true, applyMatrix still moves the image but stops
     * refreshing the stored angles and center fractions, so a later rebuild in updateImage uses
     * the values held before locking.
     */
    private static boolean lock = false;

    /**
     * Static, so the value init writes (10dp in pixels) applies to all instances; it is the
     * half-size of both icons and the hit radius used by hitTest.
     */
    private static int iconRadius = 50;
    /**
     * Angle in degrees, in atan2's range of -180 to 180, of the image under baseMatrix before any
     * snapping; updateImage rotates by it when rebuilding.
     */
    private float imageRotate;
    /**
     * Angle after the right-angle snap in applyMatrix; onDraw and hitTest orient the frame by it
     * and toStickerEntity saves it.
     */
    private float fixedRotate;
    public String path;
    private Drawable closeDrawable, dragDrawable;
    /**
     * Indices within the current MotionEvent of the dragging finger and the second zoom finger;
     * endDrag and endZoom set them to -1.
     */
    private int pointer1, pointer2;
    /**
     * Previous touch positions of the active gesture and the fixed pivot for rotate and scale; in
     * handle mode lastPoint is the pivot itself.
     */
    private FloatPoint lastPoint, lastPoint2, center;
    /**
     * Angle in degrees of the pivot-to-finger or finger-to-finger line at the last step, so each
     * zoomTo rotates only by the change.
     */
    private float rotateAngle;
    /**
     * Padded content size and its larger side, refreshed by every applyMatrix; canvasMax is the
     * divisor of percentX and percentY.
     */
    private int canvasWidth, canvasHeight, canvasMax;
    private float percentX, percentY;
    private boolean attached = false;
    /**
     * When true, the next attach, or an activate call while attached, gives this sticker focus; it
     * starts true, so a new sticker is focused on its first attach.
     */
    private boolean needAct = true;
    private FocusHelper focusHelper;
    /**
     * Scratch matrix the pop-in animation scales on each frame, leaving baseMatrix unchanged.
     */
    private Matrix tempMatrix = new Matrix();
    /**
     * True while the current touch may still count as a tap on the image or close icon; drift
     * beyond a few pixels clears it, and performClick and performLongClick act only while it
     * holds.
     */
    private boolean clickCandidate = false;
    private ValueAnimator animator;
    private int pos = -1;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public StickerView(Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Pass false before the view is attached to keep it from taking focus on attach.
     */
    public void setNeedAct(boolean needAct) {
        this.needAct = needAct;
    }

    /**
     * Registration lasts only while attached and is paired with the unregister in
     * onDetachedFromWindow; a pending activation is used up here once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().register(focusHelper);
        attached = true;
        if (needAct) {
            focusHelper.focus();
            needAct = false;
        }
    }

    /**
     * Focuses now if attached; otherwise defers the focus to onAttachedToWindow by setting
     * needAct.
     */
    public void activate() {
        if (attached) {
            focusHelper.focus();
            needAct = false;
        } else {
            needAct = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        EventCenter.getInstance().unregister(focusHelper);
        super.onDetachedFromWindow();
    }

    @Override
    public FocusHelper getFocusHelper() {
        return focusHelper;
    }

    private void init() {
        // Writes the static radius, so every instance shares the last computed value.
        iconRadius = DimenUtils.dp2px(getContext(), 10.0f);
        closeDrawable = getContext().getResources()
                .getDrawable(R.drawable.icon_sticker_close);
        if (closeDrawable != null) {
            // Centered on the origin, so when onDraw draws it at the frame's translated origin the
            // close icon sits centered on the frame's top-left corner, the spot hitTest reports as
            // 0.
            closeDrawable.setBounds(-iconRadius, -iconRadius, iconRadius,
                    iconRadius);
        }
        dragDrawable = getContext().getResources()
                .getDrawable(R.drawable.icon_sticker_drager);
        if (dragDrawable != null) {
            // Initial bounds only; onDraw resets them on every draw to center the icon on the
            // frame's far corner.
            dragDrawable.setBounds(0, 0, 2 * iconRadius, 2 * iconRadius);
        }

        focusHelper = new FocusHelper(this);
        // The MATRIX scale type is needed for setImageMatrix to control how the drawable is drawn.
        setScaleType(ScaleType.MATRIX);
        scale = 1;
        canvasHeight = 0;
        canvasWidth = 0;
        canvasMax = 0;
        mappedPoints = new float[10];

        // Pop-in effect: over one second, with deceleration, the shown matrix grows from half to
        // full size around the mapped center.
        animator = ValueAnimator.ofFloat(0.5f, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator
                .AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float s = (float) valueAnimator.getAnimatedValue();
                tempMatrix.set(baseMatrix);
                tempMatrix.postScale(s, s, mappedPoints[8], mappedPoints[9]);
                setImageMatrix(tempMatrix);
            }
        });
        // The animating flag set here blocks touch handling and keeps startAnimation from
        // restarting a running animation.
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Being clickable makes the inherited touch handling detect taps and long presses, which
        // then reach performClick and performLongClick below.
        setClickable(true);
        // Reporting the long click as handled means that once performLongClick succeeds, the
        // release of that press is not delivered as a click.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    private void startAnimation() {
        if (!animating) {
            animator.start();
        }
    }

    /**
     * Static, so it changes the lock for every sticker at once.
     */
    public static void setLOCK(boolean lock) {
        StickerView.lock = lock;
    }

    /**
     * Transform shown before snapping: initMatrix followed by transformMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * baseMatrix plus the snap rotation; shown instead of baseMatrix when the angle is within 10
     * degrees of a right angle.
     */
    private final Matrix rotatedMatrix = new Matrix();
    /**
     * Drawable-space points as x,y pairs: top-left, top-right, bottom-left, bottom-right, then the
     * center at indices 8 and 9.
     */
    private float[] originalPoints = new float[10];
    /**
     * originalPoints mapped by initMatrix only; its center is the pivot for replaying the stored
     * scale and rotation in updateImage.
     */
    private float[] boundsPoints = new float[10];
    private final Matrix initMatrix = new Matrix();
    /**
     * Cumulative zoom factor: each zoomTo multiplies it by that step's ratio.
     */
    private float scale = 1;
    /**
     * originalPoints mapped to view coordinates by the matrix on screen: rotatedMatrix after a
     * snap, otherwise baseMatrix.
     */
    private float[] mappedPoints = new float[10];
    /**
     * Every user move, scale and rotation, in order; updateImage resets it and seeds it again from
     * scale, imageRotate and the center fractions.
     */
    private final Matrix transformMatrix = new Matrix();
    private final Matrix translateMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private boolean animating = false;

    /**
     * Posts one gesture step onto the cumulative transform (none for null) and recomputes
     * everything derived from it: the shown matrix, the mapped points, the angles and the center
     * fractions.
     */
    private void applyMatrix(Matrix matrix) {
        if (matrix != null) {
            transformMatrix.postConcat(matrix);
        }
        baseMatrix.set(initMatrix);
        baseMatrix.postConcat(transformMatrix);

        // Cloning leaves originalPoints untouched, since mapPoints overwrites its array in place.
        mappedPoints = originalPoints.clone();

        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();
        canvasMax = Math.max(canvasWidth, canvasHeight);

        baseMatrix.mapPoints(mappedPoints);

        // The raw angle comes from the unsnapped points, so a sticker near a right angle still
        // turns freely and leaves the snap once it passes 10 degrees.
        if (!lock) {
            updateRotate();
        }
        // Java's % keeps the sign, so r lies between -90 and 90; for example 175 gives 85 and -4
        // gives -4.
        float r = getImageRotate() % 90;
        boolean isRotatedDown = (r > 0);
        float dAngle = Math.abs(r);
        final float px = 10;
        rotatedMatrix.set(baseMatrix);
        // 角度接近直角时吸附到直角
        if (dAngle < px || dAngle > 90 - px) {
            // Near 0 the turn is -r: r = 7 turns by -7 and r = -4 turns by +4, landing on the
            // multiple of 90.
            if (dAngle < px) { // 接近0度
                dAngle = isRotatedDown ? dAngle : -dAngle;
                dAngle = -dAngle;
            } else if (dAngle > 90 - px) { // 接近90度
                dAngle = 90 - dAngle;
                dAngle = isRotatedDown ? -dAngle : dAngle;
                dAngle = -dAngle;
            }
            rotatedMatrix.postRotate(dAngle, mappedPoints[8], mappedPoints[9]);
            // The points are remapped through the snapped matrix so the frame, hit test and
            // fractions follow what is shown; rotating about the center leaves the center
            // unchanged.
            mappedPoints = originalPoints.clone();
            rotatedMatrix.mapPoints(mappedPoints);
            setImageMatrix(rotatedMatrix);
        } else {
            setImageMatrix(baseMatrix);
        }

        invalidate();
        // fixedRotate is read after the remap, so it holds the snapped angle.
        if (!lock) {
            updateFixedRotate();
            updatePercentX();
            updatePercentY();
        }
    }

    /**
     * Set when the gesture began on the close icon; such a gesture never moves or zooms the
     * sticker.
     */
    private boolean deleteTouched = false;
    /**
     * Set when the gesture began on the drag icon.
     */
    private boolean rotating = false;
    /**
     * Index of the handle finger; lifting it while a second finger is down hands control over to a
     * drag.
     */
    private int rotatePointer;

    /**
     * This view's screen origin; raw touch coordinates minus it give view-local positions.
     */
    private int[] locationOnScreen = new int[2];

    /**
     * 检测TouchEvent,并报告Touch的位置
     *
     * @return -1:touch在区域之外
     * ;0:touch点是在close图标上
     * ;1:touch点是在rotate图标上
     * ;2:touch点在转换到图片空间中后在图片范围内
     */
    private int hitTest(MotionEvent event) {
        if (focusHelper.isFocused()) { // 该贴纸View有焦点,可能想进行删除或旋转操作
            // Named diagonal but measured along the mapped top edge, that is the image's width,
            // then widened by one icon on each side; the frame is a square of this side centered
            // on the image, as onDraw draws it.
            double diagonal = Math.hypot(mappedPoints[2] - mappedPoints[0],
                    mappedPoints[3] - mappedPoints[1]);
            diagonal += 2 * iconRadius;
            int dimension = (int) Math.round(diagonal / 2);
            float[] topLeft = {0, 0};
            float[] topRight = {(float) diagonal, (float) diagonal};
            // rotateMatrix maps view coordinates into the frame's own square: center to
            // (dimension, dimension), turned by -fixedRotate. Its inverse carries the frame
            // corners (0,0) and (diagonal, diagonal) back to view coordinates, where the two icons
            // are drawn.
            rotateMatrix.setTranslate(-mappedPoints[8], -mappedPoints[9]);
            rotateMatrix.postRotate(-getFixedRotate());
            rotateMatrix.postTranslate(dimension, dimension);
            rotateMatrix.invert(rotateInverse);
            rotateInverse.mapPoints(topLeft);
            rotateInverse.mapPoints(topRight);

            // Compare event to topLeft and topRight
            if (Math.hypot(event.getRawX() - locationOnScreen[0] - topLeft[0],
                    event.getRawY() - locationOnScreen[1] - topLeft[1]) <= iconRadius) {
                return 0;
            }
            // Checked after the close icon, so the close icon wins where the two circles overlap.
            if (Math.hypot(event.getRawX() - locationOnScreen[0] - topRight[0],
                    event.getRawY() - locationOnScreen[1] - topRight[1]) <= iconRadius) {
                return 1;
            }
        }
        // The raw screen position minus this view's screen origin gives view-local coordinates.
        float[] pointInt = {event.getRawX() - locationOnScreen[0], event
                .getRawY() -
                locationOnScreen[1]};
        // The touch is mapped back into drawable space with baseMatrix and must lie strictly
        // inside the original rectangle, so a point on the edge misses; the snap rotation is not
        // part of this inverse.
        inverseMatrix.set(null);
        baseMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(pointInt);
        if (originalPoints[0] < pointInt[0] && originalPoints[6] > pointInt[0]
                && originalPoints[1] < pointInt[1] && originalPoints[7] >
                pointInt[1]) {
            return 2;
        }
        return -1;
    }

    /**
     * View-local position of the first finger, used to measure drift for tap detection.
     */
    private float[] downPoint = new float[2];
    /**
     * True during a body drag, so onDraw shows the outline even when the sticker is unfocused.
     */
    private boolean moving = false;

    /**
     * Tracks one gesture at a time in one of three modes chosen on the first finger: body drag
     * (which becomes a pinch when a second finger lands), handle rotate, or a close-icon press. A
     * third finger's down or up matches no branch below and is only consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refreshed on every event because all raw coordinates below are turned into view-local
        // ones with it.
        getLocationOnScreen(locationOnScreen);
        // While the pop-in animation runs, or with no image, only the inherited tap handling
        // applies.
        if (animating || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The inherited handling runs first on every event, so tap and long-press detection see
        // the whole gesture; its result is returned on the final release.
        boolean ret = super.onTouchEvent(event);

        final int actionMasked = event.getActionMasked();
        boolean singlePointer = event.getPointerCount() == 1;
        boolean twoPointers = event.getPointerCount() == 2;
        if (actionMasked == MotionEvent.ACTION_DOWN && singlePointer) {
            deleteTouched = false;
            rotating = false;
            clickCandidate = false;
            switch (hitTest(event)) {
                case -1:
                    // Not consuming the down means the rest of this gesture is not delivered to
                    // this view, so touches outside the sticker reach whatever lies beneath.
                    return false;
                case 0:
                    deleteTouched = true;
                    clickCandidate = true;

                    downPoint[0] = event.getRawX() - locationOnScreen[0];
                    downPoint[1] = event.getRawY() - locationOnScreen[1];
                    break;
                case 1:
                    // Handle mode: rotation and scale pivot on the sticker center, with the handle
                    // finger as the moving end; lastPoint is the center so that zoomTo measures
                    // distances from it.
                    rotating = true;

                    downPoint[0] = event.getRawX() - locationOnScreen[0];
                    downPoint[1] = event.getRawY() - locationOnScreen[1];

                    center = new FloatPoint(mappedPoints[8], mappedPoints[9]);
                    lastPoint = center;
                    lastPoint2 = new FloatPoint(event.getRawX()
                            - locationOnScreen[0], event.getRawY() -
                            locationOnScreen[1]);
                    // For ACTION_DOWN the action index is 0.
                    rotatePointer = event.getActionIndex();
                    zoomMatrix.set(null);
                    rotateAngle = (float) (Math.atan2(lastPoint2.y - center.y,
                            lastPoint2.x - center.x)
                            * 180 / Math.PI);
                    break;
                case 2:
                    clickCandidate = true;

                    downPoint[0] = event.getRawX() - locationOnScreen[0];
                    downPoint[1] = event.getRawY() - locationOnScreen[1];

                    // A touch on the body starts a one-finger drag from here; moving makes onDraw
                    // show the frame even when unfocused.
                    onPointerDown(event.getActionIndex(), new FloatPoint
                            (event.getRawX() - locationOnScreen[0],
                                    event.getRawY() - locationOnScreen[1]));
                    moving = true;
                    break;
            }
        } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && twoPointers) {
            // A second finger is ignored during a handle rotation or a close-icon press.
            if (rotating || deleteTouched) {
            } else {

                // Ends the drag at the first finger's position and reuses its index as the first
                // zoom finger; these calls use getX, the view-local coordinate, rather than raw
                // minus origin.
                int move_id = endDrag(new FloatPoint(event.getX(pointer1)
                        , event.getY(pointer1)));
                startZoom(move_id, event.getActionIndex(), new FloatPoint(event.getX(move_id),
                                event.getY(move_id)),
                        new FloatPoint(event.getX(event.getActionIndex()),
                                event.getY(event.getActionIndex())));
            }
        } else if ((actionMasked == MotionEvent.ACTION_POINTER_UP
                || actionMasked == MotionEvent.ACTION_UP) && twoPointers
                || actionMasked == MotionEvent.ACTION_UP && singlePointer) {
            // This branch handles the last finger lifting, or any finger lifting while exactly two
            // are down; this first case is the last finger.
            if (actionMasked == MotionEvent.ACTION_UP && singlePointer) {
                // The tap tolerance on release is 15 pixels per axis, looser than the 5 pixels
                // checked during moves.
                if (clickCandidate &&
                        (Math.abs(event.getRawX() - locationOnScreen[0] -
                                downPoint[0]) > 15
                                || Math.abs(event.getRawY() -
                                locationOnScreen[1] - downPoint[1]) > 15)) {
                    clickCandidate = false;
                }
                if (rotating || deleteTouched) {
                    if (rotating) {
                        // The release point is applied as one last handle step before the
                        // per-gesture rotate state is reset.
                        zoomTo(null, new FloatPoint(event.getRawX() -
                                locationOnScreen[0], event.getRawY() -
                                locationOnScreen[1]));
                        rotateAngle = 0;
                        zoomMatrix.set(null);
                    }
                } else {

                    // A body drag, or a drag that continued after a pinch, finishes at the release
                    // point.
                    endDrag(new FloatPoint(event.getRawX() -
                            locationOnScreen[0], event.getRawY() -
                            locationOnScreen[1]));
                }
                moving = false;
                return ret;
            }
            if (rotating || deleteTouched) {
                // Lifting the finger that holds the rotate handle ends the rotation and handling
                // for this event; the finger still down carries on as a one-finger drag.
                if (rotating && event.getActionIndex() == rotatePointer) {
                    // With two pointers down, the other one has index 1 - actionIndex.
                    rotating = false;
                    int index = 1 - event.getActionIndex();
                    onPointerDown(index, new FloatPoint(event.getX(index), event.getY(index)));
                    return false;
                }
            } else {

                // The finger that stays down carries on as a one-finger drag once the pinch is
                // closed.
                int index;
                if (event.getActionIndex() == this.pointer1) {
                    index = this.pointer2;
                } else {
                    index = this.pointer1;
                }
                // endZoom applies one final step from both fingers' positions in this event before
                // clearing the pinch state.
                endZoom(new FloatPoint(event.getX(pointer1), event.getY
                                (pointer1)),
                        new FloatPoint(event.getX(pointer2), event.getY
                                (pointer2)));
                onPointerDown(index, new FloatPoint(event.getX(index), event
                        .getY(index)));
            }
            return true;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            // Moves advance whichever mode the gesture is in; a close-icon press never moves the
            // sticker.
            if (singlePointer) {
                // Drift of more than 5 pixels on either axis rules out a tap.
                if (clickCandidate &&
                        (Math.abs(event.getRawX() - locationOnScreen[0] -
                                downPoint[0]) > 5
                                || Math.abs(event.getRawY() -
                                locationOnScreen[1] - downPoint[1]) > 5)) {
                    clickCandidate = false;
                }
                if (rotating || deleteTouched) {
                    if (rotating) {
                        // In handle mode each move rotates and scales about the fixed center,
                        // toward the finger.
                        zoomTo(null, new FloatPoint(event.getRawX() -
                                locationOnScreen[0], event.getRawY() -
                                locationOnScreen[1]));
                    }
                } else {
                    drag(new FloatPoint(event.getRawX() -
                            locationOnScreen[0], event.getRawY() -
                            locationOnScreen[1]));
                }
            } else {
                // More than one finger down never counts as a tap.
                clickCandidate = false;
                if (rotating || deleteTouched) {
                    if (rotating) {
                        // With a second finger down during a handle rotation, getRawX and getRawY
                        // give the position of the pointer at index 0, which keeps steering the
                        // handle.
                        zoom(null, new FloatPoint(event.getRawX() -
                                locationOnScreen[0], event.getRawY() -
                                locationOnScreen[1]));
                    }
                } else {
                    // Pinch: both fingers rotate and scale the sticker about the midpoint that
                    // startZoom stored; the midpoint drifting does not move the sticker.
                    zoom(new FloatPoint(event.getX(pointer1),
                            event.getY(pointer1)), new FloatPoint(event
                            .getX(pointer2), event.getY(pointer2)));
                }
            }
            return true;
        } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            // A cancel drops the drag anchor and tap state, so later moves do nothing until a new
            // down, and redraws without the moving outline.
            moving = false;
            clickCandidate = false;
            lastPoint = null;
            invalidate();
        }
        return true;
    }

    /**
     * Acts only on a tap that stayed within tolerance, or on any click when there is no image.
     */
    @Override
    public boolean performClick() {
        if (clickCandidate || getDrawable() == null) {
            if (deleteTouched) {
                ((ViewGroup) getParent()).removeView(this);
                return true;
            } else {
                // Any other qualifying tap toggles focus.
                if (focusHelper.isFocused()) {
                    focusHelper.clearFocus();
                } else {
                    focusHelper.focus();
                }
                return super.performClick();
            }
        }
        return false;
    }

    /**
     * Long presses count only while the press is still a tap candidate; together with the listener
     * set in init, this suppresses the click for that press.
     */
    @Override
    public boolean performLongClick() {
        return clickCandidate && super.performLongClick();
    }

    /**
     * Starts or restarts a one-finger drag by recording the finger's index and position as the
     * anchor for the next moveTo.
     */
    public void onPointerDown(int index, FloatPoint point) {
        this.pointer1 = index;
        lastPoint = point;
        translateMatrix.set(null);
    }

    private void moveTo(FloatPoint point) {
        // Does nothing without an anchor, as after endDrag or ACTION_CANCEL.
        if (point != null && lastPoint != null) {
            // Moves by the change since the last point, for example from (100,100) to (110,95)
            // posts a translate of (10,-5), then advances the anchor.
            float dx = point.x - lastPoint.x;
            float dy = point.y - lastPoint.y;
            translateMatrix.setTranslate(dx, dy);
            applyMatrix(translateMatrix);
            lastPoint = point;
        }
    }

    public void drag(FloatPoint point) {
        moveTo(point);
    }

    /**
     * Applies the final move, clears the drag anchor and returns the index of the dragging finger,
     * so startZoom can keep it as the first finger.
     */
    public int endDrag(FloatPoint point) {
        final int ret = pointer1;
        moveTo(point);
        pointer1 = -1;
        lastPoint = null;
        translateMatrix.set(null);
        return ret;
    }

    /**
     * The pivot is the fingers' midpoint minus the left and top padding, and rotateAngle is the
     * current finger-to-finger angle, so the first zoomTo starts from zero rotation.
     */
    public void startZoom(int index1, int index2, FloatPoint point1,
                          FloatPoint point2) {
        pointer2 = index2;
        pointer1 = index1;
        lastPoint = point1;
        lastPoint2 = point2;
        center = new FloatPoint((point1.x + point2.x) / 2 - getPaddingLeft(),
                (point1.y + point2.y) / 2 - getPaddingTop());
        zoomMatrix.set(null);
        rotateAngle = (float) (Math.atan2(point2.y - point1.y, point2.x -
                point1.x) * 180 / Math.PI);
    }

    /**
     * Rotates by the change in angle of the point1-to-point2 line and scales by its new length
     * over its previous length, both about center, then posts that onto the transform. For
     * example, in handle mode with center (100,100), a finger moving from (150,100) to (100,200)
     * turns the line from 0 to 90 degrees and its length from 50 to 100, giving a 90 degree turn
     * and a scale of 2.
     */
    private void zoomTo(FloatPoint point1, FloatPoint point2) {
        if (point1 == null) {
            // Null means handle mode: the pivot itself is the fixed end of the line.
            point1 = center;
        }
        float newRotate = (float) (Math.atan2(point2.y - point1.y, point2.x -
                point1.x) * 180 / Math.PI);
        float dAngle = newRotate - rotateAngle;
        zoomMatrix.setRotate(dAngle, center.x, center.y);
        rotateAngle = newRotate;
        float s = (float) Math.hypot(point2.y - point1.y, point2.x - point1
                .x) / (float) Math.hypot(lastPoint2.y - lastPoint.y,
                lastPoint2.x - lastPoint.x);
        zoomMatrix.postScale(s, s, center.x, center.y);
        // scale keeps the product of every step ratio, so updateImage can rebuild the size.
        scale *= s;
        applyMatrix(zoomMatrix);
        lastPoint = point1;
        lastPoint2 = point2;
    }

    public void zoom(FloatPoint point1, FloatPoint point2) {
        zoomTo(point1, point2);
    }

    /**
     * Applies the last step, then clears the second finger and the per-gesture angle so that a
     * later startZoom starts fresh.
     */
    public void endZoom(FloatPoint point1, FloatPoint point2) {
        zoomTo(point1, point2);
        pointer2 = -1;
        lastPoint2 = null;
        rotateAngle = 0;
        zoomMatrix.set(null);
    }

    /**
     * Result of the last setFrame: whether the view's bounds changed.
     */
    private boolean frameChanged = false;

    /**
     * A changed frame lays the sticker out again from its stored fractions, angle and scale, so it
     * keeps its relative place when the view is resized.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        frameChanged = super.setFrame(l, t, r, b);
        refreshIfFrameChanged();
        return frameChanged;
    }

    /**
     * Lays out only when the view already has a size; otherwise the first setFrame does it.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (getWidth() * getHeight() != 0) {
            updateImage(false);
        }
        invalidate();
    }

    private int getCanvasHeight() {
        int ret = getHeight() - getPaddingTop() - getPaddingBottom();
        return ret <= 0 ? 0 : ret;
    }

    private int getCanvasWidth() {
        int ret = getWidth() - getPaddingLeft() - getPaddingRight();
        return ret <= 0 ? 0 : ret;
    }

    /**
     * Side of the square box a new image is fitted into: a quarter of the view's larger side, for
     * example 480 for a 1080 by 1920 view.
     */
    private float getLocalSize() {
        return Math.max(getWidth(), getHeight()) / 4.0f;
    }

    private void refreshIfFrameChanged() {
        if (frameChanged) {
            updateImage(false);
        }
    }

    private RectF bounds = new RectF();
    private Paint strokePaint = null;
    /**
     * Rebuilds the display from scratch: fits the drawable into the box with initMatrix, resets
     * transformMatrix, replays the stored scale and rotation about the fitted center and then the
     * stored center offset, and applies the result.
     */
    private void updateImage(boolean animation) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int ikw = drawable.getIntrinsicWidth();
        int ikh = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1, and -1 times -1 passes this check; only a
        // zero side stops here.
        if (ikw * ikh == 0) {
            return;
        }
        int lsize = Math.round(getLocalSize());
        int maxsize = lsize;
        int vsize = Math.max(getWidth(), getHeight());
        if (vsize == 0) {
            return;
        }
        // canvasMax is 0 until applyMatrix first measures the canvas; the view's larger side is
        // used until then.
        if (canvasMax == 0) {
            canvasMax = vsize;
        }
        boolean isNecessary = false;
        // The fit is skipped when each side either has no intrinsic size or already equals the box
        // side.
        if (ikw < 0 || lsize == ikw) {
            if (ikh < 0 || maxsize == ikh) {
                isNecessary = true;
            }
        }
        int width = 0;
        int height = 0;
        // Without a positive intrinsic size the drawable gets a box-sized square, and width and
        // height stay 0 for the points below.
        if (ikw <= 0 || ikh <= 0) {
            drawable.setBounds(0, 0, lsize, maxsize);
            initMatrix.set(null);
        } else {
            drawable.setBounds(0, 0, ikw, ikh);
            width = ikw;
            height = ikh;
            if (isNecessary) {
                initMatrix.set(null);
            } else {
                float xRatio = (float) (lsize) / width;
                float yRatio = (float) (maxsize) / height;
                float s = 0.0f;
                // The box is square, so this compares aspect ratios: a wider image takes the
                // height ratio and a taller or square one the width ratio, so the shorter side
                // fills the box; for example a 400 by 200 image in a 480 box gets s = 2.4 and
                // becomes 960 by 480.
                if (width * maxsize > lsize * height) {
                    s = yRatio;
                } else {
                    s = xRatio;
                }
                // Centers the scaled image in the view; that 960 by 480 image in a 1080 by 1920
                // view gets an offset of (60, 720), rounded to whole pixels.
                float dx = (getWidth() - width * s) * 0.5f;
                float dy = (getHeight() - height * s) * 0.5f;
                initMatrix.setScale(s, s);
                initMatrix.postTranslate(Math.round(dx), Math.round(dy));
            }
        }
        drawable.getBounds();

        transformMatrix.set(null);
        originalPoints[0] = 0;
        originalPoints[1] = 0;
        originalPoints[2] = originalPoints[0] + width;
        originalPoints[3] = originalPoints[1];
        originalPoints[4] = originalPoints[0];
        originalPoints[5] = originalPoints[1] + height;
        originalPoints[6] = originalPoints[0] + width;
        originalPoints[7] = originalPoints[1] + height;
        originalPoints[8] = width / 2.0f + originalPoints[0];
        originalPoints[9] = height / 2.0f + originalPoints[1];
        // The fitted points give the pivot for replaying scale and rotation.
        boundsPoints = originalPoints.clone();
        initMatrix.mapPoints(boundsPoints);
        transformMatrix.postScale(scale, scale, boundsPoints[8],
                boundsPoints[9]);
        transformMatrix.postRotate(getImageRotate(), boundsPoints[8],
                boundsPoints[9]);
        // The stored center offset is scaled back up by the view's larger side, undoing
        // updatePercentX and updatePercentY when there is no padding.
        transformMatrix.postTranslate(getPercentX() * vsize,
                getPercentY() * vsize);
        // Null adds no extra step; applyMatrix only recomputes the display from the seeded
        // transform.
        applyMatrix(null);
        if (animation) {
            startAnimation();
        }
    }

    private float getPercentX() {
        return percentX;
    }

    private float getPercentY() {
        return percentY;
    }

    /**
     * Stores (centerX - canvasWidth / 2) / canvasMax; for example a center at 732 in a 1080-wide
     * canvas with canvasMax 1920 gives 0.1. Returns 0 without changing percentX when canvasMax is
     * 0.
     */
    private float updatePercentX() {
        float px = mappedPoints[8];
        if (canvasMax == 0) {
            return 0;
        }
        percentX = px / canvasMax - canvasWidth / (2 * (float) canvasMax);
        return percentX;
    }

    /**
     * The same as updatePercentX along the vertical axis.
     */
    private float updatePercentY() {
        float py = mappedPoints[9];
        if (canvasMax == 0) {
            return 0;
        }
        percentY = py / canvasMax - canvasHeight / (2 * (float) canvasMax);
        return percentY;
    }

    /**
     * Returns the same helper as getFocusHelper.
     */
    public FocusHelper getStickeFocusHelper() {
        return focusHelper;
    }

    @Override
    public View getStickerView() {
        return this;
    }

    /**
     * Created on first use and then reused: a 1-pixel white outline for the frame.
     */
    private Paint getStrokePaint() {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(1.0f);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        return strokePaint;
    }

    /**
     * Draws the outline while focused or during a body drag, and the close and drag icons only
     * when focused, in the same rotated square that hitTest inverts.
     */
    @  Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null && (focusHelper.isFocused() || moving)) {

            double diagonal = Math.hypot(mappedPoints[2] - mappedPoints[0],
                    mappedPoints[3] - mappedPoints[1]);
            diagonal += 2 * iconRadius;
            int dimension = (int) Math.round(diagonal / 2);
            int saveCount = canvas.save();

            // Moves the origin to the frame's top-left corner: first to the image center, then
            // turned by fixedRotate, then back by half the side.
            canvas.translate(mappedPoints[8], mappedPoints[9]);
            canvas.rotate(getFixedRotate());
            canvas.translate(-dimension, -dimension);

            canvas.drawRoundRect(new RectF(0, 0, (float) diagonal,
                            (float) diagonal),
                    8.0f, 8.0f, getStrokePaint());
            if (focusHelper.isFocused()) {
                closeDrawable.draw(canvas);
                // Centers the drag icon on the far corner (diagonal, diagonal), the point hitTest
                // reports as 1.
                dragDrawable.setBounds((int) (diagonal - iconRadius),
                        (int) (diagonal - iconRadius),
                        (int) (diagonal + iconRadius),
                        (int) (diagonal + iconRadius));
                dragDrawable.draw(canvas);
            }

            canvas.restoreToCount(saveCount);
        }
    }


    /**
     * Scratch matrices for hitTest: inverseMatrix maps touches into drawable space, and
     * rotateMatrix and rotateInverse relate view coordinates to the frame's square.
     */
    private Matrix inverseMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix rotateInverse = new Matrix();

    /**
     * Takes the direction in degrees from the mapped center to the midpoint of the right edge (the
     * top-right and bottom-right points); an unrotated image gives 0, and one turned a quarter
     * clockwise on screen gives 90.
     */
    private float updateRotate() {
        FloatPoint edgeCenter = new FloatPoint((mappedPoints[2] + mappedPoints[6])
                / 2.0f, (mappedPoints[3]
                + mappedPoints[7]) / 2.0f);
        FloatPoint imageCenter = new FloatPoint(mappedPoints[8], mappedPoints[9]);
        imageRotate = (float) (Math.atan2(edgeCenter.y - imageCenter.y, edgeCenter.x - imageCenter.x) * 180 /
                Math.PI);
        return imageRotate;
    }

    private float getImageRotate() {
        return imageRotate;
    }

    /**
     * The same measurement as updateRotate, but applyMatrix calls it after the snap remap, so it
     * yields the snapped angle.
     */
    private float updateFixedRotate() {
        FloatPoint edgeCenter = new FloatPoint((mappedPoints[2] + mappedPoints[6])
                / 2.0f, (mappedPoints[3]
                + mappedPoints[7]) / 2.0f);
        FloatPoint imageCenter = new FloatPoint(mappedPoints[8], mappedPoints[9]);
        fixedRotate = (float) (Math.atan2(edgeCenter.y - imageCenter.y, edgeCenter.x - imageCenter.x) * 180 /
                Math.PI);
        return fixedRotate;
    }

    private float getFixedRotate() {
        return fixedRotate;
    }

    /**
     * Saves the snapped angle, the cumulative scale and the center fractions, which
     * applyStickerEntity and updateImage turn back into the same relative layout at another view
     * size.
     */
    @Override
    public StickerEntity toStickerEntity() {
        return new StickerEntity(path, getFixedRotate(), scale, getPercentX(),
                getPercentY());
    }

    /**
     * Restores the saved values and rebuilds the transform from them at once; the rebuild does
     * nothing until the view and drawable have a size.
     */
    public void applyStickerEntity(StickerEntity e) {
        percentX = e.getPosX();
        percentY = e.getPosY();
        imageRotate = e.getRotate();
        scale = e.getScale();
        updateImage(false);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
