/*
 * Draws a rounded-rectangle tile: a fill colour, then a bitmap texture scaled to fit inside it,
 * then an inset border while selected. As a Picasso Target it passes a loaded bitmap straight to
 * setTexture and clears the texture when loading fails. The bounds and the shader's scaling matrix
 * are recomputed both on size changes and when a texture is set, so the order of layout and
 * loading does not matter.
 */
package com.LorreLio.potobase.newcollage.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class TextureItemView extends View implements Target {

    /**
     * Static, so it is converted to pixels once for all instances.
     */
    private static final float cornerRadius = DensityUtils.dp2px(5.0f);
    private final RectF bounds = new RectF();
    /**
     * Inset by half the stroke width so the border stroke, which is centred on this rectangle,
     * stays inside the view.
     */
    private final RectF innerBounds = new RectF();
    private Bitmap texture;
    private BitmapShader shader;
    private Paint texturePaint;
    private Paint edgePaint;
    private Paint colorPaint;
    private int color;
    private float strokeWidth = DensityUtils.dp2px(5.0f);
    private boolean needBg = true;

    public TextureItemView(Context context) {
        super(context);
    }

    public TextureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setTexture(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        setTexture(null);
    }

    /**
     * The placeholder is ignored, so the previous texture stays visible until the load finishes.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.left = 0;
        bounds.right = getWidth();
        bounds.top = 0;
        bounds.bottom = getHeight();

        innerBounds.left = strokeWidth / 2f;
        innerBounds.right = getWidth() - strokeWidth / 2f;
        innerBounds.top = strokeWidth / 2f;
        innerBounds.bottom = getHeight() - strokeWidth / 2f;
        // Skipped when there is no texture or the size is zero. Example: a 200x100 texture in a
        // 50x50 view scales by 0.25 to 50x25 and is centred 12.5 px down; CLAMP fills the area
        // above and below with the texture's edge pixels.
        if (null != texture && bounds.width() > 0 && bounds.height() > 0) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, texture.getWidth(), texture.getHeight()), bounds, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
            getTexturePaint().setShader(shader);
        }
    }

    public void setNeedBg(boolean needBg) {
        this.needBg = needBg;
    }

    /**
     * If called before layout, the target bounds are empty; onSizeChanged sets the matrix again
     * once a real size arrives.
     */
    public void setTexture(Bitmap bitmap) {
        texture = bitmap;
        if (null != texture) {
            shader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            bounds.left = 0;
            bounds.right = getWidth();
            bounds.top = 0;
            bounds.bottom = getHeight();
            matrix.setRectToRect(new RectF(0, 0, texture.getWidth(), texture.getHeight()), bounds, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
            getTexturePaint().setShader(shader);
        } else {
            shader = null;
            getTexturePaint().setShader(null);
        }
        invalidate();
    }

    /**
     * The colour fill is drawn only while needBg is true.
     */
    public void setColor(int color) {
        this.color = color;
        getColorPaint().setColor(color);
        invalidate();
    }

    /**
     * The stroke width is read once, when the paint is first created.
     */
    private Paint getEdgePaint() {
        if (edgePaint == null) {
            edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setStrokeWidth(strokeWidth);
            edgePaint.setColor(AppContext.getColor2(R.color.maincollage_text_selected));
            edgePaint.setStrokeCap(Paint.Cap.ROUND);
            edgePaint.setStrokeJoin(Paint.Join.ROUND);
        }
        return edgePaint;
    }

    private Paint getTexturePaint() {
        if (texturePaint == null) {
            texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            texturePaint.setStyle(Paint.Style.FILL);
        }
        return texturePaint;
    }

    private Paint getColorPaint() {
        if (colorPaint == null) {
            colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            colorPaint.setStyle(Paint.Style.FILL);
        }
        return colorPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needBg) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, getColorPaint());
        }

        // Drawn over the colour fill, so the colour shows only where the texture has transparent
        // pixels.
        if (null != shader) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, getTexturePaint());
        }
        if (isSelected()) {
            // The corner radius is reduced by half the stroke so that the stroke's outer edge
            // follows the fill's corners; with both values at 5 dp the inner radius is 2.5 dp.
            canvas.drawRoundRect(innerBounds, cornerRadius - strokeWidth / 2f, cornerRadius - strokeWidth / 2f, getEdgePaint());
        }
    }
}
