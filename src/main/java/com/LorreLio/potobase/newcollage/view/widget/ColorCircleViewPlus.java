/*
 * Draws a round colour swatch inside the view's padding, either in one solid colour or as a
 * two-colour diagonal gradient; when selected it draws a smaller filled dot with a ring around it.
 * The radius, stroke width and gradient depend on the view size and are computed in onSizeChanged.
 * The gradient is rebuilt there and whenever the colours change.
 */
package com.LorreLio.potobase.newcollage.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ColorCircleViewPlus extends View {

    /**
     * Padding-free drawing area, set in onSizeChanged; zero until the first layout.
     */
    private float contentWidth, contentHeight;
    private float radius;
    private Paint paint;
    private int startColor, endColor;
    private LinearGradient gradient;

    public ColorCircleViewPlus(Context context) {
        super(context);
    }

    public ColorCircleViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorCircleViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorCircleViewPlus(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Paint getPaint() {
        if (null == paint) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);

        }
        return paint;
    }

    /**
     * Equal start and end colours mark solid mode, and clearing the shader is needed because a
     * shader would override the plain colour.
     */
    public void setColor(int color) {
        startColor = endColor = color;
        getPaint().setColor(color);
        getPaint().setShader(null);
        invalidate();
    }

    public void setGradientColors(int start, int end) {
        // Identical colours take the solid path, so no gradient is built that would have no
        // visible change.
        if (start == end) {
            setColor(start);
        } else {
            this.startColor = start;
            this.endColor = end;
            updateShader();
            getPaint().setShader(gradient);
            invalidate();
        }

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        radius = Math.min(contentWidth, contentHeight) / 2.0f;
        // The ring width is 20% of the radius; for example, 100 px of content gives radius 50 and
        // a stroke of 10.
        getPaint().setStrokeWidth(radius * 16f / 80f);
        updateShader();
        // In solid mode the gradient is null and the paint keeps its plain colour.
        if (gradient != null) {
            getPaint().setShader(gradient);
            invalidate();
        }
    }

    private void updateShader() {
        if (startColor == endColor) {
            gradient = null;
        } else {
            // Called before layout, the centre is 0 and both endpoints fall at the origin;
            // onSizeChanged rebuilds the gradient once the size is known.
            float centerX = contentWidth / 2f;
            float centerY = contentHeight / 2f;
            // 1 - 1/√2 ≈ 0.293 and 1 + 1/√2 ≈ 1.707; for 80x80 content the centre is 40, so the
            // gradient runs from (11.7, 11.7) to (68.3, 68.3), the top-left and bottom-right
            // points of the circle on its diagonal.
            float factor1 = (float) (1.0 - 1.0 / Math.sqrt(2.0));
            float factor2 = (float) ((1 / Math.sqrt(2.0)) + 1.0);
            gradient = new LinearGradient(factor1 * centerX, factor1 * centerY,
                    factor2 * centerX, factor2 * centerY,
                    startColor, endColor, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sc = canvas.save();
        // Clips to the padding box in local coordinates (right minus left is the width), then
        // moves the origin to the content corner.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Resets the style on each draw because the selected branch leaves the paint in STROKE
        // mode.
        getPaint().setStyle(Paint.Style.FILL);
        if (isSelected()) {
            // Selected: a dot of radius 0.55 r, plus a ring centred at 0.9 r that is 0.2 r wide
            // and so spans 0.8 r to 1.0 r, leaving a gap between dot and ring.
            canvas.drawCircle(contentWidth / 2.0f, contentHeight / 2.0f, radius * 44f / 80f, getPaint());
            getPaint().setStyle(Paint.Style.STROKE);
            canvas.drawCircle(contentWidth / 2.0f, contentHeight / 2.0f, radius * 72f / 80f, getPaint());
        } else {
            canvas.drawCircle(contentWidth / 2.0f, contentHeight / 2.0f, radius, getPaint());
        }


        canvas.restoreToCount(sc);
    }
}
