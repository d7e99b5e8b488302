/*
 * Styling helpers for views, run on one shared instance. They recolour a background drawable and
 * set the text shadow and line spacing of an EditText, also storing the values in a
 * StickerEditText when given one.
 */
package com.LorreLio.potobase.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.EditText;

import com.LorreLio.potobase.widget.stickertext.StickerEditText;

public class ViewAssistant {

    private ViewAssistant(){

    }
    /**
     * Holder defers creating the instance until getInstance first loads this class, and class
     * loading makes that creation happen only once.
     */
    private static class Holder{
        private static ViewAssistant INSTANCE = new ViewAssistant();
    }

    private final String tag = "ViewAssistantUtils";

    public static ViewAssistant getInstance(){
        return Holder.INSTANCE;
    }

    public void setBackgroundColor(View view, @ColorInt int fillColor) {
        // The background must be a GradientDrawable; any other type makes this cast throw.
        GradientDrawable drawable = (GradientDrawable)view.getBackground();
        drawable.setColor(fillColor);
    }

    public synchronized void setTextShadow(EditText container_et, float shadow_distance_scale){
        if(container_et != null){
            // Example: a text size of 144px with scale 1 gives dx = dy = 15 and radius 9; scale 0
            // removes both the offset and the radius.
            float dxy = 15f / 144f * (container_et.getTextSize() * shadow_distance_scale);
            float shadow_radius = (container_et.getTextSize()/16);
            if(shadow_distance_scale == 0){
                shadow_radius = 0;
            }
            container_et.setShadowLayer(shadow_radius, dxy, dxy, Color.BLACK);
            if(container_et instanceof StickerEditText) {
                ((StickerEditText)container_et).setShadow_distance_scale(shadow_distance_scale);
                ((StickerEditText)container_et).setShadow_radius(shadow_radius);
                ((StickerEditText)container_et).setShadow_dx(dxy);
                ((StickerEditText)container_et).setShadow_dy(dxy);
                ((StickerEditText)container_et).setShadow_color(Color.BLACK);
            }
        }
    }

    /**
     *
     * @param container_et
     * @param spacing 行间距
     */
    public synchronized void setLineSpacingScale(EditText container_et, float spacing){
        if(container_et != null){
            // Example: spacing 0.3 with a text size of 60px adds 30px per line, with the
            // multiplier left at 1.
            float medium = spacing * container_et.getTextSize() * 1.6666666f;
            container_et.setLineSpacing(medium, 1);
            if(container_et instanceof StickerEditText) {
                ((StickerEditText)container_et).setVerticalSpacing(spacing);
            }
        }
    }

}
