/*
 * Shows one bitmap clipped to an SVG-derived shape as a cell of a collage, and lets the user pan,
 * pinch to rotate and zoom, rotate by 90°, mirror, and long-press drag the cell. setPathBounds and
 * setBitmap both end in updateBitmap. It maps the layout rect into the view (fitMatrix),
 * transforms the shape, and fits the bitmap into the shape's bounds (baseMatrix). It then composes
 * shaderMatrix as baseMatrix, an optional mirror and the user's motionMatrix. applyMatrices pushes
 * that matrix into the BitmapShader on fillPaint, and drawContent fills the shape's hit path with
 * it. onTouchEvent asks the parent EmperorLayout whether this cell owns the gesture (onDuty),
 * edits motionMatrix through handleTouchPoints, and on release animates the image back so it
 * covers the frame. The parent supplies padding, edge, corner radius and the crown, focus and
 * dragger state, and toEntity exports the result.
 */
package com.LorreLio.potobase.newcollage.view.widget.emperor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.newcollage.MatrixUtils;
import com.LorreLio.potobase.newcollage.TouchUtils;
import com.LorreLio.potobase.utils.GeometryUtils;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.utils.newsvg.SvgRectShape;
import com.LorreLio.potobase.utils.newsvg.SvgShape;
import com.LorreLio.potobase.widget.pieceview.StaffEntity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;

/**
 * Implements the Picasso Target callbacks, so a loaded image arrives through setBitmap, and acts
 * as its own long-click listener.
 */
public class PrinceView extends View implements View.OnLongClickListener, Target {

    /**
     * Snapshot of one fit-to-bounds correction, used by the bound animator. scale,
     * translateX/translateY and pivot describe the correction, and matrix holds its inverse. At
     * animation fraction 0 the inverse cancels the correction already folded into motionMatrix, so
     * the image does not jump.
     */
    private class BoundState {
        public float scale;
        public float translateX;
        public float translateY;
        public float pivotX;
        public float pivotY;
        public Matrix matrix;

        public BoundState(float scale, float translateX, float translateY, float pivotX, float pivotY, Matrix invert) {
            this.scale = scale;
            this.translateX = translateX;
            this.translateY = translateY;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.matrix = new Matrix();
            // The correction passed in has a scale of at least 1, so it can be inverted. The
            // inverse lands in the new matrix.
            invert.invert(matrix);
        }
    }

    /**
     * Stored only so that toEntity can export it together with filterProgress.
     */
    private Filter2Proxy filterProxy;

    private float filterProgress;

    /**
     * The working bitmap: a copy of the loaded image with a 1px border on every side, made by
     * setBitmap.
     */
    private Bitmap bitmap;

    /**
     * Current shape. updateBitmap and applyMatrices transform it into view coordinates, and
     * drawing, hit testing and fitToBounds read its transformed form.
     */
    private SvgShape path;

    private Paint fillPaint;

    /**
     * BitmapShader over bitmap, or null while no usable bitmap exists. fillPaint then paints the
     * flat gray fill color instead.
     */
    private Shader shader = null;

    /**
     * Set from setPathBounds. It picks Matrix.ScaleToFit.CENTER (keep the aspect ratio) over FILL
     * when mapping the layout rect into the view.
     */
    private boolean fitCenter = false;

    /**
     * Ten floats in bordered-bitmap pixels: top-left, top-right, bottom-left, bottom-right and
     * center, each inset by 1px. They span exactly the original image inside the border. Null
     * while no bitmap is set.
     */
    private float[] srcPoints;

    private ImageEntity imageEntity;

    /**
     * Layout-space frame of this cell, (0, 0, size[0], size[1]) from the last setPathBounds.
     */
    private final RectF layoutRect = new RectF();

    /**
     * View bounds inset by the parent's edge on every side. This is the target of fitMatrix.
     */
    private final RectF viewRect = new RectF();

    /**
     * Maps layoutRect onto viewRect and turns the layout-space shape into view coordinates.
     */
    private final Matrix fitMatrix = new Matrix();

    /**
     * Scratch matrix shared by updateBitmap, toNormalized, fitToBounds, applyMatrices and several
     * animator callbacks. Each user resets or overwrites it before reading it.
     */
    private final Matrix tmpMatrix = new Matrix();

    /**
     * Offset added while this view is the parent's dragger. moveBy grows it and resetMove clears
     * it.
     */
    private final Matrix dragMatrix = new Matrix();

    /**
     * Fits the bitmap into the shape's bounds, inset by half the padding. It is computed by
     * SvgShape.computeBitmapMatrix.
     */
    private final Matrix baseMatrix = new Matrix();

    /**
     * Final local matrix of the shader: baseMatrix, then the optional mirror, then the bound
     * animation, then motionMatrix, then the drag offset.
     */
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Last position of the first pointer. Each drag or pinch step moves the image by the change
     * from this point, then updates it.
     */
    private final float[] dragAnchor = new float[2];

    private final float[] pinchAnchor = new float[2];

    /**
     * Midpoint of the two pinch pointers at the previous step. Rotation and scaling pivot around
     * it.
     */
    private final float[] pinchCenter = new float[2];

    private float pinchAngle = 0.0f;

    private float pinchDistance = 0.0f;

    /**
     * Holds pixels, converted from 5 dp. It is added to the padding to give the width of the
     * highlight stroke.
     */
    public static final int DEFAULT_STROKE_DP = DensityUtils.dpToPx(5.0f);

    /**
     * Below API 18, onDraw draws the parent's union bitmap instead of drawing the shape itself.
     */
    private boolean legacyDrawing = false;

    private GestureDetector gestureDetector;

    private Paint strokePaint;

    /**
     * Corner ratio last applied to the shape. When the parent's value differs, updateBitmap
     * rebuilds.
     */
    private float lastRadius = 0.0f;

    /**
     * Width inside the edge used by the last rebuild. It is set to 0 while no bitmap is loaded,
     * which forces the next size comparison to count as a change.
     */
    private float viewWidth;

    private float viewHeight;

    private Paint edgePaint;

    /**
     * True while this cell owns the current gesture. Dropping it starts the animated fit back to
     * the frame.
     */
    private boolean onDuty = false;

    /**
     * Set by onLongClick. While true, onTouchEvent forwards each event to the parent's dragger
     * instead of panning.
     */
    private boolean longPressDragging = false;

    /**
     * Copy of the latest touch event. The tap handler and performLongClick read it after the
     * framework has moved on.
     */
    private MotionEvent lastEvent;

    private float dragFraction;

    private ValueAnimator dragStartAnimator;

    private ValueAnimator dragEndAnimator;

    /**
     * The user's pan, rotation and zoom, applied after baseMatrix in view space.
     */
    private Matrix motionMatrix = new Matrix();

    /**
     * Pointer index (not id) into MotionEvent for the first pinch finger. Single drags use it as
     * well.
     */
    private int firstPointerIndex;

    private int secondPointerIndex;

    /**
     * Pointer index used by moveBy; -1 means the next moveBy call starts a new drag and records
     * its start point.
     */
    private int movePointerId = -1;

    private final float[] pointer1Coords = new float[2];

    private final float[] pointer2Coords = new float[2];

    private final float[] touchCoords = new float[2];

    /**
     * True during the shape transition or the 90° rotation. drawContent then draws animPath with
     * animPaint instead of the real path and fillPaint.
     */
    private boolean animating = false;

    private Path animPath;

    private RectF animBound;

    private Paint animPaint;

    /**
     * Layout rect before the last setPathBounds; the shape transition interpolates from it to
     * layoutRect.
     */
    private final RectF oldLayoutRect = new RectF();

    private ValueAnimator pathTransAnimator;

    private BitmapShader animShader;

    /**
     * Shape replaced by the last swapPath; the transition morphs from it to path.
     */
    private SvgShape prevPath;

    private float moveStartX = 0.0f;

    private float moveStartY = 0.0f;

    private ValueAnimator boundAnimator;

    /**
     * Result of the hit test on the latest event. The tap handler reads it.
     */
    private boolean touchOnPath = false;

    /**
     * Armed by a single-pointer ACTION_DOWN. It is cleared by a second pointer, by moving more
     * than 30px on either axis, or by an ACTION_DOWN this view does not own. Taps, double taps and
     * long clicks require it.
     */
    public boolean touchActive = false;

    /**
     * Cached window position passed to TouchUtils.getLocalPoint. It is set to null whenever the
     * view's left or top changes and on every rebuild.
     */
    private int[] locationInWindow = new int[2];

    /**
     * Where the current gesture went down; isMovedBeyond compares against it.
     */
    public float[] downPoint = new float[2];

    /**
     * Animated correction applied only while boundState is non-null.
     */
    private Matrix boundMatrix = new Matrix();

    private BoundState boundState = null;

    /**
     * Frame the image is fitted into: the shape's bounds in view space, inset by half the padding.
     * The rotation pivots around its center.
     */
    RectF rectTarget;

    /**
     * Rotation angle of the running 90° animation, from 0 to 90 degrees.
     */
    private float rotateAngle = 0.0f;

    private Matrix rotateMatrix = new Matrix();

    private ValueAnimator rotateAnimator;

    private boolean flipping = false;

    /**
     * Progress of the mirror crossfade from 0 to 1. The old orientation is drawn on top with
     * opacity 1 − flipProgress.
     */
    private float flipProgress = 0.0f;

    /**
     * Mirror state. updateBitmap and applyMatrices apply it as a horizontal flip around the
     * bitmap's center.
     */
    private boolean flipped = false;

    private BitmapShader flipShader;

    private ValueAnimator flipAnimator;

    /**
     * Paints the pre-flip image over the cell while the flip crossfade runs. It is discarded when
     * the flip ends.
     */
    private Paint mergePaint;

    Paint debugPaint;

    /**
     * When false, onTouchEvent rejects every event.
     */
    private boolean touchEnabled = true;

    public void setToucnEnable(boolean touchEnable) {
        this.touchEnabled = touchEnable;
    }

    /**
     * Expects the nine values in Matrix.setValues order; null resets to identity. It only stores
     * the values, so shaderMatrix is unchanged until the next rebuild or refresh.
     */
    public void setMotionValues(float[] motionValues) {
        if (motionValues != null) {
            motionMatrix.setValues(motionValues);
        } else {
            motionMatrix.reset();
        }
    }

    /**
     * Below API 18 the request is dropped, and no drawing cache is built.
     */
    @Override
    public void buildDrawingCache(boolean autoScale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            super.buildDrawingCache(autoScale);
        }
    }

    public boolean isImageShown() {
        return isShown() && bitmap != null;
    }

    public PrinceView(Context context) {
        super(context);
        initPaints();
    }

    public PrinceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PrinceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrinceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Called from every constructor. It sets up the gray fill used while no shader exists, the
     * highlight and edge strokes, the legacy flag, the long-click listener and the gesture
     * detector.
     */
    private void initPaints() {
        setDrawingCacheEnabled(false);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffaaaaaa);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            legacyDrawing = true;
        }
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(AppContext.getColor2(R.color.maincollage_text_selected));
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.STROKE);

        // A change in left or top shifts the view's window position, so the cached location is
        // dropped.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                if (left != oldLeft || top != oldTop) {
                    locationInWindow = null;
                }
            }
        });
        setOnLongClickListener(this);

        gestureDetector = new GestureDetector(getContext(), gestureListener);

    }

    /**
     * Lazily built 1s animator that moves dragFraction from 0 to 1.
     */
    private ValueAnimator getDragStartAnimator() {
        if (dragStartAnimator == null) {
            dragStartAnimator = ValueAnimator.ofFloat(1f);
            dragStartAnimator.setDuration(1000l);
            dragStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    dragFraction = fraction;
                }
            });
        }
        return dragStartAnimator;
    }

    private ValueAnimator getDragEndAnimator() {
        if (dragEndAnimator == null) {

        }
        return dragEndAnimator;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Enters long-press drag mode and clears the parent's crown and focus. When the parent has no
     * dragger it returns false. longPressDragging stays true until the next onTouchEvent, which
     * clears it because getDragger() is null.
     */
    @Override
    public boolean onLongClick(View v) {
        longPressDragging = true;
        getGloryKing().clearCrown();

        getGloryKing().clearFocusedView();
        if (getGloryKing().getDragger() != null) {

            getGloryKing().getDragger().resetMove();
        } else {
            return false;
        }
        return true;
    }

    /**
     * A new size differs from the stored viewWidth and viewHeight, so this call rebuilds the path
     * and matrices for the new bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBitmapAndPath(null, null);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        setBitmap(null);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public void setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
    }

    /**
     * Returns the parent cast to EmperorLayout, or null when there is no parent. In debug mode a
     * ClassCastException from a different parent type propagates. Otherwise it is swallowed and
     * null is returned.
     */
    public EmperorLayout getGloryKing() {
        EmperorLayout layout = null;
        if (PotoApplication.isDebugMode()) {
            layout = (EmperorLayout) getParent();
        } else {
            try {
                layout = (EmperorLayout) getParent();
            } catch (Exception ignored) {
            }
        }
        return layout;
    }

    /**
     * Finds where the image center currently sits, as a fraction of the original image. The center
     * (entries 8 and 9) is mapped through shaderMatrix into view space, then back through the
     * inverse of baseMatrix alone, so only the user transform remains. With srcPoints as the
     * argument, x = 1 maps to 0 and x = right edge maps to 1. Null gives {0.5, 0.5}.
     */
    private float[] toNormalized(float[] oldCenter) {
        float[] oldNormalized = null;
        if (oldCenter == null) {

            oldNormalized = new float[]{0.5f, 0.5f};
        } else {
            baseMatrix.invert(tmpMatrix);
            // Arrays.copyOf keeps the input intact, because mapPoints rewrites the array in place.
            oldNormalized = Arrays.copyOf(oldCenter, 10);
            shaderMatrix.mapPoints(oldNormalized);
            tmpMatrix.mapPoints(oldNormalized);
            tmpMatrix.reset();
            // Example: a 200px-wide image becomes 202px with the border, so srcPoints[2] is 201. A
            // mapped x of 151 gives (151 − 1) / 200 = 0.75, and the center x of 101 gives 0.5.
            oldNormalized = new float[]{
                    (oldNormalized[8] - 1f) / (oldCenter[2] - 1f),
                    (oldNormalized[9] - 1f) / (oldCenter[5] - 1f),
            };
        }
        return oldNormalized;
    }

    /**
     * Inverse of the normalization in toNormalized. It turns the fractions back into
     * bordered-bitmap pixels, so 0.75 on a 201 right edge gives 0.75 × 200 + 1 = 151.
     */
    private float[] fromNormalized(float[] oldCenter) {
        float[] oldNormalized = toNormalized(oldCenter);
        oldNormalized = new float[]{
                (oldNormalized[0] * (oldCenter[2] - 1) + 1f),
                (oldNormalized[1] * (oldCenter[5] - 1) + 1f),
        };
        return oldNormalized;
    }

    /**
     * Lazily created. The shape transition's start listener replaces it, and its end listener
     * clears it.
     */
    private Path getAnimPath() {
        if (animPath == null) {
            animPath = new Path();
        }
        return animPath;
    }

    private RectF getAnimBound() {
        if (animBound == null) {
            animBound = new RectF();
        }
        return animBound;
    }

    /**
     * Lazily builds the fill paint used during animations. It builds a CLAMP shader over the
     * current bitmap whenever animShader is null. Nulling animShader, as updateBitmap does on a
     * new bitmap, forces the shader to be rebuilt from the new image.
     */
    private Paint getAnimPaint() {
        if (animPaint == null) {
            animPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            animPaint.setStyle(Paint.Style.FILL);
            animPaint.setColor(0xffaaaaaa);
        }
        if (animShader == null) {
            if (bitmap != null) {
                animShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            } else {
                animShader = null;
            }
            animPaint.setShader(animShader);
        }
        return animPaint;
    }

    /**
     * Lazily builds the 300ms shape transition. Each frame interpolates the layout rect and the
     * shape from prevPath to path, maps them into the view the same way as fitMatrix, and fits the
     * bitmap into the interpolated bounds with the user's motion applied.
     */
    private ValueAnimator getPathTransAnimator() {
        if (pathTransAnimator == null) {
            pathTransAnimator = ValueAnimator.ofFloat(1f);
            pathTransAnimator.setDuration(300l);
            pathTransAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    RectF currRect = new RectF();
                    // Linear blend from the old to the new layout frame. At fraction 0.5, a left
                    // of 0 moving to 100 gives 50.
                    currRect.left = GeometryUtils.lerp(oldLayoutRect.left, layoutRect.left, fraction);
                    currRect.top = GeometryUtils.lerp(oldLayoutRect.top, layoutRect.top, fraction);
                    currRect.right = GeometryUtils.lerp(oldLayoutRect.right, layoutRect.right, fraction);
                    currRect.bottom = GeometryUtils.lerp(oldLayoutRect.bottom, layoutRect.bottom, fraction);
                    // Writes the interpolated outline into animPath and its bounds into animBound,
                    // both still in layout space.
                    SvgShape.interpolatePath(getAnimPath(), getAnimBound(), prevPath, path, fraction);
                    tmpMatrix.reset();
                    tmpMatrix.setRectToRect(currRect, viewRect, fitCenter ? Matrix.ScaleToFit.CENTER
                            : Matrix.ScaleToFit.FILL);
                    getAnimPath().transform(tmpMatrix);
                    if (bitmap != null) {
                        RectF anim = new RectF();

                        rectTarget = anim;
                        // Same inset as updateBitmap: half the padding off each side keeps the
                        // image inside the stroked border.
                        tmpMatrix.mapRect(anim, animBound);
                        anim.left += getGloryKing().getPadding() / 2f;
                        anim.right -= getGloryKing().getPadding() / 2f;
                        anim.top += getGloryKing().getPadding() / 2f;
                        anim.bottom -= getGloryKing().getPadding() / 2f;
                        SvgShape.computeBitmapMatrix(anim, bitmap, tmpMatrix);
                        tmpMatrix.postConcat(motionMatrix);
                        getAnimPaint();
                        animShader.setLocalMatrix(tmpMatrix);
                    }

                    invalidate();
                }
            });
            pathTransAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Fresh objects each time, so leftovers from a previous run are not drawn.
                    animating = true;
                    animPath = new Path();
                    animBound = new RectF();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Tells the replaced shape the transition has finished, then drops the
                    // animation objects. It asks for a rebuild with no new bitmap or shape.
                    if (prevPath != null) {
                        prevPath.onUpdated();
                    }
                    animating = false;
                    animPath = null;
                    animBound = null;
                    animShader = null;
                    animPaint = null;
                    setBitmapAndPath(null, null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        return pathTransAnimator;
    }

    /**
     * Keeps the outgoing shape so the transition can morph from it. When there was no previous
     * shape, the new one appears without animation.
     */
    private void swapPath(SvgShape newPath) {
        prevPath = path;
        path = newPath;

        if (prevPath != null) {
            getPathTransAnimator().start();
        }

    }

    public void setBitmapAndPath(Bitmap newBitmap, SvgShape newPath) {
        updateBitmap(newBitmap, newPath, false);
    }

    /**
     * 图片和路径有改变 刷新图片和矩阵
     */
    public void updateBitmap(Bitmap newBitmap, SvgShape newPath, boolean rebuild) {
        // Rebuilds geometry when the corner ratio, view size, shape or shape dirtiness changes,
        // when rebuild is true, or when no bitmap is held or a new one is given. Without a bitmap,
        // zeroing the stored size means the size check counts as a change.
        if (bitmap == null) {
            viewWidth = viewHeight = 0;
        }

        // The padding, edge and radius all come from the parent, so nothing can be laid out
        // without one.
        if (getGloryKing() == null) {
            return;
        }
        float pad = getGloryKing().getEdge();
        float cornerAttr = getGloryKing().getRadiusAttr();

        float newViewWidth = getWidth() - 2 * pad;
        float newViewHeight = getHeight() - 2 * pad;
        boolean cornerChanged = cornerAttr != lastRadius;
        // False only when a bitmap is already held and no new one is passed. Otherwise this flag
        // alone forces a rebuild.
        boolean hasImage = !(bitmap != null && newBitmap == null);
        boolean isSrcChanged = newBitmap != null;
        boolean isPathChanged = newPath != null;

        boolean isSizeChanged = newViewWidth != viewWidth || newViewHeight != viewHeight;
        boolean isPathDirty = path instanceof SvgRectShape && ((SvgRectShape) path).isDirty();
        // Once any change is detected, path is dereferenced, so setPathBounds must have supplied a
        // shape first.
        boolean hasChanged = cornerChanged || hasImage || isPathChanged || isSizeChanged || isPathDirty || rebuild;
        if (hasChanged) {
            viewWidth = newViewWidth;
            viewHeight = newViewHeight;
            viewRect.set(pad, pad, getWidth() - pad, getHeight() - pad);
            locationInWindow = null;
            float[] tmpNormalized = null;
            // Records where the old image center sat, in normalized form, before srcPoints and
            // baseMatrix are replaced. This lets the pan carry over to the new geometry.
            if (viewWidth != 0 && viewHeight != 0 && srcPoints != null) {
                tmpNormalized = toNormalized(srcPoints);
            }

            if (isSrcChanged) {
                // For a 200×150 image (202×152 with the border): l = t = 1, r = 201, b = 151,
                // center (101, 76).
                srcPoints = new float[10];
                float r = (float) newBitmap.getWidth() - 1;
                float b = (float) newBitmap.getHeight() - 1;
                float l = 1f;
                float t = 1f;
                srcPoints[0] = l;
                srcPoints[1] = t;
                srcPoints[2] = r;
                srcPoints[3] = t;
                srcPoints[4] = l;
                srcPoints[5] = b;
                srcPoints[6] = r;
                srcPoints[7] = b;
                srcPoints[8] = (r + l) / 2;
                srcPoints[9] = (b + t) / 2;
                bitmap = newBitmap;
                // The animation shader still wraps the old bitmap. Nulling it makes getAnimPaint
                // rebuild it.
                animShader = null;
            }

            fitMatrix.reset();
            // Example: layout 100×50 into a 300×300 viewRect. FILL scales by 3 × 6. CENTER scales
            // both axes by 3 and centers the result vertically.
            fitMatrix.setRectToRect(layoutRect, viewRect, fitCenter ? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL);

            if (isPathChanged) {
                // The swap happens before the transform, so the new shape, not the outgoing one,
                // is moved into view coordinates.
                swapPath(newPath);
            }

            if (path instanceof SvgRectShape) {
                ((SvgRectShape) path).setCornerRatio(cornerAttr);
            }
            path.transform(fitMatrix);
            lastRadius = cornerAttr;
            // Without a bitmap, only the shader (now null) and the stroke widths are refreshed.
            if (bitmap == null) {
                updateShader();
            } else {
                RectF anim = new RectF();
                rectTarget = anim;
                fitMatrix.mapRect(anim, arrayToRect(path.getBounds()));
                anim.left += getGloryKing().getPadding() / 2f;
                anim.right -= getGloryKing().getPadding() / 2f;
                anim.top += getGloryKing().getPadding() / 2f;
                anim.bottom -= getGloryKing().getPadding() / 2f;
                // baseMatrix now maps bordered-bitmap pixels into the frame inset by half the
                // padding. With a padding of 8, that is 4px on each side.
                SvgShape.computeBitmapMatrix(anim, bitmap, baseMatrix);

                // The crowned cell asks the parent for a refresh whenever its geometry moved.
                if ((isSizeChanged || isPathChanged || isPathDirty) && getGloryKing().isCrown(this)) {
                    getGloryKing().scheduleRefresh();
                }
                // Rebuilds motionMatrix in the new geometry. It translates the new image center to
                // where the old normalized center lands, then reapplies the old rotation and zoom
                // around that point. Any other part of the old translation is dropped.
                if (tmpNormalized != null) {
                    tmpNormalized = new float[]{
                            tmpNormalized[0] * (srcPoints[2] - 1f) + 1f,
                            tmpNormalized[1] * (srcPoints[5] - 1f) + 1f,
                    };
                    float[] newNormalized = new float[]{
                            0.5f * (srcPoints[2] - 1.0f) + 1.0f,
                            0.5f * (srcPoints[5] - 1.0f) + 1.0f,
                    };
                    baseMatrix.mapPoints(tmpNormalized);
                    baseMatrix.mapPoints(newNormalized);
                    float[] values = new float[9];
                    motionMatrix.getValues(values);
                    // For a rotation by θ with scale s, MSKEW_X is −s·sinθ and MSCALE_X is s·cosθ,
                    // so −atan2 recovers θ. Example: 30° at scale 2 gives values −1 and 1.732, and
                    // −atan2(−1, 1.732) = 30°.
                    float degrees = -((float) (Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X])
                            * (180 / Math.PI)));
                    // Length of the first column. In the same example, √(1.732² + 1²) = 2.
                    float scale = (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                            + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
                    motionMatrix.reset();
                    motionMatrix.postTranslate(tmpNormalized[0] - newNormalized[0], tmpNormalized[1] - newNormalized[1]);
                    motionMatrix.postRotate(degrees, tmpNormalized[0], tmpNormalized[1]);

                    // Same zoom limits as pinchTo: 0.05 to 10.
                    if (scale > 10f) {
                        scale = 10f;
                    } else if (scale < 0.05f) {
                        scale = 0.05f;
                    }
                    motionMatrix.postScale(scale, scale, tmpNormalized[0], tmpNormalized[1]);
                }

                shaderMatrix.set(baseMatrix);
                // Mirrors around the bitmap's center (integer halves) before any other transform,
                // so the flip stays in image space.
                if (flipped) {
                    shaderMatrix.preScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                }
                shaderMatrix.postConcat(motionMatrix);
                // Runs before updateShader, so the new shader is created with the corrected
                // shaderMatrix.
                refreshMatrix();
                updateShader();

            }

        }
    }

    /**
     * Lazily built 300ms animator for the fit correction. Each frame scales from 1 toward the
     * target around the stored pivot and translates by a fraction of the target offset. It then
     * post-concats the stored inverse, which cancels the correction already folded into
     * motionMatrix.
     */
    private ValueAnimator getBoundAnimator() {
        if (boundAnimator == null) {
            boundAnimator = ValueAnimator.ofFloat(1f);
            boundAnimator.setDuration(300l);
            boundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    BoundState startValue = boundState;
                    if (startValue != null) {
                        boundMatrix.reset();
                        // With a target scale of 1.2, fraction 0.5 gives a scale of 1.1.
                        boundMatrix.setScale(
                                (startValue.scale - 1) * fraction + 1,
                                (startValue.scale - 1) * fraction + 1,
                                startValue.pivotX,
                                startValue.pivotY
                        );
                        boundMatrix.postTranslate(
                                startValue.translateX * fraction,
                                startValue.translateY * fraction);
                        boundMatrix.postConcat(boundState.matrix);
                        applyMatrices();
                    }
                }
            });
            boundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing boundState makes applyMatrices skip boundMatrix. motionMatrix
                    // already holds the full correction, so the end frame matches the last
                    // animated frame.
                    boundState = null;
                    applyMatrices();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return boundAnimator;
    }

    private void refreshMatrix() {
        fitToBounds(false);
    }

    /**
     * Corrects motionMatrix so the image fully covers the shape's bounding box shrunk by the edge.
     * It enlarges the image around its center when it is too small, then shifts it so no edge
     * falls inside the frame. The image is never shrunk.
     */
    private void fitToBounds(boolean animated) {
        if (bitmap == null) {
            return;
        }

        // Maps the on-screen shape back through the inverse of motionMatrix, into the space where
        // baseMatrix places the image, so both can be compared directly.
        float[] points = new float[path.transformedPolygon.length];
        tmpMatrix.reset();
        motionMatrix.invert(tmpMatrix);
        tmpMatrix.mapPoints(points, path.transformedPolygon);

        // Converts the edge width into that space. With an edge of 6 and a zoom of 2, the inverse
        // scale is 0.5, giving a threshold of 3.
        float threshold = getGloryKing().getEdge()
                * MatrixUtils.getScale(tmpMatrix);


        // Sentinels for the bounding box. Coordinates are assumed to lie within ±100000.
        float minX = 100000;
        float minY = 100000;
        float maxX = -100000;
        float maxY = -100000;

        for (int i = 0; i < points.length / 2; i++) {
            float x = points[i * 2];
            float y = points[i * 2 + 1];
            if (minX > x) {
                minX = x;
            }
            if (maxX < x) {
                maxX = x;
            }
            if (minY > y) {
                minY = y;
            }
            if (maxY < y) {
                maxY = y;
            }
        }


        // 现在这个polygon的边界
        float currFrameLeft = minX + threshold;
        // The frame is the shape's bounding box shrunk by the threshold on every side.
        float currFrameRight = maxX - threshold;
        float currFrameTop = minY + threshold;
        float currFrameBottom = maxY - threshold;

        float[] points1 = new float[srcPoints.length];
        // Image corners in frame space. The width comes from the top-right and top-left x, the
        // height from the bottom-left and top-left y.
        baseMatrix.mapPoints(points1, srcPoints);
        float width = points1[2] - points1[0];
        float height = points1[5] - points1[1];


        float targetScale;

        tmpMatrix.reset();


        float scaleX = (currFrameRight - currFrameLeft) / width;
        float scaleY = (currFrameBottom - currFrameTop) / height;

        // The larger ratio makes both axes cover the frame. A 300×200 frame and a 250×250 image
        // give 1.2 and 0.8, so the image grows by 1.2 around its center.
        float currScale = Math.max(scaleX, scaleY);
        if (currScale > 1f) {
            tmpMatrix.postScale(currScale, currScale, points1[8], points1[9]);
            tmpMatrix.mapPoints(points1);
            targetScale = currScale;
        } else {
            targetScale = 1;
        }

        float targetTranslateX1 = 0;
        float targetTranslateY1 = 0;

        // Only one side per axis is corrected. If the image's left edge sits at 40 and the frame's
        // left edge at 30, dx = −10. Otherwise the right edge is checked.
        if (points1[0] > currFrameLeft) {
            targetTranslateX1 = currFrameLeft - points1[0];
        } else if (points1[2] < currFrameRight) {
            targetTranslateX1 = currFrameRight - points1[2];
        }

        if (points1[1] > currFrameTop) {
            targetTranslateY1 = currFrameTop - points1[1];
        } else if (points1[5] < currFrameBottom) {
            targetTranslateY1 = currFrameBottom - points1[5];
        }

        tmpMatrix.postTranslate(targetTranslateX1, targetTranslateY1);

        // Unanimated corrections apply at once. Animated ones are folded into motionMatrix
        // immediately and hidden by boundState, and only start when there is something to correct.
        if (!animated) {
            motionMatrix.preConcat(tmpMatrix);
            applyMatrices();
        } else if (targetScale != 1 || targetTranslateX1 != 0 || targetTranslateY1 != 0) {
            boundState = new BoundState(targetScale, targetTranslateX1, targetTranslateY1, points1[8], points1[9], tmpMatrix);
            motionMatrix.preConcat(tmpMatrix);
            getBoundAnimator().start();
        }
    }

    /**
     * Recomputes shaderMatrix in this order: baseMatrix, the mirror, the bound animation, the user
     * motion, then the drag offset while this view is the parent's dragger. The result goes into
     * the shader and the view is redrawn.
     */
    private void applyMatrices() {
        shaderMatrix.reset();
        shaderMatrix.set(baseMatrix);

        if (flipped) {
            shaderMatrix.preScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        if (boundState != null) {
            shaderMatrix.postConcat(boundMatrix);
        }
        // While dragged, the shape follows the finger: it is transformed by fitMatrix followed by
        // dragMatrix.
        if (equals(getGloryKing().getDragger())) {
            tmpMatrix.reset();
            tmpMatrix.set(fitMatrix);
            tmpMatrix.postConcat(dragMatrix);
            if (path instanceof SvgRectShape) {

            }
            path.transform(tmpMatrix);
        }
        shaderMatrix.postConcat(motionMatrix);
        if (equals(getGloryKing().getDragger())) {
            shaderMatrix.postConcat(dragMatrix);
        }

        // A null shader has no matrix to update; fillPaint then draws its plain gray.
        if (shader instanceof BitmapShader) {
            shader.setLocalMatrix(shaderMatrix);
        }

        fillPaint.setShader(shader);
        invalidate();
    }

    /**
     * Recreates the shader from the current bitmap, or clears it. It also resets the edge and
     * highlight strokes from the parent's padding.
     */
    private void updateShader() {
        shader = createShader(bitmap);
        fillPaint.setShader(shader);
        float stroke = getGloryKing().getPadding();
        updateStroke(stroke);
        // Example: a padding of 8 and 5dp at density 2 (10px) give a 18px stroke. drawContent
        // clips the stroke to the shape, so only the inner 9px show.
        strokePaint.setStrokeWidth(stroke + DEFAULT_STROKE_DP);
        invalidate();
    }

    /**
     * Sets the edge stroke width to the parent's padding and takes its shader from the parent.
     */
    public void updateStroke(float stroke) {
        float edge = getGloryKing().getPadding();
        edgePaint.setStrokeWidth(edge);
        edgePaint.setShader(getGloryKing().getShader());
        invalidate();
    }

    /**
     * Returns null for a null or recycled bitmap. CLAMP repeats the outermost pixels, which are
     * the 1px gray border added by setBitmap, so any area the image does not reach shows that
     * gray.
     */
    private BitmapShader createShader(Bitmap src) {
        BitmapShader bitmapShader = null;
        if (src != null && !src.isRecycled()) {
            bitmapShader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapShader.setLocalMatrix(shaderMatrix);

        }
        return bitmapShader;
    }

    /**
     * The layout's keep-ratio flag becomes fitCenter.
     */
    public void setPathFromInfo(SvgShape path, CollageLayout info) {

        setPathBounds(path, info.getSize(), info.isKeepRatio());
    }

    public SvgShape getPath() {
        return path;
    }

    /**
     * 设置最终到达的大小
     */
    public void setPathBounds(SvgShape path, float[] size, boolean useNormalStaff) {
        // The old frame is saved first, because the shape transition interpolates from it.
        this.fitCenter = useNormalStaff;
        oldLayoutRect.set(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
        layoutRect.set(0, 0, size[0], size[1]);
        setBitmapAndPath(null, path);
    }

    /**
     * Captures the cell's state for saving. The image center is stored normalized (0.5/0.5 when no
     * bitmap is set), and the layout bound is stored as left, top, right, bottom. Motion values
     * are left out if any is NaN. The shape must be set.
     */
    public PrinceEntity toEntity() {
        PrinceEntity entity = new PrinceEntity();
        entity.setImage(imageEntity);
        entity.setFilter(filterProxy);
        entity.setFilterProgress(filterProgress);
        entity.setFlip(flipped);
        int[] layoutSize = new int[]{
                getWidth(),
                getHeight()
        };
        entity.setOldCenter(toNormalized(srcPoints));
        entity.setLayoutbound(rectToArray(layoutRect));

        float[] motionValues = new float[9];
        motionMatrix.getValues(motionValues);
        boolean safe = true;
        for (int i = 0; i < motionValues.length; i++) {
            if (Double.isNaN(motionValues[i])) {
                safe = false;
                break;
            }
        }
        if (safe) {
            entity.setMotionmatrix(motionValues);
        }


        entity.setPathList(path.getPolygon());
        entity.setPathId(path.getName());
        entity.setRect(path.getBounds());
        return entity;
    }

    /**
     * Order is left, top, right, bottom; arrayToRect reads the same order.
     */
    public static float[] rectToArray(RectF rect) {
        return new float[]{
                rect.left,
                rect.top,
                rect.right,
                rect.bottom
        };
    }

    public static RectF arrayToRect(float[] rect) {
        return new RectF(rect[0], rect[1], rect[2], rect[3]);
    }

    /**
     * Only rectangle-based shapes have staff entities; any other shape gives null.
     */
    public StaffEntity[] getStaff() {
        if (path instanceof SvgRectShape) {
            return ((SvgRectShape) path).getStaffEntities();
        }
        return null;
    }

    public void setFilterInfo(Filter2Proxy filterProxy, float progress) {
        this.filterProxy = filterProxy;
        this.filterProgress = progress;
    }

    /**
     * A null bitmap clears the image, its animation shader and srcPoints, then rebuilds. Otherwise
     * the image is copied into a new ARGB_8888 bitmap 2px larger, on a gray background with the
     * image at (1, 1). A 200×150 input becomes 202×152. The input bitmap is not recycled here.
     */
    public synchronized void setBitmap(final Bitmap bitmap) {

        if (bitmap == null) {
            this.bitmap = null;
            animShader = null;
            srcPoints = null;
            setBitmapAndPath(null, null);
        } else {
            // copy onto a bitmap with a 1px border on each side
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + 2, bitmap.getHeight() + 2, Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(0xffe3e3e3);
            canvas.drawBitmap(bitmap, 1, 1, p);
            setBitmapAndPath(newBitmap, null);
        }
    }

    /**
     * Legacy mode asks the parent to redraw its union bitmap and copies it at the origin.
     * Otherwise the cell draws its own shape.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (legacyDrawing) {
            getGloryKing().redrawUnion(this);
            canvas.drawBitmap(getGloryKing().getUnion(), 0, 0, fillPaint);
        } else {
            drawContent(canvas);
        }
    }

    /**
     * Converts the event into local coordinates using the cached window location, then tests them
     * against the shape.
     */
    boolean hitTest(MotionEvent event) {
        float[] point = TouchUtils.getLocalPoint(event, this, locationInWindow);
        return path.hitTest(point[0], point[1]);
    }

    /**
     * Acts only on a change. Losing duty starts the animated fit, so an image left off-frame after
     * a gesture moves back to cover it.
     */
    public void setOnDuty(boolean onDuty) {
        if (this.onDuty != onDuty) {
            this.onDuty = onDuty;
            if (!onDuty) {
                fitToBounds(true);
            }

            invalidate();
        }

    }


    /**
     * Fills the shape with the image, or with the animation path and paint while animating. While
     * this cell is the dragger, the fill goes into a layer at alpha 200 of 255, and the borders
     * are skipped.
     */
    @SuppressLint("WrongCall")
    void drawContent(Canvas canvas) {
        Path src = path.getHitPath();
        Paint paint = fillPaint;
        if (src != null) {
            if (animating) {
                src = getAnimPath();
                paint = getAnimPaint();
            }


            if (equals(getGloryKing().getDragger())) {
                canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 200, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            } else {
                canvas.save();
            }
            // A failed drawPath is printed and skipped, so the save and restore calls below stay
            // balanced.
            try {
                canvas.drawPath(src, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // During a flip, the previous orientation is drawn over the new one with opacity
            // falling from 255 to 0, which gives a crossfade.
            if (flipping) {
                canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (255 * (1 - flipProgress)),
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                canvas.drawPath(src, getMergePaint());
                canvas.restore();
            }

            canvas.restore();
            if (!equals(getGloryKing().getDragger())) {
                // The highlight shows on the last focused cell, the cell on duty, or the crowned
                // cell once the crown is ready, and only when an image is loaded.
                if ((equals(getGloryKing().getLastFocus())
                        || onDuty
                        || (getGloryKing().isCrownReady() && getGloryKing().isCrown(this)))
                        && bitmap != null) {
                    canvas.save();
                    // Clipping to the shape hides the outer half of the centered stroke, so the
                    // highlight sits inside the cell.
                    canvas.clipPath(src);
                    canvas.drawPath(src, strokePaint);
                    canvas.restore();
                }

                if (edgePaint.getStrokeWidth() > 0f) {
                    canvas.drawPath(src, edgePaint);
                }
            }
        }
    }

    /**
     * While true, handleTouchPoints reports every event as consumed without moving the image.
     */
    private boolean locked = false;

    /**
     * Tap handling for this cell. It reads state that onTouchEvent sets: touchActive, touchOnPath
     * and lastEvent.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap that moved too far or became a pinch is ignored.
            if (!touchActive) {
                return false;
            }
            // A tap outside the shape goes to the parent as the saved event copy.
            if (!touchOnPath) {
                getGloryKing().handleTouch(lastEvent);
                return true;
            }


            // Tapping the crowned cell clears the crown. Any other tap on the shape crowns this
            // cell, with or without an image.
            if (getGloryKing().isCrownReady() && getGloryKing().isCrown(PrinceView.this)) {
                getGloryKing().clearCrown();
            } else if (bitmap != null) {
                getGloryKing().setCrown(PrinceView.this);
            } else {
                getGloryKing().setCrown(PrinceView.this);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap resets the user transform, provided the tap was not disarmed.
            if (!touchActive) {

                return false;
            } else {

                resetTransform();
                return true;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    };

    /**
     * Routes each event in three ways: long-press drags go to the parent's dragger, gestures this
     * cell owns go to the gesture detector and pan/pinch handling, and other events disarm taps.
     * Returning false means the gesture was not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        boolean hasTouched = false;
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        boolean single = event.getPointerCount() == 1;
        // The framework reuses dispatched events, so a private copy is kept and the previous copy
        // is released.
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(event);
        touchOnPath = hitTest(event);
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            if (single) {
                touchActive = true;
                downPoint[0] = event.getX(actionIndex);
                downPoint[1] = event.getY(actionIndex);
            }


            // On ACTION_DOWN, duty is assigned by priority. If the crown is ready, only the
            // crowned cell takes duty. Otherwise, if a cell is focused, only that cell takes duty.
            // Otherwise the touched cell claims focus and duty.
            if (getGloryKing().isCrownReady()) {
                setOnDuty(getGloryKing().isCrown(this));
            } else if (getGloryKing().hasFocusedView()) {
                setOnDuty(getGloryKing().isFocused(this));
            } else {
                if (touchOnPath) {
                    getGloryKing().setFocusedView(this);
                }
                setOnDuty(touchOnPath);
            }
        }
        if (longPressDragging) {
            if (getGloryKing().getDragger() == null) {
                longPressDragging = false;
            } else {

                // moveBy returns false at ACTION_UP or ACTION_CANCEL, which ends drag mode and
                // releases duty.
                longPressDragging = getGloryKing().getDragger().moveBy(event);
            }

            if (!longPressDragging) {
                setOnDuty(false);
            }
            hasTouched = longPressDragging;
        } else if (onDuty) {
            // The last finger lifting, or a cancel, ends the gesture. The final positions are
            // applied, duty is dropped (starting the fit animation), focus is cleared, and the
            // gesture detector sees the release so it can confirm a tap.
            if (((actionMasked == MotionEvent.ACTION_UP
                    || actionMasked == MotionEvent.ACTION_POINTER_UP) && event.getPointerCount() == 1) || actionMasked == MotionEvent.ACTION_CANCEL) {
                handleTouchPoints(event);
                setOnDuty(false);
                getGloryKing().clearFocusedView();
                if (gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)) {
                    hasTouched = true;
                }
            } else {

                // Mid-gesture events feed the detector and View's own handling (which drives the
                // long click), then pan or pinch the image.
                gestureDetector.onTouchEvent(event);
                super.onTouchEvent(event);
                hasTouched = handleTouchPoints(event);
            }
        } else {
            touchActive = false;
        }
        return hasTouched;
    }

    /**
     * Clears the user transform and forces a rebuild. The rebuild finds no rotation and a zoom of
     * 1. It re-centers on the point toNormalized reads from the shaderMatrix computed before the
     * reset, then fits the image to the frame.
     */
    public void resetTransform() {
        motionMatrix.reset();
        updateBitmap(null, null, true);


    }

    /**
     * Runs only with an image and an armed tap. The parent picks the dragger from the saved event
     * before super calls onLongClick on this listener.
     */
    @Override
    public boolean performLongClick() {
        if (getBitmap() != null && touchActive) {
            getGloryKing().pickDragger(lastEvent);

            return super.performLongClick();
        } else {
            return false;
        }
    }

    /**
     * Turns raw events into motionMatrix steps: single-finger drags pan, and two fingers rotate,
     * scale and pan around their midpoint. Moving from two fingers to one hands control over
     * without a jump.
     */
    public boolean handleTouchPoints(MotionEvent event) {
        boolean single;
        boolean pinchDown;
        if (locked || bitmap == null) {
            return true;
        }

        single = event.getPointerCount() == 1;
        pinchDown = event.getPointerCount() == 2;
        final int actionMasked = event.getActionMasked();

        final int actionIndex = event.getActionIndex();

        touchCoords[0] = event.getX(actionIndex);

        touchCoords[1] = event.getY(actionIndex);

        // A second finger means the gesture can no longer be a tap.
        if (pinchDown) {
            touchActive = false;
        }

        if (actionMasked == MotionEvent.ACTION_DOWN && single) {
            beginSingleDrag(event.getActionIndex(), touchCoords);
        } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && pinchDown) {
            pointer1Coords[0] = event.getX(firstPointerIndex);
            pointer1Coords[1] = event.getY(firstPointerIndex);
            // Applies the first finger's pending pan, then starts the pinch with the new finger
            // (the action index) as the second pointer.
            beginPinch(dragToPointer(pointer1Coords), actionIndex, pointer1Coords, touchCoords);
        } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP) {
            // On a pointer going up, the count still includes the lifting finger, so two pointers
            // here means one remains.
            if (pinchDown) {
                int activePointer = actionIndex == firstPointerIndex ? secondPointerIndex : firstPointerIndex;
                // activeCoords refers to one of the shared arrays. Those arrays are filled on the
                // following lines, so beginSingleDrag reads the remaining finger's current
                // position.
                float[] activeCoords = actionIndex == firstPointerIndex ? pointer2Coords : pointer1Coords;

                pointer1Coords[0] = event.getX(firstPointerIndex);
                pointer1Coords[1] = event.getY(firstPointerIndex);
                pointer2Coords[0] = event.getX(secondPointerIndex);
                pointer2Coords[1] = event.getY(secondPointerIndex);
                endPinch(pointer1Coords, pointer2Coords);
                beginSingleDrag(activePointer, activeCoords);
            } else if (single) {
                // The tap stays armed only while the finger stays within 30px of where it went
                // down.
                touchActive = touchActive && !isMovedBeyond(downPoint, touchCoords);
                dragToPointer(touchCoords);
            }
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            if (single) {
                touchActive = touchActive && !isMovedBeyond(downPoint, touchCoords);
                dragTo(touchCoords);
            } else {
                // Further fingers are ignored; only the two tracked indices drive the pinch.
                pointer1Coords[0] = event.getX(firstPointerIndex);
                pointer1Coords[1] = event.getY(firstPointerIndex);
                pointer2Coords[0] = event.getX(secondPointerIndex);
                pointer2Coords[1] = event.getY(secondPointerIndex);
                pinchTo(pointer1Coords, pointer2Coords);
            }
        }
        invalidate();
        return true;
    }

    private void refresh() {
        applyMatrices();
    }

    /**
     * Compares each axis separately, not the straight-line distance. From (100, 100) to (125,
     * 135), the y difference of 35 exceeds 30.
     */
    private boolean isMovedBeyond(float[] start, float[] end) {
        boolean beyond = false;
        for (int i = 0; i < start.length; i++) {
            if (Math.abs(start[i] - end[i]) > 30f) {
                beyond = true;
                break;
            }
        }
        return beyond;
    }

    /**
     * The argument is used as a pointer index and becomes firstPointerIndex.
     */
    public void beginSingleDrag(int pointerId, float[] coords) {
        firstPointerIndex = pointerId;
        dragAnchor[0] = coords[0];
        dragAnchor[1] = coords[1];
    }

    /**
     * Pans by the movement since the previous step, in view space. An anchor of (100, 100) and a
     * touch at (110, 95) translate by (10, −5).
     */
    public void dragTo(float[] coords) {
        float dx = coords[0] - dragAnchor[0];
        float dy = coords[1] - dragAnchor[1];
        motionMatrix.postTranslate(dx, dy);
        refresh();
        dragAnchor[0] = coords[0];
        dragAnchor[1] = coords[1];
    }

    /**
     * Returns the first pointer index as it was before the step.
     */
    public int dragToPointer(float[] coords) {
        int lastIndex = firstPointerIndex;
        dragTo(coords);
        return lastIndex;
    }

    /**
     * Stores the baselines that pinchTo measures each step against: both positions, their
     * midpoint, angle and distance.
     */
    public void beginPinch(int pointerId1, int pointerId2, float[] coords1, float[] coords2) {
        firstPointerIndex = pointerId1;
        secondPointerIndex = pointerId2;
        dragAnchor[0] = coords1[0];
        dragAnchor[1] = coords1[1];
        pinchAnchor[0] = coords2[0];
        pinchAnchor[1] = coords2[1];
        pinchCenter[0] = (dragAnchor[0] + pinchAnchor[0]) / 2.0f;
        pinchCenter[1] = (dragAnchor[1] + pinchAnchor[1]) / 2.0f;
        pinchAngle = GeometryUtils.angleBetween(dragAnchor, pinchAnchor);
        pinchDistance = GeometryUtils.distanceBetween(dragAnchor, pinchAnchor);
    }

    /**
     * Applies one incremental pinch step. It rotates by the change in angle and scales by the
     * ratio of distances, both around the previous midpoint, then translates by how far the
     * midpoint moved. A distance going from 100 to 120 scales by 1.2.
     */
    public void pinchTo(float[] coords1, float[] coords2) {
        float pinchAngleNew = GeometryUtils.angleBetween(coords1, coords2);
        float dp = pinchAngleNew - pinchAngle;
        pinchAngle = pinchAngleNew;
        motionMatrix.postRotate(dp, pinchCenter[0], pinchCenter[1]);
        float pinchDistNew = GeometryUtils.distanceBetween(coords1, coords2);
        float scale = pinchDistNew / pinchDistance;
        // A zero start distance (NaN or infinite ratio) or a ratio below 0.05 in size becomes ±1,
        // so that step does not scale.
        if (Float.isNaN(scale) || Float.isInfinite(scale) || Math.abs(scale) < 0.05d) {
            scale = scale < 0 ? -1 : 1;
        }

        pinchDistance = pinchDistNew;

        // Limits each step, not the total zoom, to between 0.05 and 10.
        if (scale > 10f) {
            scale = 10f;
        } else if (scale < 0.05f) {
            scale = 0.05f;
        }

        motionMatrix.postScale(scale, scale, pinchCenter[0], pinchCenter[1]);
        dragAnchor[0] = coords1[0];
        dragAnchor[1] = coords1[1];
        pinchAnchor[0] = coords2[0];
        pinchAnchor[1] = coords2[1];
        float pcx = (dragAnchor[0] + pinchAnchor[0]) / 2.0f;
        float pcy = (dragAnchor[1] + pinchAnchor[1]) / 2.0f;
        motionMatrix.postTranslate(pcx - pinchCenter[0], pcy - pinchCenter[1]);
        pinchCenter[0] = pcx;
        pinchCenter[1] = pcy;
        refresh();
    }

    /**
     * Applies the final finger positions as one last pinch step.
     */
    public void endPinch(float[] coords1, float[] coords2) {
        pinchTo(coords1, coords2);
    }

    /**
     * Clears the drag state so the next moveBy starts a fresh drag.
     */
    public void resetMove() {
        movePointerId = -1;
        moveStartX = 0;
        moveStartY = 0;
        dragMatrix.reset();
    }

    /**
     * Moves this cell during a long-press drag. It returns true while the drag continues and false
     * at ACTION_UP or ACTION_CANCEL.
     */
    public boolean moveBy(MotionEvent event) {
        boolean stop = true;
        int actionMasked = event.getActionMasked();

        // The first call anchors on the current action's pointer index.
        if (movePointerId == -1) {
            movePointerId = event.getActionIndex();
            moveStartX = event.getX(movePointerId);
            moveStartY = event.getY(movePointerId);
        }

        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            if (path instanceof SvgRectShape) {
                ((SvgRectShape) path).setCornerRatio(getGloryKing().getRadiusAttr());
            }
            // On release, the shape goes back to its own frame, using fitMatrix only, with the
            // parent's corner ratio. The parent then reorders its children.
            path.transform(fitMatrix);
            getGloryKing().reorderChildren(this);
            refresh();
            stop = false;
        } else {
            try {
                float dx = event.getX(movePointerId) - moveStartX;
                float dy = event.getY(movePointerId) - moveStartY;
                // Only real movement grows dragMatrix, moves the anchor and notifies the parent of
                // the new focus target.
                if (!(dx == 0 && dy == 0)) {
                    dragMatrix.postTranslate(dx, dy);
                    moveStartX = event.getX(movePointerId);
                    moveStartY = event.getY(movePointerId);
                    getGloryKing().updateFocusTarget(this, event);
                    refresh();
                }
            } catch (Exception ex) {
                // An event lacking the tracked pointer index throws. The anchor is then cleared so
                // the next event starts a new drag.
                ex.printStackTrace();
                movePointerId = -1;
                moveStartX = moveStartY = 0;
            }

        }
        return stop;
    }

    /**
     * Bounds of the on-screen shape, truncated toward zero to whole pixels.
     */
    public Rect getCurrentPathRect() {
        Rect bound = null;
        RectF anim = new RectF();
        path.getHitPath().computeBounds(anim, true);
        bound = new Rect((int) anim.left, (int) anim.top, (int) anim.right, (int) anim.bottom);
        return bound;
    }

    /**
     * Lazily built 300ms quarter turn. It requires a loaded bitmap, because rectTarget and the
     * animation shader only exist then. The shape stays fixed while the image rotates around
     * rectTarget's center.
     */
    private ValueAnimator getRotateAnimator() {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(1f);
            rotateAnimator.setDuration(300l);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    // Linear from 0 to 90 degrees; fraction 0.5 gives 45°.
                    rotateAngle = fraction * 90f;
                    rotateMatrix.reset();
                    float centerX = rectTarget.centerX();
                    float centerY = rectTarget.centerY();
                    rotateMatrix.setRotate(rotateAngle, centerX, centerY);
                    getAnimPaint();
                    // The rotation is applied after the whole shader transform, so the image turns
                    // in view space.
                    rotateMatrix.preConcat(shaderMatrix);
                    animShader.setLocalMatrix(rotateMatrix);
                    invalidate();
                }
            });
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // A snapshot of the current shape is drawn during the rotation.
                    animating = true;
                    getAnimPath().reset();
                    getAnimPath().addPath(path.getHitPath());
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Folds the finished 90° turn into motionMatrix, then rebuilds so the fit and
                    // the main shader catch up.
                    rotateMatrix.reset();
                    float centerX = rectTarget.centerX();
                    float centerY = rectTarget.centerY();
                    rotateMatrix.setRotate(rotateAngle, centerX, centerY);
                    rotateAngle = 0;
                    motionMatrix.postConcat(rotateMatrix);
                    rotateMatrix.reset();
                    animating = false;

                    updateBitmap(null, null, true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override

                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return rotateAnimator;
    }

    /**
     * Ignored while a shape transition or another rotation is running.
     */
    public void rotate() {
        if (!animating) {
            getRotateAnimator().start();
        }
    }

    private Paint getMergePaint() {
        if (mergePaint == null) {
            mergePaint = new Paint();
            mergePaint.setStyle(Paint.Style.FILL);
        }

        return mergePaint;
    }

    /**
     * Lazily built 300ms mirror crossfade. flip has already toggled flipped, so the start
     * listener's rebuild puts the new orientation into fillPaint. The merge paint shows the old
     * orientation fading out on top.
     */
    private ValueAnimator getFlipAnimator() {
        if (flipAnimator == null) {
            flipAnimator = ValueAnimator.ofFloat(1f);
            flipAnimator.setDuration(300l);
            flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    flipProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            flipAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    flipping = true;
                    updateBitmap(null, null, true);
                    flipShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    tmpMatrix.reset();
                    // shaderMatrix already includes the new mirror, and this extra mirror cancels
                    // it, so flipShader shows the previous orientation.
                    tmpMatrix.setScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    tmpMatrix.postConcat(shaderMatrix);
                    flipShader.setLocalMatrix(tmpMatrix);
                    tmpMatrix.reset();
                    getMergePaint().setShader(flipShader);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dropping the merge paint makes the next flip build a fresh one with its own
                    // shader.
                    flipping = false;
                    flipShader = null;
                    mergePaint = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return flipAnimator;
    }

    public RectF getRectTarget() {
        return rectTarget;
    }

    /**
     * A running flip is cancelled first, so flipped is toggled again only once per call before the
     * crossfade restarts.
     */
    public void flip() {
        if (getFlipAnimator().isRunning()) {
            getFlipAnimator().cancel();
        }
        flipped = !flipped;
        getFlipAnimator().start();
    }

    /**
     * Only stores the state; it is applied on the next rebuild or refresh.
     */
    public void setFlip(boolean flip) {
        flipped = flip;
    }

    Paint getDebugPaint() {
        if (debugPaint == null) {
            debugPaint = new Paint();
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setStrokeWidth(3f);
        }
        return debugPaint;
    }
}
