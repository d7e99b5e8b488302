/*
 * Fills the background with one solid color and hides the mask layer; equality and hashing add the
 * color to the base type check.
 */
package com.LorreLio.Poto.activity.collage.layout.background.proxy;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.ImageView;

public class BgColorProxy extends BackgroundProxy {

    @ColorInt
    private int color = 0xffffffff;


    public BgColorProxy(@ColorInt int color) {
        super(0);
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    @Override
    void setBackground(Activity activity, final ImageView background, final ImageView backgroundMask) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                background.setBackgroundColor(color);
                // The image layers are cleared because an ImageView draws its image over its
                // background color, so a picture left by an earlier proxy would hide the color.
                backgroundMask.setBackgroundDrawable(null);
                backgroundMask.setImageDrawable(null);
                background.setImageDrawable(null);
                backgroundMask.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BgColorProxy that = (BgColorProxy) o;

        return color == that.color;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: type 0 and color 0xffffffff (-1 as an int) give 31 * 0 + (-1) = -1.
        result = 31 * result + color;
        return result;
    }
}
