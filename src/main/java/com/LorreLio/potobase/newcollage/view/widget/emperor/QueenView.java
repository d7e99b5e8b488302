/*
 * Paints a full-size rectangle filled with one of three things: a diagonal two-color gradient, a
 * repeating texture drawn over that gradient, or a blurred bitmap stretched to the view. Each
 * setter stores the new colors or bitmap, clears the bitmap that would conflict, and calls
 * updateShader. updateShader rebuilds shader from the current size and hands it to
 * backgroundPaint; onSizeChanged reruns it so the gradient and scaling follow the view's bounds.
 * When shaderPaint is set and animationProgress is above 0, onDraw draws shaderPaint on top with
 * an alpha taken from the progress, and a class-wide lock guards that pair of fields.
 */
package com.LorreLio.potobase.newcollage.view.widget.emperor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class QueenView extends View {
    /**
     * The shader last built by updateShader; backgroundPaint draws with it, and createShaderPaint
     * copies it before a setter replaces it.
     */
    private Shader shader;
    private Bitmap texture;//纹理
    private Bitmap blurTexture;//高斯模糊纹理
    private BitmapShader bitmapShader;//纹理填充器

    private int startColor = Color.WHITE;//渐变色的起始颜色
    private int endColor = Color.WHITE;//渐变色的结束颜色
    private ValueAnimator animator;
    /**
     * Stays between 0 and 1 while the animator runs; onDraw turns it into the overlay's layer
     * alpha, and 0 hides the overlay.
     */
    private float animationProgress = 0;
    /**
     * Each QueenView has its own paints. Its constructor's initPaint creates backgroundPaint,
     * and each setter may replace shaderPaint.
     */
    public Paint shaderPaint;
    public Paint backgroundPaint;
    /**
     * Reused by updateShader for the bitmap shader's local matrix, and reset before each use so no
     * earlier scale carries over.
     */
    private Matrix matrix = new Matrix();

    public QueenView(Context context) {
        super(context);
        initPaint();
    }

    public QueenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public QueenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QueenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    public Shader getShader() {
        return shader;
    }

    private void initPaint() {
        // Every constructor creates this before any setter can run, because updateShader and
        // onDraw use backgroundPaint without a null check.
        backgroundPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient endpoints and the bitmap scale depend on width and height, so the shader is
        // rebuilt for each new size; before layout both are 0.
        updateShader();
    }

    /**
     * 创建过度帧图层paint
     **/
    public void createShaderPaint() {
        // Each setter calls this before changing any field, so the new paint holds the shader in
        // effect until now; with no shader yet, shaderPaint is left as it was.
        Shader tmpShader = shader;
        if (tmpShader != null) {
            shaderPaint = new Paint();
            shaderPaint.setShader(tmpShader);
        }
    }

    /**
     * 获取动画实例
     */
    private ValueAnimator getAnimator() {
        if (animator == null) {
            // Created once and then reused, it runs from 1 down to 0 over 1000 ms; each frame
            // stores the value and redraws.
            animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    animationProgress = value;
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onDraw reads shaderPaint under the same lock.
                    synchronized (QueenView.class) {
                        // Clearing both fields when the animation ends stops onDraw from drawing
                        // the overlay again.
                        animationProgress = 0;
                        shaderPaint = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return animator;
    }

    public void resetFlash() {
        shaderPaint = null;
        animationProgress = 0;
        invalidate();
    }

    /**
     * 设置材质
     */
    public void setTexture(Bitmap texture) {
        createShaderPaint();
        this.texture = texture;
        // REPEAT tiles the texture over any area larger than the scaled bitmap.
        bitmapShader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // Clearing the blur keeps only one bitmap source active, though updateShader checks
        // texture first in any case.
        blurTexture = null;
        updateShader();
        resetFlash();
    }

    /**
     * 设置材质及渐变色
     */
    public void setTextureWithColors(Bitmap texture, int startColor, int endColor) {
        createShaderPaint();
        this.texture = texture;
        bitmapShader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.startColor = startColor;
        this.endColor = endColor;
        blurTexture = null;
        updateShader();
        resetFlash();
    }

    /**
     * 设置高斯模糊纹理
     */
    public void setBlur(Bitmap blur) {
        // A null or recycled bitmap is ignored, and the current fill and overlay stay as they are.
        if (blur != null && !blur.isRecycled()) {
            createShaderPaint();
            blurTexture = blur;
            // CLAMP, together with the FILL mapping in updateShader, stretches the blur over
            // exactly the view, so no tiling shows.
            bitmapShader = new BitmapShader(blur, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            texture = null;
            updateShader();
            resetFlash();
        }
    }

    /**
     * 设置渐变色
     */
    public void setGradientColors(int startColor, int endColor) {
        createShaderPaint();
        // The texture is kept, so if one is set the new colors show only beneath it.
        blurTexture = null;
        this.startColor = startColor;
        this.endColor = endColor;
        updateShader();
        resetFlash();
    }

    public void setColorsAndClearTextures(int startColor, int endColor) {
        createShaderPaint();
        this.startColor = startColor;
        this.endColor = endColor;
        this.texture = null;
        this.blurTexture = null;
        updateShader();
        resetFlash();

    }

    public void setColor(int color) {
        // Equal start and end colors make the gradient a solid fill; as in setGradientColors, any
        // texture stays on top.
        setGradientColors(color, color);
    }

    public void updateShader() {
        // Runs from the top-left to the bottom-right corner and is clamped outside that range; at
        // zero size both endpoints sit at the origin.
        Shader colorsBg = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
        if (texture != null) {
            matrix.reset();
            // Scales the texture so that 1500 units map to the longer side; a 1080 by 1920 view
            // gives 1920 / 1500 = 1.28.
            float scale = (float) Math.max(getWidth(), getHeight()) / 1500;
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            // With SRC_OVER and the gradient as the first shader, the texture is drawn over the
            // gradient, so its transparent pixels let the colors show through.
            shader = new ComposeShader(colorsBg, bitmapShader, PorterDuff.Mode.SRC_OVER);
        } else if (blurTexture != null) {
            matrix.reset();
            // FILL maps the whole blur bitmap onto the view bounds and scales each axis
            // separately, so the aspect ratio can change.
            matrix.setRectToRect(new RectF(0, 0, blurTexture.getWidth(), blurTexture.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(matrix);
            shader = bitmapShader;
        } else {
            shader = colorsBg;
        }

        backgroundPaint.setShader(shader);
        // The parent is told to reapply padding only when it is an EmperorLayout; any other parent
        // gets no callback.
        if (getDaling() != null) {
            getDaling().applyPadding();
        }
    }

    private EmperorLayout getDaling() {
        return getParent() instanceof EmperorLayout ? (EmperorLayout) getParent() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is always drawn first, so the overlay fades over it.
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // The lock is on the class, so every QueenView shares it, as does the end listener in
        // getAnimator.
        synchronized (QueenView.class) {
            if (shaderPaint != null && animationProgress > 0) {
                // An offscreen layer applies the alpha to the whole overlay at once; a progress of
                // 0.5 gives round(127.5) = 128.
                canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), Math.round(animationProgress * 255), Canvas.ALL_SAVE_FLAG);
                canvas.drawRect(0, 0, getWidth(), getHeight(), shaderPaint);
                canvas.restore();
            }
        }
    }
}
