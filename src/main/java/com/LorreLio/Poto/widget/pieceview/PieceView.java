/*
 * An ImageView that shows one photo inside a collage cell, clipped either to a rounded rectangle
 * or to an SVG closed shape, and lets the user drag, pinch-rotate-scale, flip and quarter-turn
 * that photo. Each change goes through applyMatrix, which builds the image matrix in a fixed
 * order: baseMatrix (center-crop and flip), then rotateMatrix (quarter turns), then
 * scaleRotateMatrix (accumulated user steps), then fitMatrix (padding). applyMatrix then maps the
 * image corners and records the rotation and center offset; createEntity saves these values and
 * applyEntity restores them through updateLayout. Focus, the lock flag and the full-quality switch
 * are static and shared by every instance, and focus changes reach every attached piece as
 * EventBus LayoutChangeEvents. When full quality is switched on, onDraw lays the piece out again
 * with a separately decoded bitmap and draws it.
 */
package com.LorreLio.Poto.widget.pieceview;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.collage.CollageActivity;
import com.LorreLio.Poto.activity.imgpicker.entity.ImageEntity;
import com.LorreLio.Poto.entity.PieceEntity;
import com.LorreLio.Poto.utils.BitmapNativeManager;
import com.LorreLio.Poto.utils.DimenUtils;
import com.LorreLio.Poto.utils.DisplayUtils;
import com.LorreLio.Poto.utils.GeometryUtils;
import com.LorreLio.Poto.utils.bus.EventBus;
import com.LorreLio.Poto.utils.bus.LayoutChangeEvent;
import com.LorreLio.Poto.utils.bus.RoundCornerEvent;
import com.LorreLio.Poto.utils.image.ImageRequestBuilder;
import com.LorreLio.Poto.widget.DragListener;
import com.caverock.androidsvg.SVG;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.MemoryPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch gestures change the matrices only while no animation runs and a drawable is set; an empty
 * piece draws a gray fill with a plus icon instead.
 */
public class PieceView extends android.widget.ImageView {
    /**
     * The one piece with focus across all instances, or null when none has it; focus checks
     * compare it using equals.
     */
    public static View focusedView;
    /**
     * While true, applyMatrix still moves the image but stops updating imageRotate and percentX/Y,
     * so the values createEntity saves stay as they were.
     */
    private static boolean locked = false;
    /**
     * Global switch: while true, invalidate does nothing, getFullDrawable decodes a full-size
     * bitmap, and onDraw draws that bitmap instead of the preview.
     */
    private static boolean fullQuality = false;

    /**
     * Set by the long-click listener to the piece that was pressed; it is never cleared here.
     */
    public static PieceView longClickedPiece;
    /**
     * The fullQuality value seen by the last onDraw; a mismatch makes onDraw run updateLayout once
     * for the new mode.
     */
    private boolean wasFullQuality;
    /**
     * Fraction of the view's shorter side used as the corner diameter of the default clip path;
     * the radius is half of that amount.
     */
    private float roundCornerPercent;
    /**
     * The view size that defaultPath was built for; getDefaultShowPath rebuilds the path when the
     * size changes.
     */
    private int cachedWidth;
    private int cachedHeight;
    private Paint focusPaint;
    private Paint emptyPaint;
    private Paint debugPaint;
    private float imageRotate;
    /**
     * Scratch matrix that scaleAnimator fills on each frame, so imageMatrix itself is never scaled
     * in place.
     */
    private Matrix scaleMatrix = new Matrix();
    /**
     * Set by a single-finger down inside the shape. It is cleared by a move past 5 px, by an up
     * more than 15 px away, or by a second finger, and performClick and performLongClick check it.
     */
    private boolean tapCandidate = false;
    /**
     * Clip shape of the cell; null means the rounded rectangle from getDefaultShowPath.
     */
    private SVG.CloseShapeGraphicsElement vector;
    private Matrix relocMatrix;
    /**
     * Cached full-quality drawable; onDraw recycles it after every full-quality draw, so the next
     * draw decodes again.
     */
    private BitmapDrawable fullDrawable;
    /**
     * Source for the full-quality decode, set through setFullDrawable.
     */
    private ImageEntity imageEntity;
    private DragListener dragListener;
    private Drawable plusIcon;
    /**
     * Resolved lazily from the Context when that Context implements PieceCallback.
     */
    private PieceCallback callback;

    public PieceView(Context context){
        super(context);
        init();
    }

    public PieceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PieceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the @Subscribe methods changeFocus and setRoundCornerPercent receive
        // bus events while the view is attached.
        EventBus.getInstance().register(this);
        resolveCallback();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    public static void setLock(boolean islocked) {
        locked = islocked;
    }

    // Get a bitmap with full quality
    public Drawable getFullDrawable() {
        if (!fullQuality) {
            return null;
        }
        if (fullDrawable == null && imageEntity != null) {
            Bitmap bitmap = null;
            try {
                int[] size = DisplayUtils.getImageBounds(imageEntity);
                // A zero or negative dimension means the image bounds are unknown, so the else
                // branch sizes the bitmap with a screen-size transform instead.
                if (size[0] > 0 && size[1] > 0) {
                    bitmap = ImageRequestBuilder.create(getContext())
                            .load(imageEntity.getUri())
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .resize(size[0], size[1])
                            .get();
                } else {
                    bitmap = ImageRequestBuilder.create(getContext())
                            .load(imageEntity.getUri())
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .transform(new ImageRequestBuilder.ScreenResize(DisplayUtils.screenSize))
                            .get();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                if (imageEntity.getFilterProxy() != null) {
                    BitmapNativeManager.getInstance().register(ImageEntity.getFullId(imageEntity), bitmap);
                    try {
                        Bitmap bitmap1 = BitmapNativeManager.getInstance().loadBitmap(getContext(), ImageEntity.getFullId(imageEntity), imageEntity.getFilterProxy());
                        // The registration exists only for this one filter pass and is removed
                        // straight after it.
                        BitmapNativeManager.getInstance().unregister(ImageEntity.getFullId(imageEntity));
                        System.gc();
                        if (bitmap1 != null) {
                            // The unfiltered source is recycled only once a filtered copy exists
                            // to take its place.
                            bitmap.recycle();
                            System.gc();
                            fullDrawable = new BitmapDrawable(getResources(), bitmap1);
                            return fullDrawable;
                        }
                    } catch (Exception e) {
                        BitmapNativeManager.getInstance().unregister(ImageEntity.getFullId(imageEntity));
                        e.printStackTrace();
                    }
                }

                // Reached when there is no filter proxy, or when the filter threw or returned
                // null; in those cases the unfiltered bitmap is shown.
                fullDrawable = new BitmapDrawable(getResources(), bitmap);

            } else {
                return null;
            }
        }
        return fullDrawable;
    }

    /**
     * Detaches the drawable, recycles its bitmap and clears the cache, so the next getFullDrawable
     * call decodes again; onDraw calls this after each full-quality draw.
     */
    public void recycleFullDrawable() {
        if (fullDrawable != null) {
            fullDrawable.setCallback(null);
            try {
                fullDrawable.getBitmap().recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullDrawable = null;
        }
        System.gc();
    }

    /**
     * Only stores the entity; the decode happens in getFullDrawable once the full-quality switch
     * is on.
     */
    public void setFullDrawable(ImageEntity entity) {
        imageEntity = entity;
    }

    @Override
    public final void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnLongDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void dim() {
        setAlpha(0.33f);
    }

    public void restoreAlpha() {
        setAlpha(1f);
    }

    /**
     * realCenter is the shape's center as a fraction of the canvas (0..1), and realBound is the
     * shape's bounding box in canvas pixels. Both are computed lazily and reset by updateLayout
     * and setVector.
     */
    private float[] realCenter = null;
    private RectF realBound = null;
    /**
     * Cell index in the collage, -1 until setPos is called; performClick passes it on for empty
     * pieces.
     */
    private int pos = -1;

    /**
     * Without a vector, the center is (0.5, 0.5) and the bound is the whole canvas. With a vector,
     * the shape's real rect is scaled from SVG document units to canvas pixels. For example, with
     * document width 100, rect x from 20 to 60 and canvas width 300, the center x is (20+60)/2/100
     * = 0.4 and the bound runs from x=60 to x=180. Nothing is recomputed while both caches are
     * set.
     */
    private void computeRealBounds() {
        if (realCenter == null || realBound == null) {
            realCenter = new float[2];
            realBound = new RectF();

            if (getVector() == null) {
                realCenter[0] = 0.5f;
                realCenter[1] = 0.5f;
                realBound.left = 0;
                realBound.top = 0;
                realBound.right = getCanvasWidth();
                realBound.bottom = getCanvasHeight();

            } else {

                realCenter[0] = (getVector().getRealRect().left + getVector().getRealRect().right) / 2f / SVG.getBound(getVector().document).width();
                realCenter[1] = (getVector().getRealRect().top + getVector().getRealRect().bottom) / 2f / SVG.getBound(getVector().document).height();

                realBound.left = getVector().getRealRect().left * getCanvasWidth() / SVG.getBound(getVector().document).width();
                realBound.right = getVector().getRealRect().right * getCanvasWidth() / SVG.getBound(getVector().document).width();
                realBound.top = getVector().getRealRect().top * getCanvasHeight() / SVG.getBound(getVector().document).height();
                realBound.bottom = getVector().getRealRect().bottom * getCanvasHeight() / SVG.getBound(getVector().document).height();

            }
        }
    }

    public RectF getRealBound() {
        if (realBound == null) {
            computeRealBounds();
        }
        return realBound;
    }

    public float[] getRealCenter() {
        if (realCenter == null) {
            computeRealBounds();
        }
        return realCenter;
    }

    /**
     * Runs from every constructor. It forces matrix scaling and prepares the plus icon, the corner
     * buffer and both animators. It also installs a long-click listener that hands the last raw
     * touch point to the drag listener.
     */
    private void init() {
        super.setScaleType(ScaleType.MATRIX);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        plusIcon = getContext().getResources().getDrawable(R.drawable.icon_empty_plus);
        float size = getContext().getResources().getDimension(R.dimen.plus_icon_size);
        // The bounds are centered on the origin (size 48 gives -24..24), so onDraw only has to
        // translate the canvas to the shape center before drawing the icon.
        plusIcon.setBounds((int) (-size / 2), (int) (-size / 2), (int) (size / 2), (int) (size / 2));

        canvasHeight = canvasWidth = 0;

        // Ten floats: x/y pairs for the top-left, top-right, bottom-left and bottom-right corners,
        // then the image center at indexes 8 and 9.
        corners = new float[10];


        // Animates an AnimState (image center and scale) from the current state to the target
        // chosen by animateToCenter.
        translateAnimator = new ValueAnimator();
        translateAnimator.setDuration(300);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AnimState state = (AnimState) valueAnimator.getAnimatedValue();
                float targetX = state.posX;
                float targetY = state.posY;
                float targetScale = state.scale;
                // The scale step is the ratio of the target scale to the current scale, applied
                // around the current center; for example, going from scale 1 to 1.5 gives a step
                // of 1.5. Ratios of 0.1 or less skip the scale step and leave scale unchanged.
                float scaleorp = targetScale / scale;
                if (scaleorp > 0.1) {
                    scale = targetScale;
                    animMatrix.setScale(scaleorp, scaleorp, corners[8], corners[9]);
                }
                // Moves the image center by the remaining distance to the target; applyMatrix
                // folds this step into scaleRotateMatrix.
                animMatrix.postTranslate(targetX - corners[8], targetY - corners[9]);
                applyMatrix(animMatrix);
            }
        });

        // Gives a flip or quarter turn a short zoom-in, from 0.5 to 1 of the final matrix, around
        // the image center. Each frame calls setImageMatrix directly, so the stored matrices and
        // corners stay unchanged, and the last frame (factor 1) equals imageMatrix.
        scaleAnimator = ValueAnimator.ofFloat(0.5f, 1);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();
                scaleMatrix.set(imageMatrix);
                scaleMatrix.postScale(scale, scale, corners[8], corners[9]);
                setImageMatrix(scaleMatrix);
            }
        });

        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // onTouchEvent ignores gestures and startAnimation skips restarting while this
                // flag is set.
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

        flipped = false;
        quarterTurns = 0;
        scale = 1;

        setClickable(true);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickedPiece = PieceView.this;
                if (dragListener != null) {
                    dragListener.onLongPress(PieceView.this, rawX, rawY);
                }
                return true;
            }
        });

    }

    private void resolveCallback() {
        if (callback == null && getContext() instanceof PieceCallback) {
            callback = (PieceCallback) getContext();
        }
    }

    private void notifySelected() {
        resolveCallback();
        if (callback != null) {
            callback.onSelected(this);
        }
    }

    private void notifyUnselected() {
        resolveCallback();
        if (callback != null) {
            callback.onUnselected();
        }
    }




    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Four PieceStaff entries, stored as a public field.
     */
    public PieceStaff[] slots = new PieceStaff[4];
    /**
     * Chooses the lighter gray (0xFFCCCCCC) over the default gray when the piece is empty.
     */
    public boolean useDarkEmpty = false;

    /**
     * Mirrors baseMatrix about the view center and toggles flipped. computeRotation then measures
     * from the left edge, and the next updateLayout mirrors the image again.
     */
    public void flipHorizontal() {
        flipped = !flipped;
        baseMatrix.postScale(-1, 1, getWidth() / 2, getHeight() / 2);
        applyMatrix(null);
        startAnimation();
    }

    /**
     * Adds one quarter turn, wrapping 3 back to 0. rotateMatrix always holds the absolute quarter
     * rotation. The angle also reaches imageRotate through computeRotation, so updateLayout can
     * reset quarterTurns and rebuild the rotation from imageRotate.
     */
    public void rotateQuarter() {
        quarterTurns++;
        quarterTurns %= 4;
        rotateMatrix.setRotate(quarterTurns * 90f, getWidth() / 2, getHeight() / 2);
        applyMatrix(null);
        startAnimation();
    }

    /**
     * Caps the padding fraction at 0.3 and pads every side by ceil(min(width, height) * fraction);
     * for example, 200x100 at 0.1 gives 10 px. fitMatrix then shrinks the content, which was laid
     * out for the whole view, into the padded canvas. For that 200x100 view the canvas is 180x80,
     * so the else branch picks scale 180/200 = 0.9 and dy = (80 - 90) / 2 = -5.
     */
    public void setPadding(float padpercent) {
        if (padpercent > 0.3f) {
            padpercent = 0.3f;
        }
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        int pad = (int) Math.ceil(Math.min(getWidth(), getHeight()) * padpercent);
        setPadding(pad, pad, pad, pad);


        float scale;
        float dx = 0;
        float dy = 0;

        fitMatrix.set(null);

        int vwidth = getCanvasWidth();
        int vheight = getCanvasHeight();
        if (oldWidth < vwidth) {
            scale = Math.min((float) vwidth / (float) oldWidth, (float) vheight / (float) oldHeight);
            dx = Math.round((vwidth - oldWidth * scale) * 0.5f);
            dy = Math.round((vheight - oldHeight * scale) * 0.5f);
        } else if ((oldWidth * vheight) > (vwidth * oldHeight)) {
            scale = (float) vheight / (float) oldHeight;
            dx = (vwidth - oldWidth * scale) * 0.5f;
        } else {
            scale = (float) vwidth / (float) oldWidth;
            dy = (vheight - oldHeight * scale) * 0.5f;
        }

        // With scale 0 or 1, fitMatrix stays identity and nothing is applied until the next
        // applyMatrix call.
        if (scale == 0f || scale == 1f) {
            return;
        }

        fitMatrix.setScale(scale, scale);
        fitMatrix.postTranslate(Math.round(dx), Math.round(dy));

        applyMatrix(null);

    }

    private void startAnimation() {
        if (!animating) {
            scaleAnimator.start();
        }
    }

    /**
     * Builds imageMatrix as base, then quarter rotation, then the accumulated user transform, then
     * the padding fit. A non-null argument is post-concatenated into scaleRotateMatrix for good,
     * so callers must pass only the step since their last call. The base corners are then mapped
     * into canvas coordinates, and the cached canvas sizes used by computePercentX/Y are
     * refreshed.
     */
    private void applyMatrix(Matrix matrix) {
        if (matrix != null) {
            scaleRotateMatrix.postConcat(matrix);
        }
        imageMatrix.set(baseMatrix);
        imageMatrix.postConcat(rotateMatrix);
        imageMatrix.postConcat(scaleRotateMatrix);
        imageMatrix.postConcat(fitMatrix);

        corners = baseCorners.clone();
        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();
        maxCanvasSide = Math.max(canvasWidth, canvasHeight);
        imageMatrix.mapPoints(corners);
        setImageMatrix(imageMatrix);

        if (!fullQuality) {
            try {
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The locked flag only freezes the derived values; the matrix itself is still applied.
        if (!locked) {
            computeRotation();
            computePercentX();
            computePercentY();
        }
    }

    /**
     * When the image no longer covers the shape's bounding box, this computes the smallest scale
     * that covers it and a target center, then animates there with a linear evaluator that
     * interpolates position and scale separately.
     */
    private void animateToCenter() {
        if (!isFullyInside()) {
            RescaleInfo info = computeRescale();
            PointF movement = computeRelocation(info);
            if (movement != null) {
                translateAnimator.setObjectValues(
                        new AnimState(corners[8], corners[9], scale),
                        new AnimState(movement.x + corners[8], movement.y + corners[9], info.animScale));
                translateAnimator.setEvaluator(new TypeEvaluator() {
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        AnimState start = (AnimState) startValue;
                        AnimState end = (AnimState) endValue;
                        return new AnimState(
                                start.posX + (end.posX - start.posX) * fraction,
                                start.posY + (end.posY - start.posY) * fraction,
                                start.scale + (end.scale - start.scale) * fraction
                        );
                    }
                });
                translateAnimator.start();
            }
        }
    }

    /**
     * Performs the same correction as animateToCenter in a single step with no animation;
     * setVector uses it when the clip shape changes.
     */
    private void rescaleToBounds() {
        if (!isFullyInside()) {
            RescaleInfo info = computeRescale();
            PointF movement = computeRelocation(info);
            if (movement == null) {
                return;
            }
            AnimState state = new AnimState(movement.x + corners[8], movement.y + corners[9], info.animScale);
            float targetX = state.posX;
            float targetY = state.posY;
            float targetScale = state.scale;
            float scaleorp = targetScale / scale;
            if (scaleorp > 0.1) {
                scale = targetScale;
                animMatrix.setScale(scaleorp, scaleorp, corners[8], corners[9]);
            }
            animMatrix.postTranslate(targetX - corners[8], targetY - corners[9]);
            applyMatrix(animMatrix);
        }
    }

    @Override
    public void invalidate() {
        if (!fullQuality) {
            super.invalidate();
        }
    }

    /**
     * Takes the larger of the canvas-to-view ratios on each axis; for example, a 180x80 canvas in
     * a 200x100 view gives max(0.9, 0.8) = 0.9.
     */
    private float getPaddingScale() {
        return Math.max((float) getCanvasWidth() / (float) getWidth(), (float) getCanvasHeight() / (float) getHeight());
    }

    // shape check

    public boolean isTouchingVector(float x, float y) {
        // Scales view-local coordinates into SVG document units by the ratio of the document bound
        // to the canvas size, then tests them against the shape. When there is no vector, any
        // point counts as inside.
        return vector == null || vector.containWithPoint(SVG.getBound(vector.document).width() * x / getCanvasWidth(), SVG.getBound(vector.document).height() * y / getCanvasHeight());
    }

    /**
     * True while the user drags the image; onDraw draws the focus outline while this is set.
     */
    private boolean dragging = false;
    private float[] downLocal = new float[2];
    private float[] downRaw = new float[2];
    /**
     * Pointer indexes passed to MotionEvent.getX/getY; -1 means no pointer is tracked in that
     * role.
     */
    private int firstPointer;
    private int secondPointer;
    /**
     * Previous positions of the two fingers; each move applies only the change since these points.
     */
    private FloatPoint lastPoint;
    private FloatPoint lastPoint2;
    private float lastAngle;
    /**
     * Midpoint of the two fingers at the start of a gesture, in canvas coordinates; it stays fixed
     * as the pivot for the whole pinch.
     */
    private FloatPoint gestureCenter;

    /**
     * Last screen coordinates of any touch, handed to the drag listener on long press.
     */
    private float rawX = 0;
    private float rawY = 0;

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();
        boolean result;
        rawX = event.getRawX();
        rawY = event.getRawY();

        if (action == MotionEvent.ACTION_DOWN && !isTouchingVector(event.getX(), event.getY())) {
            tapCandidate = false;
            result = false;

        } else {
            // The super call is still made, so click and long-click detection keep working
            // alongside the custom gestures.
            result = super.onTouchEvent(event);
            if (!animating && getDrawable() != null) {

                boolean singleTouch = event.getPointerCount() == 1;
                boolean dualTouch = event.getPointerCount() == 2;

                // Drag mode that the listener controls, typically after a long press, for moving
                // the piece as a whole; multi-touch events are not consumed in this mode.
                if (dragListener != null && dragListener.canDrag(this)) {
                    if (singleTouch) {
                        if (action == MotionEvent.ACTION_UP) {
                            result = dragListener.onDragEnd(this);
                            dragging = false;
                            invalidate();
                        } else if (action == MotionEvent.ACTION_MOVE) {
                            dragListener.onDrag(event.getRawX(), event.getRawY());
                            result = true;
                        }
                    } else {
                        result = false;
                    }

                } else {
                    if (action == MotionEvent.ACTION_DOWN && singleTouch) {
                        tapCandidate = true;
                        downLocal[0] = event.getX();
                        downLocal[1] = event.getY();
                        downRaw[0] = event.getRawX();
                        downRaw[1] = event.getRawY();
                        beginDrag(event.getActionIndex(), new FloatPoint(event.getX(), event.getY()));
                        dragging = true;
                        result = true;

                    } else if (action == MotionEvent.ACTION_POINTER_DOWN && dualTouch) {
                        try {
                            // endDrag returns the pointer index that was dragging, and that
                            // pointer becomes the first finger of the pinch. Any exception is
                            // logged and the event is still consumed.
                            int first = endDrag(new FloatPoint(event.getX(firstPointer), event.getY(firstPointer)));
                            beginGesture(first, event.getActionIndex(), new FloatPoint(event.getX(first), event.getY(first)), new FloatPoint(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result = true;

                    } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && dualTouch) {
                        // The finger that stays down keeps dragging; for example, with
                        // firstPointer 0 and secondPointer 1, lifting index 0 continues the drag
                        // with index 1.
                        int drag = event.getActionIndex() == firstPointer ? secondPointer : firstPointer;
                        try {
                            endGesture(new FloatPoint(event.getX(firstPointer), event.getY(firstPointer)), new FloatPoint(event.getX(secondPointer), event.getY(secondPointer)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            beginDrag(drag, new FloatPoint(event.getX(drag), event.getY(drag)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        result = true;

                    } else if (action == MotionEvent.ACTION_UP && singleTouch) {
                        // The up allows 15 px of drift before a tap is cancelled, while moves
                        // allow only 5 px.
                        if (tapCandidate && (Math.abs(event.getX() - downLocal[0]) > 15 || Math.abs(event.getY() - downLocal[1]) > 15)) {
                            tapCandidate = false;
                        }
                        endDrag(new FloatPoint(event.getX(), event.getY()));
                        dragging = false;
                        animateToCenter();
                        return result;


                    } else if (action == MotionEvent.ACTION_MOVE) {
                        if (singleTouch) {
                            if (tapCandidate && (Math.abs(event.getX() - downLocal[0]) > 5 || Math.abs(event.getY() - downLocal[1]) > 5)) {
                                tapCandidate = false;
                            }

                            drag(new FloatPoint(event.getX(), event.getY()));

                        } else {
                            tapCandidate = false;
                            // The pinch is applied only after beginGesture has set both pointers.
                            if (firstPointer >= 0 && secondPointer >= 0) {
                                gesture(new FloatPoint(event.getX(firstPointer), event.getY(firstPointer)), new FloatPoint(event.getX(secondPointer), event.getY(secondPointer)));
                            }
                        }
                        result = true;
                    } else {
                        result = true;
                    }
                }

            } else {
                // While an animation runs or the piece is empty, only the dragging flag is
                // tracked.
                dragging = action != MotionEvent.ACTION_UP;
            }

        }

        return result;
    }

    @Override
    public boolean performClick() {
        if (getDrawable() == null) {
            if (getContext() instanceof CollageActivity) {
                ((CollageActivity)getContext()).onPieceClick(getPos(), this, false);
            }
        } else if (tapCandidate) {
            if(isFocusedPiece()) {
                clearFocusedPiece();
            } else {
                focusPiece();
            }
        } else {
            callback.onUnselected();
            return false;
        }

        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        if (getDrawable() != null) {
            if (tapCandidate && super.performLongClick()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Cancels any recenter animation first, so it does not fight the finger.
     */
    public void beginDrag(int pointerId, FloatPoint loc) {
        translateAnimator.cancel();

        firstPointer = pointerId;
        lastPoint = loc;
        dragMatrix.set(null);
    }

    /**
     * Applies only the change since the last point, because applyMatrix accumulates; for example,
     * moving from (10,10) to (15,8) translates by (5,-2).
     */
    private void translateTo(FloatPoint loc) {
        if (loc != null && lastPoint != null) {
            float dx = loc.x - lastPoint.x;
            float dy = loc.y - lastPoint.y;
            dragMatrix.setTranslate(dx, dy);
            applyMatrix(dragMatrix);
            lastPoint = loc;
        }
    }

    public void drag(FloatPoint loc) {
        translateTo(loc);
    }

    /**
     * Applies the final move, clears the tracking state and returns the pointer index that was
     * dragging.
     */
    public int endDrag(FloatPoint loc) {
        int result = firstPointer;
        translateTo(loc);

        firstPointer = -1;
        lastPoint = null;
        dragMatrix.set(null);

        return result;
    }

    // gesture

    public void beginGesture(int firstPointer, int secondPointer, FloatPoint loc1, FloatPoint loc2) {
        translateAnimator.cancel();

        this.secondPointer = secondPointer;
        this.firstPointer = firstPointer;
        this.lastPoint = loc1;
        this.lastPoint2 = loc2;
        gestureCenter = new FloatPoint((loc1.x + loc2.x) / 2 - getPaddingLeft(), (loc1.y + loc2.y) / 2 - getPaddingTop()) ;
        gestureMatrix.set(null);
        lastAngle = (float) (180 * Math.atan2(loc2.y - loc1.y, loc2.x - loc1.x) / Math.PI);
    }

    /**
     * Rotates by the change in finger angle and scales by the ratio of finger distances, both
     * around the fixed gestureCenter and both as steps for applyMatrix. A jump across ±180 degrees
     * gives about ±358 degrees, which is the same rotation as the small change. For example,
     * fingers moving from 100 px to 120 px apart give a ratio of 1.2, so scale goes from 1 to 1.2.
     * Ratios under 0.05 count as 1, and a scale that falls under 0.05 is reset to 1.
     */
    private void gestureTo(FloatPoint loc1, FloatPoint loc2) {
        if (gestureCenter != null && lastPoint2 != null && lastPoint != null) {
            float currAngle = (float) (180 * Math.atan2(loc2.y - loc1.y, loc2.x - loc1.x) / Math.PI);
            float dAng = currAngle - lastAngle;
            gestureMatrix.setRotate(dAng, gestureCenter.x, gestureCenter.y);
            lastAngle = currAngle;

            float dist = (float) Math.hypot(loc2.y - loc1.y, loc2.x - loc1.x);
            float lastDist = (float) Math.hypot(lastPoint2.y - lastPoint.y, lastPoint2.x - lastPoint.x);
            float dDis = dist / lastDist;
            if (Math.abs(dDis) < 0.05) {
                dDis = 1f;
            }
            gestureMatrix.postScale(dDis, dDis, gestureCenter.x, gestureCenter.y);
            scale *= dDis;
            if (Math.abs(scale) < 0.05) {
                scale = 1;
            }

            applyMatrix(gestureMatrix);
            lastPoint = loc1;
            lastPoint2 = loc2;
        }
    }

    public void gesture(FloatPoint loc1, FloatPoint loc2) {
        gestureTo(loc1, loc2);
    }

    /**
     * Applies the last step and clears the second finger; firstPointer stays set until beginDrag
     * replaces it.
     */
    public void endGesture(FloatPoint loc1, FloatPoint loc2) {
        gestureTo(loc1, loc2);
        secondPointer = -1;
        lastPoint2 = null;
        lastAngle = 0;
        gestureMatrix.set(null);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean result = super.setFrame(l, t, r, b);
        // Records whether any setFrame call has actually changed the frame; from then on later
        // drawable changes trigger a relayout.
        if (result) {
            frameReady = true;
            relayoutIfFrameReady();
        }
        return result;
    }

    /**
     * Captures the current flip, rotation, scale and center offset so applyEntity can rebuild the
     * same transform later.
     */
    public PieceEntity createEntity(ImageEntity entity) {
        return new PieceEntity(entity, flipped, getImageRotate(), scale, getPercentX(), getPercentY());
    }

    /**
     * Restores the saved values, treats a scale near zero as 1, and rebuilds all matrices from
     * them through updateLayout.
     */
    public void applyEntity(PieceEntity entity) {
        flipped = entity.isFlip();
        percentX = entity.getPosX();
        percentY = entity.getPosY();
        imageRotate = entity.getRotate();
        scale = entity.getScale();
        if (Math.abs(scale) < 0.05) {
            scale = 1;
        }
        updateLayout(false, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Lays the image out again whenever the frame is already known, since each new drawable
        // changes the base corners.
        super.setImageDrawable(drawable);
        relayoutIfFrameReady();
        invalidate();
    }

    // bounds and matrix

    private boolean animating = false;
    private boolean flipped = false;
    /**
     * Corners and center of the drawable in its own pixels, in the same order as corners; a
     * 400x300 image gives [0,0,400,0,0,300,400,300,200,150].
     */
    private float[] baseCorners = new float[10];
    /**
     * Center-crop scaling into the canvas, plus the mirror when flipped.
     */
    private final Matrix baseMatrix = new Matrix();
    private int quarterTurns = 0;
    private final Matrix rotateMatrix = new Matrix();
    /**
     * User zoom relative to the center-cropped size; animation steps and pinches keep it up to
     * date.
     */
    private float scale = 1;
    private float[] corners = new float[10];
    /**
     * Accumulates the saved scale, rotation and offset, and every drag, pinch and animation step
     * after them.
     */
    private final Matrix scaleRotateMatrix = new Matrix();
    private Matrix fitMatrix = new Matrix();
    private final Matrix imageMatrix = new Matrix();
    /**
     * Per-step scratch matrices for drag, pinch and animation, each handed to applyMatrix.
     */
    private final Matrix dragMatrix = new Matrix();
    private final Matrix gestureMatrix = new Matrix();
    private final Matrix animMatrix = new Matrix();

    /**
     * Canvas sizes and their larger side, cached by applyMatrix for the percent computations.
     */
    private int canvasHeight;
    private int canvasWidth;
    private int maxCanvasSide;
    /**
     * Stays false until setFrame first changes the frame; until then setImageDrawable skips
     * updateLayout.
     */
    private boolean frameReady = false;

    private int getCanvasHeight() {
        // Canvas size is the view size minus padding, clamped at 0.
        int result = getHeight() - getPaddingTop() - getPaddingBottom();
        return result <= 0 ? 0 : result;
    }

    private int getCanvasWidth() {
        int result = getWidth() - getPaddingLeft() - getPaddingRight();
        return result <= 0 ? 0 : result;
    }

    private void relayoutIfFrameReady() {
        if (frameReady) {
            updateLayout(false, false);
        }
    }

    /**
     * Clears every user transform and lays the image out again with the zoom-in animation.
     */
    public void resetTransform() {
        flipped = false;
        percentX = 0;
        percentY = 0;
        imageRotate = 0;
        scale = 1;
        updateLayout(true, false);
    }

    public void relayoutAnimated() {
        updateLayout(true, false);
    }

    public void relayout() {
        updateLayout(false, false);
    }

    /**
     * Rebuilds all matrices from flipped, scale, imageRotate and percentX/Y, using the
     * full-quality drawable when asked. It returns early when there is no drawable or the canvas
     * has zero size. Quarter turns are reset here because the rotation is already in imageRotate.
     * The shape bound caches are cleared first, so they are computed again for the new canvas.
     */
    private void updateLayout(boolean animated, boolean full) {
        Drawable dr = full ? getFullDrawable() : getDrawable();

        if (dr == null) {
            invalidatePath();
            return;
        }

        int intrinsicWidth = dr.getIntrinsicWidth();
        int intrinsicHeight = dr.getIntrinsicHeight();

        int canvasWidth = getCanvasWidth();
        int canvasHeight = getCanvasHeight();
        if (canvasWidth * canvasHeight == 0) {
            return;
        }

        realBound = null;
        realCenter = null;

        int maxCanvas = Math.max(canvasWidth, canvasHeight);
        if (maxCanvasSide == 0) {
            maxCanvasSide = maxCanvas;
        }

        boolean fits =
                (intrinsicWidth < 0 || canvasWidth == intrinsicWidth)
                        && (intrinsicHeight < 0 || canvasHeight == intrinsicHeight);
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            dr.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

            if (fits) {
                baseMatrix.set(null);
            } else {
                float scale;
                float dx = 0;
                float dy = 0;

                // Center-crop: the image is scaled so it covers the canvas on both axes, and the
                // overflowing axis is centered. For example, a 400x200 image in a 100x100 canvas
                // gets scale 0.5 and dx = (100 - 200) / 2 = -50.
                if (intrinsicWidth * canvasHeight > canvasWidth * intrinsicHeight) {
                    scale = (float) canvasHeight / (float) intrinsicHeight;
                    dx = (canvasWidth - intrinsicWidth * scale) * 0.5f;
                } else {
                    scale = (float) canvasWidth / (float) intrinsicWidth;
                    dy = (canvasHeight - intrinsicHeight * scale) * 0.5f;
                }

                baseMatrix.setScale(scale, scale);
                baseMatrix.postTranslate(Math.round(dx), Math.round(dy));
            }

            if (flipped) {
                baseMatrix.postScale(-1, 1, canvasWidth / 2, canvasHeight / 2);
            }
        } else {
            // A drawable without an intrinsic size is stretched over the canvas and gets zero-size
            // corners.
            dr.setBounds(0, 0, canvasWidth, canvasHeight);
            baseMatrix.set(null);
            intrinsicHeight = intrinsicWidth = 0;
        }

        dr.getBounds();
        scaleRotateMatrix.set(null);

        baseCorners[0] = 0;
        baseCorners[1] = 0;
        baseCorners[2] = baseCorners[0] + intrinsicWidth;
        baseCorners[3] = baseCorners[1];
        baseCorners[4] = baseCorners[0];
        baseCorners[5] = baseCorners[1] + intrinsicHeight;
        baseCorners[6] = baseCorners[0] + intrinsicWidth;
        baseCorners[7] = baseCorners[1] + intrinsicHeight;
        baseCorners[8] = baseCorners[0] + intrinsicWidth / 2f;
        baseCorners[9] = baseCorners[1] + intrinsicHeight / 2f;

        float[] corners = baseCorners.clone();
        baseMatrix.mapPoints(corners);

        rotateMatrix.set(null);
        quarterTurns = 0;

        // These two calls still use the field scale; the local scale declared below shadows it
        // from that point on.
        scaleRotateMatrix.postScale(scale, scale, corners[8], corners[9]);
        scaleRotateMatrix.postRotate(getImageRotate(), corners[8], corners[9]);

        fitMatrix.set(null);
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        fitMatrix.set(null);

        int vwidth = getCanvasWidth();
        int vheight = getCanvasHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        // Uses the same view-to-canvas fit as setPadding(float); with no padding, the scale is 1
        // and the translation is 0.
        if ((oldWidth * vheight) > (vwidth * oldHeight)) {
            scale = (float) vheight / (float) oldHeight;
            dx = (vwidth - oldWidth * scale) * 0.5f;
        } else {
            scale = (float) vwidth / (float) oldWidth;
            dy = (vheight - oldHeight * scale) * 0.5f;
        }

        // A zero scale means the view has no size yet, so the layout is dropped before anything is
        // applied.
        if (scale == 0f) {
            invalidatePath();
            return;
        }

        fitMatrix.setScale(scale, scale);
        fitMatrix.postTranslate(Math.round(dx), Math.round(dy));

        // The saved offset is a fraction of the canvas's longer side, so the layout keeps its
        // proportions when the canvas size changes.
        scaleRotateMatrix.postTranslate(getPercentX() * maxCanvas, getPercentY() * maxCanvas);

        applyMatrix(null);
        if (animated) {
            startAnimation();
        }
        invalidatePath();
    }

    private ValueAnimator translateAnimator;
    private ValueAnimator scaleAnimator;

    private float percentX = 0;
    private float percentY = 0;

    /**
     * Offset of the image center from the canvas center, as a fraction of the longer canvas side.
     * For example, on a 200x100 canvas a center at x=150 gives 150/200 - 200/400 = 0.25, and
     * updateLayout turns that back into 0.25 * 200 = 50 px.
     */
    private float computePercentX() {
        float x = corners[8];
        if (maxCanvasSide == 0) {
            percentX = 0;
        } else {
            percentX = (x / (float) maxCanvasSide) - ((float) canvasWidth / (2 * maxCanvasSide));
        }
        return percentX;
    }

    private float getPercentX() {
        return percentX;
    }

    private float getPercentY() {
        return percentY;
    }

    private float computePercentY() {
        float y = corners[9];
        if (maxCanvasSide == 0) {
            percentY = 0;
        } else {
            percentY = (y / (float) maxCanvasSide) - ((float) canvasHeight / (2 * maxCanvasSide));
        }
        return percentY;
    }

    /**
     * Posts a LayoutChangeEvent only when some piece had focus, so every attached piece redraws
     * and reports unselection.
     */
    public static void clearFocusedPiece() {
        if (focusedView != null) {
            focusedView = null;
            try {
                EventBus.getInstance().post(new LayoutChangeEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void changeFocus(LayoutChangeEvent event) {
        if (callback != null && !equals(focusedView)) {
            notifyUnselected();
        }
        invalidate();
    }

    /**
     * Sets the shared focus and reports selection only when the piece has an image. It then posts
     * the event so the other pieces redraw without their outline.
     */
    private void focusPiece() {
        if (!equals(focusedView)) {
            focusedView = this;
            if (getDrawable() != null) {
                notifySelected();
            }
            EventBus.getInstance().post(new LayoutChangeEvent());
        }
    }

    private boolean isFocusedPiece() {
        return equals(focusedView);
    }

    /**
     * Applies to every piece; each one switches layout on its next onDraw.
     */
    public static void setFullQualitySwitch(boolean value) {
        fullQuality = value;
    }

    public float getRoundCornerPercent() {
        return roundCornerPercent;
    }

    @Subscribe
    public void setRoundCornerPercent(RoundCornerEvent event) {
        this.roundCornerPercent = event.percent;
        invalidatePath();
        invalidate();
    }

    /**
     * Leaves the cached path as it is, so the new radius appears only after invalidatePath or a
     * size change.
     */
    public void setRadius(float percent) {
        this.roundCornerPercent = percent;
    }

    public void invalidatePath() {
        defaultPath = null;
    }

    private Path defaultPath = null;

    /**
     * A rounded rectangle over the whole view, with radius min(width, height) * percent / 2; for
     * example, 200x100 at 0.2 gives a radius of 10.
     */
    private Path getDefaultShowPath() {
        if (defaultPath == null || (!(cachedWidth == getWidth() && cachedHeight == getHeight()))) {
            defaultPath = new Path();
            cachedWidth = getWidth();
            cachedHeight = getHeight();
            defaultPath.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight), Math.min(getWidth(), getHeight()) * roundCornerPercent / 2, Math.min(getWidth(), getHeight()) * roundCornerPercent / 2, Path.Direction.CW);
        }
        return defaultPath;
    }

    public Paint getDebugPaint() {
        if (debugPaint == null) {
            debugPaint = new Paint();
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setStrokeWidth(10);
            debugPaint.setAlpha(60);
            debugPaint.setColor(0x44ffaaee);
        }
        return debugPaint;
    }

    public Paint getFocusPaint() {
        if (focusPaint == null) {
            focusPaint = new Paint();
            focusPaint.setAntiAlias(true);
            focusPaint.setStrokeWidth(DimenUtils.dp(getContext(), 4));

            // Dash and gap lengths follow the display scale, so the dashes look the same size on
            // every density.
            DashPathEffect pathEffect = new DashPathEffect(new float[]{7 * DimenUtils.getScale(), 4 * DimenUtils.getScale()}, 1);
            focusPaint.setPathEffect(pathEffect);
            focusPaint.setStyle(Paint.Style.STROKE);
            focusPaint.setColor(0xff00ffd2);
        }
        return focusPaint;
    }

    public Paint getEmptyPaint() {
        if (emptyPaint == null) {
            emptyPaint = new Paint();
            emptyPaint.setStrokeWidth(5);
            emptyPaint.setStyle(Paint.Style.FILL);
            emptyPaint.setColor(0xff888888);
        }
        return emptyPaint;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Runs the layout again once per switch change, so the matrices match the size of the
        // drawable about to be drawn.
        if (wasFullQuality != fullQuality) {
            wasFullQuality = fullQuality;
            updateLayout(false, fullQuality);
        }

        canvas.save();
        Path path;
        if (vector != null) {
            // clipCanvas clips to the SVG shape and returns a path that is later used for the
            // focus outline.
            path = vector.clipCanvas(canvas, getCanvasWidth(), getCanvasHeight(), vector.document);
        } else {
            path = getDefaultShowPath();
            canvas.clipPath(path);
        }

        if (fullQuality) {
            Drawable dr = getFullDrawable();
            if (dr == null) {
                try { super.onDraw(canvas); } catch (Exception e) { e.printStackTrace(); }
                canvas.restore();
            } else if (!(dr.getIntrinsicWidth() == 0 || dr.getIntrinsicHeight() == 0)) {
                if (imageMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
                    try { dr.draw(canvas); } catch (Exception e) {e.printStackTrace(); }
                    recycleFullDrawable();
                } else {
                    // Reproduces ImageView's matrix drawing by hand: clip to the padded canvas,
                    // shift by the padding, apply imageMatrix, draw. The bitmap is recycled
                    // straight after the draw to free its memory.
                    int saveCount = canvas.getSaveCount();
                    canvas.save();

                    canvas.clipRect(getPaddingLeft(), getPaddingTop(), getCanvasWidth() + getPaddingLeft(), getCanvasHeight() + getPaddingTop());
                    canvas.translate(getPaddingLeft(), getPaddingTop());
                    if (imageMatrix != null) {
                        canvas.concat(imageMatrix);
                    }
                    try { dr.draw(canvas); } catch (Exception e) { e.printStackTrace(); }
                    recycleFullDrawable();
                    canvas.restoreToCount(saveCount);
                }
            }
        } else {

            if (getDrawable() == null) {
                if (useDarkEmpty) {
                    canvas.drawColor(0xFFCCCCCC);
                } else {
                    canvas.drawColor(0xFF888888);
                }

                canvas.save();
                // The plus icon sits at the shape's center rather than the view's center; for
                // example, (0.4, 0.5) on a 300x200 canvas places it at (120, 100).
                float[] center = getRealCenter();
                canvas.translate(center[0] * getCanvasWidth(), center[1] * getCanvasHeight());
                plusIcon.draw(canvas);
                canvas.restore();
                canvas.restore();
            } else {

                try { super.onDraw(canvas); } catch (Exception e) { Log.wtf("poto", "", e); }

                // The outline follows the clip path when one exists, otherwise it is a lightly
                // rounded rectangle over the canvas.
                if (isFocusedPiece() || dragging) {
                    focusRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                    if (path != null) {
                        canvas.drawPath(path, getFocusPaint());
                    } else {
                        canvas.drawRoundRect(focusRect, 6, 6, getFocusPaint());
                    }
                }
                canvas.restore();
            }
        }

    }

    /**
     * Measures the angle, in degrees from -180 to 180, from the image center to the midpoint of
     * its right edge. A flip mirrors the edges, so the left edge is used then. Either way an
     * unrotated image gives 0; for example, center (200,150) and edge midpoint (400,150) give
     * atan2(0, 200) = 0.
     */
    private float computeRotation() {
        FloatPoint tip;
        if (flipped){
            tip = new FloatPoint((corners[0] + corners[4]) / 2, (corners[1] + corners[5]) / 2);
        } else {
            tip = new FloatPoint((corners[2] + corners[6]) / 2, (corners[3] + corners[7]) / 2);
        }

        FloatPoint com = new FloatPoint(corners[8], corners[9]);
        imageRotate = (float) (Math.atan2(tip.y - com.y, tip.x - com.x) * 180 / Math.PI);
        return imageRotate;
    }

    private RectF focusRect = new RectF();

    private float getImageRotate() {
        return imageRotate;
    }

    public SVG.CloseShapeGraphicsElement getVector() {
        return vector;
    }

    /**
     * Returns early when the shape is unchanged by equals. Otherwise it replaces the shape, drops
     * the cached bounds and snaps the image to cover the new shape at once. Passing null when
     * there is no shape does nothing.
     */
    public void setVector(SVG.CloseShapeGraphicsElement vector) {
        if (vector != null || this.vector != null) {
            if (vector == null ? this.vector.equals(vector) : vector.equals(this.vector)) {
                return;
            }
            this.vector = vector;
            realCenter = null;
            realBound = null;
            rescaleToBounds();
        }
    }

    /**
     * The image corners are listed as top-left, top-right, bottom-right, bottom-left, so they form
     * a non-crossing polygon. The image covers the shape only if all four corners of the shape's
     * bounding box lie inside it.
     */
    private boolean isFullyInside() {
        RectF bound = getRealBound();
        List<PointF> path = new ArrayList<>();
        path.add(new PointF(corners[0], corners[1]));
        path.add(new PointF(corners[2], corners[3]));
        path.add(new PointF(corners[6], corners[7]));
        path.add(new PointF(corners[4], corners[5]));
        boolean startCheck = GeometryUtils.isInsidePolygon(bound.left, bound.top, path);
        boolean startCheck2 = GeometryUtils.isInsidePolygon(bound.left, bound.bottom, path);
        boolean endCheck = GeometryUtils.isInsidePolygon(bound.right, bound.top, path);
        boolean endCheck2 = GeometryUtils.isInsidePolygon(bound.right, bound.bottom, path);
        return startCheck && startCheck2 && endCheck && endCheck2;
    }

    /**
     * rotatedWidth and rotatedHeight give the size of the shape's bounding box measured along the
     * image's rotated axes, and animScale is the target scale. needRescale is false only when the
     * scale had to be raised to the minimum.
     */
    private static class RescaleInfo {
        boolean needRescale;
        float rotatedHeight;
        float rotatedWidth;
        float animScale = 1;

        public RescaleInfo(boolean needRescale, float rotatedWidth, float rotatedHeight, float animScale) {
            this.needRescale = needRescale;
            this.rotatedWidth = rotatedWidth;
            this.rotatedHeight = rotatedHeight;
            this.animScale = animScale;
        }

        @Override
        public String toString() {
            return "RescaleProxy{" +
                    "needRescale=" + needRescale +
                    ", rotatedWidth=" + rotatedWidth +
                    ", rotatedHeight=" + rotatedHeight +
                    ", animScale=" + animScale +
                    '}';
        }
    }

    /**
     * Measures the shape's bounding box along the image's axes as w|cos|+h|sin| by w|sin|+h|cos|.
     * For example, 100x50 at 30 degrees gives 111.6 by 93.3. The minimum scale is the larger ratio
     * of that size to the center-cropped image size. An infinite current scale resets the
     * transform and returns null. An infinite minimum, from a zero-size image, keeps the current
     * scale.
     */
    private RescaleInfo computeRescale() {
        float rotate = Math.abs(getImageRotate());
        RectF bound = getRealBound();

        float[] baseView = baseCorners.clone();
        baseMatrix.mapPoints(baseView);
        float width = Math.abs(baseView[0] - baseView[2]);
        float height = Math.abs(baseView[1] - baseView[5]);

        // exchange bound as rect to image when rotated
        int times = (int) (rotate / 90);
        boolean exchanged = (times % 2) == 1;

        // excced rect to rotated image
        double exceed = Math.toRadians(rotate % 90);
        float rotatedWidth, rotatedHeight;
        if (exceed == 0) {
            rotatedWidth = bound.width();
            rotatedHeight = bound.height();
        } else {
            rotatedWidth = (float) (bound.width() * Math.abs(Math.cos(exceed)) + bound.height() * Math.abs(Math.sin(exceed)));
            rotatedHeight = (float) (bound.width() * Math.abs(Math.sin(exceed)) + bound.height() * Math.abs(Math.cos(exceed)));
        }
        if (exchanged) {
            float temp = rotatedHeight;
            rotatedHeight = rotatedWidth;
            rotatedWidth = temp;
        }

        float minimumScale = Math.max(rotatedWidth / width, rotatedHeight / height);
        if (Float.isInfinite(scale)) {
            resetTransform();
            return null;
        } else if (Float.isInfinite(minimumScale)) {
            return new RescaleInfo(true, rotatedWidth, rotatedHeight, scale);
        } else if (scale < minimumScale) {
            return new RescaleInfo(false, rotatedWidth, rotatedHeight, minimumScale);
        }

        return new RescaleInfo(true, rotatedWidth, rotatedHeight, scale);
    }

    private Matrix getRelocMatrix() {
        if (relocMatrix == null) {
            relocMatrix = new Matrix();
        }
        return relocMatrix;
    }

    /**
     * The image center can move by half of the overflow, meaning the scaled image size minus the
     * required size, along each image axis. For example, width 200 at scale 1.2 against a required
     * 180 allows a shift of ±30. That rectangle is rotated with the image around its current
     * center. GeometryUtils.intersect then relates it to the shape center, and callers add the
     * result to the current center; null means no move.
     */
    private PointF computeRelocation(RescaleInfo info) {
        if (info == null) {
            return null;
        }

        float[] temp = new float[10];
        float[] baseView = baseCorners.clone();
        baseMatrix.mapPoints(baseView);

        float widthOverflow = Math.abs(baseView[0] - baseView[2]) * info.animScale - info.rotatedWidth;
        float heightOverflow = Math.abs(baseView[1] - baseView[5]) * info.animScale - info.rotatedHeight;

        temp[8] = corners[8];
        temp[9] = corners[9];
        temp[0] = corners[8] - widthOverflow / 2;
        temp[1] = corners[9] - heightOverflow / 2;
        temp[2] = corners[8] + widthOverflow / 2;
        temp[3] = corners[9] - heightOverflow / 2;
        temp[4] = corners[8] - widthOverflow / 2;
        temp[5] = corners[9] + heightOverflow / 2;
        temp[6] = corners[8] + widthOverflow / 2;
        temp[7] = corners[9] + heightOverflow / 2;

        Matrix reloc = getRelocMatrix();
        reloc.reset();
        reloc.postRotate(getImageRotate(), temp[8], temp[9]);
        reloc.mapPoints(temp);

        return GeometryUtils.intersect(new PointF(getRealCenter()[0] * getCanvasWidth(), getRealCenter()[1] * getCanvasHeight()), new PointF(temp[0], temp[1]), new PointF(temp[2], temp[3]), new PointF(temp[4], temp[5]), new PointF(temp[6], temp[7]));
    }

    /**
     * Value type that translateAnimator interpolates: the image center in canvas pixels and the
     * user scale.
     */
    private static class AnimState {
        public float posX;
        public float posY;
        public float scale;

        public AnimState(float posX, float posY, float scale) {
            this.posX = posX;
            this.posY = posY;
            this.scale = scale;
        }
    }
}
