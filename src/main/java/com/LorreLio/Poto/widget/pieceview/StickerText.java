/*
 * Shows one line of text as a sticker that can be dragged with one finger, scaled and rotated with
 * two fingers or with the corner handle, and removed with the close handle. Touch input becomes
 * translate, rotate and scale deltas that applyMatrix adds to contentMatrix. baseMatrix
 * (localMatrix, then contentMatrix) maps the ten-value localCorners box (four corners, then the
 * centre) into view-space corners. From those corners it derives the rotation and the centre
 * offset posX/posY, and onDraw draws the text from those stored values. Text size is stored at a
 * quarter and drawn four times larger. State moves through StickerEntity via applyEntity,
 * setText(Bundle) and toEntity, and a FocusHelper registered with FocusManager while attached
 * decides when the frame and handles are drawn.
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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.entity.FontDir;
import com.LorreLio.Poto.entity.StickerEntity;
import com.LorreLio.Poto.utils.DimenUtils;
import com.LorreLio.Poto.utils.FontUtils;
import com.LorreLio.Poto.utils.focus.FocusManager;

/**
 * 文字贴纸
 */
public class StickerText extends TextView implements Stickable {

    /**
     * Shared by every instance: while true, applyMatrix keeps the previously computed imageRotate,
     * fixedRotate, posX and posY instead of recomputing them from the corners, so gestures move
     * the corners but not the drawn position or rotation.
     */
    private static boolean locked = false;
    /**
     * Static and overwritten by each initView with 10dp in pixels, so all stickers share one
     * handle size; handle hit tests accept touches within twice this radius.
     */
    private static int handleRadius = 30;
    private boolean attached = false;
    private FocusHelper focusHelper;
    /**
     * When true, the next attach focuses this sticker; refresh sets it when called while detached.
     */
    private boolean needAct = true;
    private Paint debugPaint = null;
    private Paint strokePaint = null;
    private ValueAnimator scaleAnimator;
    private Matrix animMatrix = new Matrix();
    /**
     * Set on a DOWN on the body or close handle and cleared once the pointer strays more than 5 px
     * on MOVE or 15 px on UP; performClick and performLongClick do nothing while it is false.
     */
    private boolean tapCandidate = false;
    private int pos = -1;
    /**
     * Local text coordinates to view coordinates: localMatrix followed by contentMatrix; its
     * inverse is used for the body hit test.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * baseMatrix plus a small rotation about the centre that snaps the sticker to an axis when it
     * is within 3 degrees of a multiple of 90.
     */
    private final Matrix rotatedMatrix = new Matrix();
    // 原始尺寸
    private int baseSize = 0;
    /**
     * x,y pairs for top-left, top-right, bottom-left and bottom-right of the unmapped text box,
     * then its centre at indices 8 and 9.
     */
    private float[] localCorners = new float[10];
    /**
     * localCorners mapped by localMatrix alone; its centre is the pivot for the initial scale and
     * rotation in updateLayout.
     */
    private float[] mappedCorners = new float[10];
    private final Matrix localMatrix = new Matrix();
    /**
     * Accumulated user scale: multiplied by each gesture's distance ratio and drawn by onDraw
     * together with getSizeScale and the fixed factor 4.
     */
    private float scale = 1.0f;
    /**
     * localCorners mapped to view coordinates by baseMatrix or the snapped matrix, same layout;
     * read by onDraw, hitTest and the rotation and position computations.
     */
    private float[] corners = new float[10];
    /**
     * Collects every translate, rotate and scale delta since the last updateLayout, which resets
     * and rebuilds it from the stored state.
     */
    private final Matrix contentMatrix = new Matrix();
    private final Matrix translateMatrix = new Matrix();
    private final Matrix rotateMatrix = new Matrix();
    private boolean animating = false;
    /**
     * View-space position of the DOWN, compared with later positions to decide whether the touch
     * is still a tap.
     */
    private float[] touchOffset = new float[2];
    /**
     * True during a body drag; onDraw then draws the frame even when the sticker is not focused.
     */
    private boolean rotating = false;
    private Matrix inverseMatrix = new Matrix();
    private Matrix handleMatrix = new Matrix();
    private Matrix handleInverse = new Matrix();
    private Drawable closeDrawable;
    private Drawable dragDrawable;
    /**
     * Previous first gesture point; with currentPoint it gives the distance that the next scale
     * ratio divides by.
     */
    private FloatPoint lastPoint;
    private FloatPoint currentPoint;
    /**
     * Centre of rotation and scaling, fixed for the whole gesture rather than following the
     * fingers.
     */
    private FloatPoint pivot;
    /**
     * Angle in degrees of the line between the two points at the previous event.
     */
    private float lastAngle;
    private int firstPointer;
    private int secondPointer;
    private int rotatePointer;
    private OnEditListener onEditListener;
    private boolean closeTouched = false;
    private boolean rotateTouched = false;
    private Matrix displayMatrix;
    /**
     * Screen position of this view, refreshed on every touch event; raw coordinates minus this
     * give view coordinates.
     */
    private int[] screenLocation = new int[2];
    /**
     * Result of the latest setFrame; when true, refreshIfFrameChanged rebuilds the layout.
     */
    private boolean frameChanged = false;
    private FontDir fontDir = null;
    /**
     * Angle in degrees from the centre to the midpoint of the right edge, measured before axis
     * snapping; used by hitTest and updateLayout.
     */
    private float imageRotate;
    /**
     * The same angle measured after snapping; used to draw the text and frame and saved by
     * toEntity.
     */
    private float fixedRotate;
    /**
     * Offset of the sticker centre from the canvas centre as a fraction of the larger canvas side;
     * see computePosX.
     */
    private float posX = 0;
    private float posY = 0;
    private RectF rectF = new RectF();
    /**
     * Size as given by the entity, before setTextSize divides it by 4; saved by toEntity.
     */
    private float fontSize;
    /**
     * Content size without padding, captured in applyMatrix for the position fractions.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int canvasMax;

    public StickerText(Context context) {
        super(context);
        initView();
    }

    public StickerText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StickerText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setNeedAct(boolean needAct) {
        this.needAct = needAct;
    }

    /**
     * Registers the focus helper only once per attachment, and focuses the sticker if a focus was
     * requested while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            FocusManager.getInstance().register(focusHelper);
            attached = true;
        }
        if (needAct) {
            focusHelper.focus();
            needAct = false;
        }
    }

    /**
     * Focuses now when attached; otherwise the focus waits for the next onAttachedToWindow.
     */
    public void refresh() {
        if (attached) {
            focusHelper.focus();
            needAct = false;
        } else {
            needAct = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the one-time register on attach; clearing attached lets a later reattach
        // register again.
        if (attached) {
            FocusManager.getInstance().unregister(focusHelper);
            attached = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public FocusHelper getFocusHelper() {
        return focusHelper;
    }

    private Paint getDebugPaint() {
        if (debugPaint == null) {
            debugPaint = new Paint();
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setColor(Color.GREEN);
            debugPaint.setStrokeWidth(3);
        }
        debugPaint.setColor(getPaint().getColor());
        return debugPaint;
    }

    private Paint getStrokePaint() {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(0xffffffff);
            strokePaint.setStrokeWidth(1);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        return strokePaint;
    }

    /**
     * Text is placed from the stored values, not from the matrices: shifted by posX and posY times
     * the larger view side, rotated by fixedRotate and scaled by scale × getSizeScale × 4 about
     * the view centre. Example: view 1000×800 and posX 0.1 shift the text 100 px right.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int max = Math.max(getWidth(), getHeight());
        canvas.save();
        canvas.translate(getPercentX() * max, getPercentY() * max);
        canvas.rotate(getFixedRotate(), getWidth() / 2, getHeight() / 2);
        float sizeScale = getSizeScale();
        canvas.scale(scale * sizeScale * 4, scale * sizeScale * 4, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        getPaint().measureText(getText().toString());
        getLayout().getHeight();
        // 绘制手柄及边框
        canvas.restore();
        // Frame and handles are drawn in a new save state, in view coordinates taken from corners.
        int restoreCount = canvas.save();
        if (focusHelper.isFocused() || rotating) {
            // Origin moved to the sticker centre and rotated, so the frame becomes an axis-aligned
            // rectangle in this space.
            canvas.translate(corners[8], corners[9]);
            canvas.rotate(getFixedRotate());
            // Half frame width and height: half of the top edge (corners 0→2) and of the left edge
            // (0→4), plus one handle radius. Example: top edge 200 px, radius 30 → v = 130.
            float v = (float) (Math.hypot(corners[2] - corners[0], corners[3] - corners[1]) + handleRadius * 2) / 2;
            float v1 = (float) (Math.hypot(corners[4] - corners[0], corners[5] - corners[1]) + handleRadius * 2) / 2;
            // Origin moved to the frame's top-left, where the close drawable, whose bounds are
            // centred on 0,0, is drawn.
            canvas.translate(-v, -v1);

            canvas.drawRoundRect(new RectF(0, 0, v * 2, v1 * 2), 8, 8, getStrokePaint());
            if (focusHelper.isFocused()) {
                closeDrawable.draw(canvas);
                // The drag handle is centred on the frame's bottom-right corner.
                dragDrawable.setBounds((int) (v * 2 - handleRadius), (int) (v1 * 2 - handleRadius), (int) (v * 2 + handleRadius), (int) (v1 * 2 + handleRadius));
                dragDrawable.draw(canvas);
            }
            canvas.restoreToCount(restoreCount);
        }
    }

    public void setMatrix(Matrix matrix) {
        this.displayMatrix = matrix;
    }

    private void initView() {
        // Handle size in pixels; the close bounds are centred on the origin so the icon can be
        // drawn at a frame corner.
        handleRadius = DimenUtils.dp2px(getContext(), 10);
        closeDrawable = getContext().getResources().getDrawable(R.drawable.icon_sticker_close);
        if (closeDrawable != null) {
            closeDrawable.setBounds(-handleRadius, -handleRadius, handleRadius, handleRadius);
        }
        dragDrawable = getContext().getResources().getDrawable(R.drawable.icon_sticker_drager);
        if (dragDrawable != null) {
            dragDrawable.setBounds(0, 0, handleRadius * 2, handleRadius * 2);
        }
        focusHelper = new FocusHelper(this);
        setLines(1);
        scale = 1;
        canvasHeight = 0;
        canvasWidth = 0;
        canvasMax = 0;
        corners = new float[10];
        // Pop-in animation: each frame scales baseMatrix by the animated value (0.5 to 1 over one
        // second) about the centre in corners[8], corners[9].
        scaleAnimator = ValueAnimator.ofFloat(0.5f, 1);
        scaleAnimator.setDuration(1000);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                animMatrix.set(baseMatrix);
                animMatrix.postScale(animatedValue, animatedValue, corners[8], corners[9]);
                setMatrix(animMatrix);
            }
        });
        // Keeps animating true while it runs, so onTouchEvent defers to TextView and
        // startAnimation does not restart it.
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
        // Clickable so TextView's touch handling issues performClick; the long-click listener
        // returns true, consuming long presses with no action.
        setClickable(true);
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

    /**
     * A call while the animation runs is ignored.
     */
    private void startAnimation() {
        if (!animating) {
            scaleAnimator.start();
        }
    }

    /**
     * Static, so it affects every sticker at once.
     */
    public static void setLOCK(boolean LOCK) {
        StickerText.locked = LOCK;
    }

    private void applyMatrix(Matrix matrix) {
        if (matrix != null) {
            // A null argument only recomputes corners and angles from the current matrices.
            contentMatrix.postConcat(matrix);
        }
        // Rebuilt from scratch each call so localMatrix always applies before the accumulated
        // deltas.
        baseMatrix.set(localMatrix);
        baseMatrix.postConcat(contentMatrix);
        corners = localCorners.clone();
        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();
        canvasMax = Math.max(canvasWidth, canvasHeight);
        // corners is a fresh copy of localCorners, so mapping never compounds on earlier results.
        baseMatrix.mapPoints(corners);
        if (!locked) {
            computeImageRotate();
        }
        // Java's % keeps the sign, giving a value in (-90, 90); flag remembers whether it was
        // positive.
        float imageRotation = getImageRotate() % 90;
        boolean flag = imageRotation > 0;
        imageRotation = Math.abs(imageRotation);
        rotatedMatrix.set(baseMatrix);
        // Snap example: 2° → -2° correction (0°); -2° → +2°; 88° → +2° (90°); -88° → -2° (-90°).
        boolean needReRect = imageRotation < 3 || imageRotation > 87;
        if (needReRect) {
            if (imageRotation < 3) {
                imageRotation = flag ? imageRotation : -imageRotation;
                imageRotation = 0 - imageRotation;
            } else if (imageRotation > 87) {
                imageRotation = 90 - imageRotation;
                imageRotation = flag ? imageRotation : -imageRotation;
            }
            rotatedMatrix.postRotate(imageRotation, corners[8], corners[9]);
            // The snapped corners replace the unsnapped ones, but contentMatrix is unchanged, so
            // the next call starts from the unsnapped transform again.
            corners = localCorners.clone();
            rotatedMatrix.mapPoints(corners);
            setMatrix(rotatedMatrix);
        } else {
            setMatrix(baseMatrix);
        }
        invalidate();
        if (!locked) {
            // Computed from the snapped corners, so fixedRotate lands on the axis while
            // imageRotate keeps the raw angle.
            computeFixedRotate();
            computePosX();
            computePosY();
        }
    }

    /**
     * Returns 0 for the close handle, 1 for the rotate/scale handle, 2 for the text body and -1
     * otherwise; handles are only tested while focused and take precedence over the body.
     */
    private int hitTest(MotionEvent motionEvent) {
        if (focusHelper.isFocused()) {
            // v and w are the full frame width and height including a radius at each end; tx and
            // ty are their halves.
            double v = Math.hypot(corners[2] - corners[0], corners[3] - corners[1]) + handleRadius * 2;
            int tx = (int) Math.round(v / 2);
            double w = Math.hypot(corners[4] - corners[0], corners[5] - corners[1]) + handleRadius * 2;
            int ty = (int) Math.round(w / 2);
            float[] closePoint = new float[]{0, 0};
            float[] rotatePoint = new float[]{(float) v, (float) w};
            // Moves view coordinates into frame space: centre to origin, undo imageRotate, shift
            // by half the frame so the top-left is 0,0. Its inverse maps the corners (0,0) and
            // (v,w) back to view coordinates.
            handleMatrix.setTranslate(-corners[8], -corners[9]);
            handleMatrix.postRotate(-getImageRotate());
            handleMatrix.postTranslate(tx, ty);
            handleMatrix.invert(handleInverse);
            handleInverse.mapPoints(closePoint);
            handleInverse.mapPoints(rotatePoint);
            // Touches within twice the handle radius of a handle centre count as hits.
            if (Math.hypot(motionEvent.getRawX() - screenLocation[0] - closePoint[0], motionEvent.getRawY() - screenLocation[1] - closePoint[1]) <= handleRadius * 2) {
                return 0;
            }
            if (Math.hypot(motionEvent.getRawX() - screenLocation[0] - rotatePoint[0], motionEvent.getRawY() - screenLocation[1] - rotatePoint[1]) <= handleRadius * 2) {
                return 1;
            }
        }
        // The touch is mapped back into unscaled text coordinates and compared with the box from
        // localCorners 0,1 to 6,7; edges are exclusive.
        float[] floats = new float[2];
        floats[0] = motionEvent.getRawX() - screenLocation[0];
        floats[1] = motionEvent.getRawY() - screenLocation[1];
        inverseMatrix.set(null);
        baseMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(floats);
        return localCorners[0] < floats[0] && localCorners[6] > floats[0]
                && localCorners[1] < floats[1] && localCorners[7] > floats[1] ? 2 : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refreshed first because every handler below subtracts it from raw coordinates.
        getLocationOnScreen(screenLocation);
        // While the pop-in runs, only TextView sees the touch.
        if (animating) return super.onTouchEvent(event);
        // Called before the local handling so TextView keeps its press and click tracking.
        boolean result = super.onTouchEvent(event);
        int action = event.getActionMasked();
        boolean primary = event.getPointerCount() == 1;    // 一指操作
        boolean second = event.getPointerCount() == 2; // 两指操作
        if (action == MotionEvent.ACTION_DOWN && primary) {
            closeTouched = false;
            rotateTouched = false;
            // getActionIndex is 0 for ACTION_DOWN, so the first pointer's index is stored below.
            int hitTest = hitTest(event);
            switch (hitTest) {
                case 0:
                    closeTouched = true;
                    tapCandidate = true;
                    touchOffset[0] = event.getRawX() - screenLocation[0];
                    touchOffset[1] = event.getRawY() - screenLocation[1];
                    break;
                case 1:
                    rotateTouched = true;
                    touchOffset[0] = event.getRawX() - screenLocation[0];
                    touchOffset[1] = event.getRawY() - screenLocation[1];
                    // Pivot and lastPoint both sit at the centre, so scaleAndRotate measures angle
                    // and distance from the centre to the finger. Example: finger moves from 100
                    // px to 150 px away → scale ×1.5.
                    pivot = new FloatPoint(corners[8], corners[9]);
                    lastPoint = pivot;
                    currentPoint = new FloatPoint(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]);
                    rotatePointer = event.getActionIndex();
                    rotateMatrix.set(null);
                    lastAngle = (float) (180 * Math.atan2(currentPoint.y - pivot.y, currentPoint.x - pivot.x) / Math.PI);
                    break;
                case 2:
                    tapCandidate = true;
                    touchOffset[0] = event.getRawX() - screenLocation[0];
                    touchOffset[1] = event.getRawY() - screenLocation[1];
                    startPointer(event.getActionIndex(), new FloatPoint(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
                    rotating = true;
                    break;
                default:
                    // Returning false for a DOWN outside the sticker means this view gets none of
                    // the rest of the gesture.
                    return false;
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && second) {
            // A second finger ends the single drag at the first pointer and starts a two-finger
            // gesture from that pointer and the new one.
            if (!rotateTouched && !closeTouched) {
                int pointer1 = endDrag(new FloatPoint(event.getX(firstPointer), event.getY(firstPointer)));
                startGesture(pointer1, event.getActionIndex(), new FloatPoint(event.getX(pointer1), event.getY(pointer1)),
                        new FloatPoint(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
            } else {
                // While a handle is held, the extra finger is consumed but ignored.
                return true;
            }
        } else if (
                (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP)
                        && second) {
            // When one of two fingers lifts, the gesture finishes with both positions, then a
            // single drag restarts from the finger that stays.
            if (!rotateTouched && !closeTouched) {
                int pointerRemaining;
                if (event.getActionIndex() == firstPointer) {
                    pointerRemaining = secondPointer;
                } else {
                    pointerRemaining = firstPointer;
                }
                endGesture(new FloatPoint(event.getX(firstPointer), event.getY(firstPointer)),
                        new FloatPoint(event.getX(secondPointer), event.getY(secondPointer)));
                startPointer(pointerRemaining, new FloatPoint(event.getX(pointerRemaining),
                        event.getY(pointerRemaining)));
            } else if (rotateTouched && event.getActionIndex() == rotatePointer) {
                // Lifting the handle finger while another remains returns false.
                return false;
            }
        } else if (action == MotionEvent.ACTION_UP
                && primary) {
            // On UP the tap tolerance is 15 px, looser than the 5 px used during MOVE.
            if (tapCandidate
                    && (Math.abs(event.getRawX() - screenLocation[0] - touchOffset[0]) > 15
                    || Math.abs(event.getRawY() - screenLocation[1] - touchOffset[1]) > 15)) {
                tapCandidate = false;
            }
            if (!rotateTouched && !closeTouched) {
                endDrag(new FloatPoint(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
            } else if (rotateTouched) {
                // Applies the last handle position, then clears the angle and rotation delta for
                // the next grab.
                scaleAndRotate(null, new FloatPoint(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
                lastAngle = 0;
                rotateMatrix.set(null);
            }
            rotating = false;
            // Returns TextView's result from the start of this event.
            return result;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (primary) {
                if (tapCandidate
                        && (Math.abs(event.getRawX() - screenLocation[0] - touchOffset[0]) > 5
                        || Math.abs(event.getRawY() - screenLocation[1] - touchOffset[1]) > 5)) {
                    tapCandidate = false;
                }
                if (!rotateTouched && !closeTouched) {
                    dragTo(new FloatPoint(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
                } else if (rotateTouched) {
                    scaleAndRotate(null, new FloatPoint(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
                }
            } else {
                // Any multi-finger move ends a tap.
                tapCandidate = false;
                if (!rotateTouched && !closeTouched) {
                    gestureTo(
                            new FloatPoint(event.getX(firstPointer), event.getY(firstPointer)),
                            new FloatPoint(event.getX(secondPointer), event.getY(secondPointer)));
                } else if (rotateTouched) {
                    // getRawX/getRawY read pointer 0, so the handle stays driven by the first
                    // finger.
                    gestureTo(null, new FloatPoint(event.getRawX() - screenLocation[0], event.getRawY() - screenLocation[1]));
                }
            }
        }
        return true;
    }

    /**
     * Acts only for a tap: the close handle removes the view from its parent, a focused sticker
     * reports its text, colour and font to onEditListener, and an unfocused one takes focus. The
     * close branch returns without calling super.
     */
    @Override
    public boolean performClick() {
        if (!tapCandidate) {
            return false;
        }
        if (closeTouched) {
            ((ViewGroup) getParent()).removeView(this);
            return true;
        } else {
            if (focusHelper.isFocused()) {
                if (onEditListener != null) {
                    onEditListener.onTextEdit(this, getText().toString(), getCurrentTextColor(), fontDir);
                }
            } else {
                focusHelper.focus();
            }
        }

        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // A long press that moved past the tap tolerance is ignored.
        if (!tapCandidate) {
            return false;
        }
        return super.performLongClick();
    }

    /**
     * Begin dragging the content view using a specified pointer.
     *
     * @param pointerIndex The pointer to use, by index.
     * @param startPoint   The first drag point.
     */
    public void startPointer(int pointerIndex, FloatPoint startPoint) {
        // translateMatrix is cleared so the first move applies only its own delta.
        firstPointer = pointerIndex;
        lastPoint = startPoint;
        translateMatrix.set(null);
    }

    /**
     * Applies only the change since the previous point. Example: lastPoint (10,10) → (14,7)
     * translates by (4,-3). Does nothing once endDrag has cleared lastPoint.
     */
    private void moveTo(FloatPoint gestureNext) {
        if (gestureNext != null && lastPoint != null) {
            float dx = gestureNext.x - lastPoint.x;
            float dy = gestureNext.y - lastPoint.y;
            translateMatrix.setTranslate(dx, dy);
            applyMatrix(translateMatrix);
            lastPoint = gestureNext;
        }
    }

    public void dragTo(FloatPoint gestureNext) {
        moveTo(gestureNext);
    }

    /**
     * Applies the final move, clears the drag state and returns the pointer index so the caller
     * can reuse it as the gesture's first pointer.
     */
    public int endDrag(FloatPoint gestureFinal) {
        int firstPointer = this.firstPointer;
        moveTo(gestureFinal);
        this.firstPointer = -1;
        lastPoint = null;
        translateMatrix.set(null);
        return firstPointer;
    }

    /**
     * Begin manipulating the content view using gestures.
     *
     * @param firstPointer   The first pointer to use, by index.
     * @param secondPointer  The second pointer to use, by index.
     * @param firstPosition  The first drag point.
     * @param secondPosition The second drag point.
     */
    public void startGesture(int firstPointer, int secondPointer,
                             FloatPoint firstPosition, FloatPoint secondPosition) {
        // The pivot is the fingers' midpoint minus padding; lastAngle is the angle of the line
        // from the first to the second point.
        this.secondPointer = secondPointer;
        this.firstPointer = firstPointer;
        lastPoint = firstPosition;
        currentPoint = secondPosition;
        pivot = new FloatPoint(
                (firstPosition.x + secondPosition.x) / 2 - getPaddingLeft(),
                (firstPosition.y + secondPosition.y) / 2 - getPaddingTop());
        rotateMatrix.set(null);
        lastAngle = (float) (180 * Math.atan2(secondPosition.y - firstPosition.y,
                secondPosition.x - firstPosition.x) / Math.PI);
    }

    /**
     * With a null first point the pivot stands in, which is how the corner handle rotates about
     * the centre.
     */
    private void scaleAndRotate(FloatPoint fPosition, FloatPoint sPosition) {
        if (fPosition == null) fPosition = pivot;
        float useAngle = (float) (180 * Math.atan2(sPosition.y - fPosition.y, sPosition.x - fPosition.x)
                / Math.PI);
        // Only the change since the last event is rotated. Example: lastAngle 30°, now 45° → 15°
        // about the pivot.
        float deltaAngle = useAngle - lastAngle;
        rotateMatrix.setRotate(deltaAngle, pivot.x, pivot.y);
        lastAngle = useAngle;
        // Ratio of the current finger distance to the previous one, applied as a scale about the
        // pivot.
        float deltaScale = (float) Math.hypot(sPosition.y - fPosition.y, sPosition.x
                - fPosition.x)
                / (float) Math.hypot(currentPoint.y - lastPoint.y, currentPoint.x - lastPoint.x);
        rotateMatrix.postScale(deltaScale, deltaScale, pivot.x, pivot.y);
        // Accumulated so onDraw and updateLayout reproduce the total scale.
        scale *= deltaScale;
        applyMatrix(rotateMatrix);
        lastPoint = fPosition;
        currentPoint = sPosition;
    }

    public void gestureTo(FloatPoint firstPosition, FloatPoint secondPosition) {
        scaleAndRotate(firstPosition, secondPosition);
    }

    /**
     * Applies the last positions, then clears the second-pointer state; firstPointer is left for
     * the following startPointer.
     */
    public void endGesture(FloatPoint firstPosition, FloatPoint secondPosition) {
        scaleAndRotate(firstPosition, secondPosition);
        secondPointer = -1;
        currentPoint = null;
        lastAngle = 0;
        rotateMatrix.set(null);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Any change of size or position rebuilds the layout without animation.
        frameChanged = super.setFrame(left, top, right, bottom);
        refreshIfFrameChanged();
        return frameChanged;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Stores a quarter of the size, which the 4× scale in onDraw and localMatrix restores.
        // Example: 25 → 6.25 in the given unit.
        super.setTextSize(unit, size / 4);
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public FontDir getFontDir() {
        return fontDir;
    }

    /**
     * Defaults: text "TEXT", size 25, white. The current rotation, scale and position carry over,
     * and the change animates in.
     */
    public void setText(Bundle bundle) {
        StickerEntity entity = new StickerEntity(bundle.getString("text", "TEXT"),
                (FontDir) bundle.getSerializable("typeface"),
                bundle.getFloat("size", 25),
                bundle.getInt("color", 0xffffffff),
                getImageRotate(),
                scale,
                getPercentX(),
                getPercentY()
        );
        applyEntity(entity, true);
    }

    public void applyEntity(StickerEntity entity, boolean needAnim) {
        // Reset so the next updateLayout captures the current view size as the reference.
        baseSize = 0;
        setText(entity.getText());
        float size = entity.getSize();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        fontSize = size;
        setTextColor(entity.getColor());
        fontDir = entity.getTypefacePath();
        if (fontDir != null) {
            setTypeface(FontUtils.getTypeface(fontDir));
        } else {
            try {
                // Without a font directory, an asset font is tried and any failure only prints its
                // stack trace.
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s", "HelveticaNeueLT-UltraLight.otf")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        posX = entity.getPosX();
        posY = entity.getPosY();
        imageRotate = entity.getRotate();
        scale = entity.getScale();
        if (needAnim) {
            // The relayout and pop-in run in a later message on the current thread's looper, not
            // inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateLayout(true);
                    invalidate();
                }
            });
        }
    }

    private int getCanvasHeight() {
        // Content height without padding, never negative.
        int i = getHeight() - getPaddingTop() - getPaddingBottom();
        if (i <= 0) i = 0;
        return i;
    }

    private int getCanvasWidth() {
        int i = getWidth() - getPaddingLeft() - getPaddingRight();
        if (i <= 0) i = 0;
        return i;
    }

    /**
     * 例如在屏幕旋转、导航栏隐藏/显示等操作之后, 视图大小可能改变, 理论上应该重新布局
     */
    private void refreshIfFrameChanged() {
        if (frameChanged) {
            updateLayout(false);
        }
    }

    /**
     * 获取缩放比 其中即使被放大, baseSize也不会变, 只有被改变原始大小(比如更换字体, 粘贴等操作)
     * 该缩放比应该复原, 即和基准大小相除
     *
     * @return 基于Reference的缩放比例
     */
    public float getSizeScale() {
        // Ratio of the current larger view side to the one captured at the last updateLayout; 1
        // when none was captured or the ratio is 0. Example: 500 px grown to 1000 px → 2.
        if (baseSize != 0) {
            float v = (float) Math.max(getWidth(), getHeight()) / baseSize;
            if (v != 0) {
                return v;
            }
        }
        return 1;
    }

    /**
     * 更新布局 可以附加动画
     *
     * @param anim 是否有动画
     */
    private void updateLayout(boolean anim) {
        // Captured once per applyEntity so later view resizes show up in getSizeScale.
        if (baseSize == 0) {
            baseSize = Math.max(getWidth(), getHeight());
        }
        // Nothing happens until TextView has created its text layout.
        if (getLayout() != null) {
            float width = getPaint().measureText(getText().toString());
            int height = getLayout().getHeight();
            int lw = Math.round(getLocalSize());
            int lh = Math.round(getLocalSize());
            int max = Math.max(getWidth(), getHeight());
            if (canvasMax == 0) {
                canvasMax = max;
            }
            // True when the rounded local size equals the measured text size; an empty or
            // zero-sized text uses the identity matrix.
            boolean originScale = (width < 0 || lw == width) && (height < 0 || lh == height);
            if (width <= 0 || height <= 0) {
                width = 0;
                height = 0;
                localMatrix.set(null);
            } else {
                if (originScale) {
                    localMatrix.set(null);
                } else {
                    float scale = lh * width > lw * height ? (float) lh / height : lw / width;
                    // Centres the 4× text in the view. Example: view 1000×800, text 100×30 →
                    // translate (300, 340).
                    float translateX = (getWidth() - width * 4) * 0.5f;
                    float translateY = (getHeight() - height * 4) * 0.5f;
                    localMatrix.setScale(4, 4);
                    localMatrix.postTranslate(Math.round(translateX), Math.round(translateY));
                }
            }
            // Gesture deltas are discarded and contentMatrix is rebuilt from the stored scale,
            // rotation and position fractions.
            contentMatrix.set(null);
            getPaint().measureText(getText().toString());
            getLayout().getHeight();
            // Local box from the measured text width and layout height, origin at 0,0.
            localCorners[0] = 0;
            localCorners[1] = 0;
            localCorners[2] = localCorners[0] + width;
            localCorners[3] = localCorners[1];
            localCorners[4] = localCorners[0];
            localCorners[5] = localCorners[1] + height;
            localCorners[6] = localCorners[0] + width;
            localCorners[7] = localCorners[1] + height;
            localCorners[8] = localCorners[0] + width / 2.0f;
            localCorners[9] = height / 2.0f + localCorners[1];
            mappedCorners = localCorners.clone();
            localMatrix.mapPoints(mappedCorners);
            // Scale and rotation pivot on the text centre after localMatrix, then the position
            // fraction is turned into pixels of the larger view side.
            contentMatrix.postScale(scale * getSizeScale(), scale * getSizeScale(), mappedCorners[8], mappedCorners[9]);
            contentMatrix.postRotate(getImageRotate(), mappedCorners[8], mappedCorners[9]);
            contentMatrix.postTranslate(getPercentX() * max, getPercentY() * max);
            // Recomputes corners, snapping and the derived angles and fractions from the new
            // matrices.
            applyMatrix(null);
            if (anim) {
                startAnimation();
            }
        }
    }

    /**
     * @return 本文视图相对整个画布百分比X
     */
    private float getPercentX() {
        return posX;
    }

    /**
     * @return 本文视图相比整个画布百分比Y
     */
    private float getPercentY() {
        return posY;
    }

    /**
     * X轴坐标比例(相对于正方形)
     */
    private float computePosX() {
        // Centre x over the larger canvas side, minus half the canvas width on the same scale.
        // Example: canvas 1000×800, centre x 600 → 0.6 - 0.5 = 0.1.
        float v = corners[8];
        if (canvasMax == 0) {
            return 0;
        }
        return posX = v / canvasMax - canvasWidth / (2.0f * canvasMax);
    }

    /**
     * Y轴坐标比例(相对于正方形)
     */
    private float computePosY() {
        float v = corners[9];
        if (canvasMax == 0) {
            return 0;
        }
        return posY = v / canvasMax - canvasHeight / (2.0f * canvasMax);
    }

    public FocusHelper getStickeFocusHelper() {
        return focusHelper;
    }

    @Override
    public View getStickerView() {
        return this;
    }

    private float getImageRotate() {
        return imageRotate;
    }

    private float computeImageRotate() {
        // Angle of the line from the centre to the midpoint of the right edge: 0 for level text;
        // 90 when that edge points down, since y grows downward.
        return imageRotate = (float) (Math.atan2((corners[3] + corners[7]) / 2f - corners[9], (corners[2] + corners[6]) / 2f - corners[8]) * 180 / Math.PI);
    }

    private float getFixedRotate() {
        return fixedRotate;
    }

    private float computeFixedRotate() {
        // Same formula as computeImageRotate, but applyMatrix calls it after snapping.
        FloatPoint p1 = new FloatPoint((corners[2] + corners[6]) / 2f, (corners[3] + corners[7]) / 2f);
        FloatPoint p2 = new FloatPoint(corners[8], corners[9]);
        return fixedRotate = (float) (Math.atan2(p1.y - p2.y, p1.x - p2.x) * 180 / Math.PI);
    }

    @Override
    public StickerEntity toEntity() {
        // Saves the snapped rotation and the unquartered font size.
        return new StickerEntity(getText().toString(),
                getFontDir(),
                fontSize,
                getCurrentTextColor(),
                getFixedRotate(),
                scale,
                getPercentX(),
                getPercentY());
    }

    private float getLocalSize() {
        // A quarter of the larger view side, matching the factor 4 used in drawing.
        return Math.max(getWidth(), getHeight()) / 4.0f;
    }

    /**
     * Called from performClick when a focused sticker is tapped, with its text, colour and font
     * directory.
     */
    public interface OnEditListener {
        void onTextEdit(StickerText view, String text, @ColorInt int textColor, FontDir fontDir);
    }
}
