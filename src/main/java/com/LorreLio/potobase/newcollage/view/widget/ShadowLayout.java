/*
 * Paints a soft shadow behind each visible child of a LinearLayout by drawing a rectangle with a
 * shadow layer at the child's bounds, then drawing the children on top so that only the blurred
 * edge shows.
 */
package com.LorreLio.potobase.newcollage.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.LorreLio.potobase.utils.display.DensityUtils;

public class ShadowLayout extends LinearLayout {
    private Paint shadowPaint;
    private final RectF rect = new RectF();

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Paint getPaint(){
        if(shadowPaint==null){
            // Shadow layers on shapes need software rendering on a hardware-accelerated view, so
            // the layer type is switched the first time the paint is needed.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // 5 dp blur with no offset, so the shadow spreads evenly on all sides in a faint,
            // mostly transparent black.
            shadowPaint.setShadowLayer(DensityUtils.dp2px(5.0f), 0.0f, 0.0f, 0x22000000);
        }
        return shadowPaint;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(isShown()){
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if(child.isShown()){
                    // Child bounds are in this layout's coordinates, which is the space
                    // dispatchDraw draws in.
                    rect.left = child.getLeft();
                    rect.top = child.getTop();
                    rect.right = child.getLeft() + child.getWidth();
                    rect.bottom = child.getTop() + child.getHeight();
                    canvas.drawRect(rect, getPaint());
                }
            }
        }
        // Children are drawn after the rectangles so that they cover them.
        super.dispatchDraw(canvas);
    }
}
