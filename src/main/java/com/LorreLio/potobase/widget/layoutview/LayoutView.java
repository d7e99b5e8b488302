/*
 * Draws a preview of a collage layout: each shape is filled with a bitmap from a PreviewProvider
 * and outlined with a white stroke on a white background. An AspectRatioMeasurer sizes the view to
 * the layout's aspect ratio. Whenever the size or the layout changes, updateLayout works out the
 * stroke width and margin from the smaller canvas side, refreshes the shared layout matrix and
 * empties the shader cache. onDraw then builds and caches one BitmapShader per shape index, and
 * invalidateBitmap drops single entries. A PreviewProvider must be set before a non-null layout is
 * drawn, because createShader reads it without a null check.
 */
package com.LorreLio.potobase.widget.layoutview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.newcollage.view.widget.emperor.PrinceView;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.newsvg.PowerPath;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.utils.newsvg.SvgShape;
import com.LorreLio.potobase.widget.AspectRatioMeasurer;

import java.util.HashMap;
import java.util.Map;

public class LayoutView extends View implements PreviewProvider.BitmapInvalidationListener {

    private AspectRatioMeasurer scaler;
    private Paint strokePaint;
    private Paint fillPaint;

    private Paint selectionPaint;
    private float margin;
    private float strokeWidth;
    private boolean attached;

    /**
     * Used until a layout supplies its own ratio; calling setLayoutInfo with null keeps the
     * previous value.
     */
    private double aspectRatio = 2;
    /**
     * Margin and stroke are each this fraction of the smaller canvas side, recomputed in
     * updateLayout.
     */
    private float marginRatio = 1f / 30;
    private float strokeRatio = 1f / 30;
    private PreviewProvider previewProvider;
    private Paint textPaint;

    private CollageLayout layoutData;
    private RectF clipRect = new RectF();

    /**
     * Shaders keyed by shape index; a null value or a missing key makes createShader rebuild that
     * entry.
     */
    private Map<Integer, BitmapShader> shaderCache = new HashMap<>();
    /**
     * Maps layout coordinates into the inset drawing rect; onDraw uses it to transform paths and
     * createShader uses it to place bitmaps.
     */
    private Matrix matrix;
    private Matrix tempMatrix = new Matrix();

    public LayoutView(Context context) {
        super(context);
        initPaints();
    }

    public LayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public LayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        // Below API 18 the view renders in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xffe3e3e3);

        textPaint = new Paint();
        textPaint.setTextSize(20);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);

        selectionPaint = new Paint();
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(0xff007dfe);
        selectionPaint.setStrokeWidth(DensityUtils.dp(4));
        matrix = new Matrix();

        scaler = new AspectRatioMeasurer(aspectRatio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaler != null) {
            scaler.measure2(widthMeasureSpec, heightMeasureSpec);
            int width = scaler.getMeasuredWidth();
            int height = scaler.getMeasuredHeight();

            // Forces the size the scaler computed, so the view keeps the layout's aspect ratio.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(MeasureSpec.EXACTLY)), MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(MeasureSpec.EXACTLY)));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    private void updateLayout() {
        float canvasWidth = getCanvasWidth();
        float canvasHeight = getCanvasHeight();
        // Example: a 600x300 canvas gives baseUnit 300, strokeWidth 10 and margin 10.
        float baseUnit = Math.min(canvasWidth, canvasHeight);
        strokeWidth = strokeRatio * baseUnit;
        strokePaint.setStrokeWidth(strokeWidth);
        margin = marginRatio * baseUnit;


        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        // The rect shrinks by twice (margin - strokeWidth/2); with the numbers above it is
        // 590x290, drawn at offset 5, so the outer stroke edge sits margin - strokeWidth, here 0,
        // from the canvas edge.
        rect.right = getCanvasWidth() - 2 * (margin - strokeWidth / 2);
        rect.bottom = getCanvasHeight() - 2 * (margin - strokeWidth / 2);

        if (layoutData != null)
            layoutData.applyToMatrix(rect, matrix);
        // Cached shaders embed the old matrix and stroke width, so every one must be rebuilt.
        shaderCache.clear();

    }


    public PreviewProvider getPreviewProvider() {
        return previewProvider;
    }

    public void setPreviewProvider(PreviewProvider previewProvider) {
        if (this.previewProvider != previewProvider) {
            this.previewProvider = previewProvider;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void invalidateBitmap(int bitmapIndex, int frameId) {
        // Marks this index stale so the next draw rebuilds its shader; calls made while detached
        // are dropped, and no redraw is requested here.
        if (attached)
            shaderCache.put(bitmapIndex, null);
    }

    public void setLayoutInfo(LayoutConfig layoutConfig) {
        setLayoutInfo(CollageLayout.create(layoutConfig));
    }

    public void setLayoutInfo(CollageLayout layoutData) {
        if (this.layoutData != null)
            this.layoutData.iterateShapes();

        this.layoutData = layoutData;
        if (this.layoutData != null) {
            this.aspectRatio = this.layoutData.getAspectRatio();
        }
        scaler.setAspectRatio(aspectRatio);
        // requestLayout re-measures with the new ratio; updateLayout runs now against the current
        // size, and onSizeChanged repeats it if the size then changes.
        requestLayout();
        updateLayout();
        invalidate();
    }


    private Shader createShader(int index) {
        BitmapShader shader = shaderCache.get(index);

        if (shader == null) {
            SvgShape theShape = layoutData.getShapes().get(index);
            // With no bitmaps, a plain Shader is returned and not cached, and onDraw falls back to
            // the flat gray fill color.
            if (previewProvider.getBitmaps() == null || previewProvider.getBitmaps().length <= 0)
                return new Shader();

            // Shapes past the end of the array reuse the first non-null bitmap; for example, 3
            // shapes with 2 bitmaps give shape 2 the bitmap at index 0 when that entry is
            // non-null.
            Bitmap bitmap = previewProvider.getBitmaps().length <= index
                    ? findFirstBitmap(previewProvider.getBitmaps())
                    : previewProvider.getBitmaps()[index];
            if (bitmap == null)
                return new Shader();
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            Matrix matrix = new Matrix();
            matrix.set(this.matrix);
            // clipRect serves as scratch storage and is overwritten on each cache miss.
            RectF bitmapRect = clipRect;
            matrix.mapRect(bitmapRect, PrinceView.arrayToRect(theShape.getBounds()));
            // Insets the mapped shape bounds by half the stroke on every side, so the image is
            // fitted to the area inside the outline.
            bitmapRect.left += strokeWidth / 2;
            bitmapRect.right -= strokeWidth / 2;
            bitmapRect.top += strokeWidth / 2;
            bitmapRect.bottom -= strokeWidth / 2;

            // The copy of the layout matrix goes to PowerPath.fitBitmapToRect and then becomes the
            // shader's local matrix.
            PowerPath.fitBitmapToRect(bitmapRect, bitmap, matrix);
            bitmapShader.setLocalMatrix(matrix);
            shaderCache.put(index, bitmapShader);
            return bitmapShader;
        } else
            return shader;
    }

    /**
     * Returns the first non-null entry, or null when all are null; createShader turns null into a
     * plain Shader.
     */
    private Bitmap findFirstBitmap(Bitmap[] bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }


    /**
     * Drawable width without horizontal padding; it is zero before the first layout.
     */
    private float getCanvasWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getCanvasHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        if (layoutData == null)
            return;

        canvas.save();
        // Shifts drawing by margin - strokeWidth/2, the offset that the rect size in updateLayout
        // assumes.
        canvas.translate(margin - strokeWidth / 2, margin - strokeWidth / 2);

        for (int i = 0; i < layoutData.getShapes().size(); i++) {
            SvgShape shape = layoutData.getShapes().get(i);
            Path polygon = shape.transform(matrix);
            Shader shader = createShader(i);

            if (shader instanceof BitmapShader)
                fillPaint.setShader(shader);
            else
                fillPaint.setShader(null);

            // Fill comes first and stroke second, so the white outline covers the image edges
            // where shapes meet.
            canvas.drawPath(polygon, fillPaint);
            canvas.drawPath(polygon, strokePaint);
        }
        canvas.restore();
        // Drawn after restore, in untranslated view coordinates; the 4dp stroke is centered on the
        // view edge, so half of it lies outside the view bounds.
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), selectionPaint);
        }
    }


}
