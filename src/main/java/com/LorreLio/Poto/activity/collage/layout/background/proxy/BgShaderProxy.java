/*
 * Tiles a drawable resource across the main view's background and hides the mask.
 */
package com.LorreLio.Poto.activity.collage.layout.background.proxy;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

public class BgShaderProxy extends BackgroundProxy {

    @DrawableRes
    private int res;

    public BgShaderProxy(@DrawableRes int res) {
        super(1);
        this.res = res;
    }

    @Override
    void setBackground(Activity activity, final ImageView background, final ImageView backgroundMask) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the resource image and tiles it as the main layer's background. The mask
                // is cleared below.
                background.setImageResource(res);
                BitmapDrawable drawable = (BitmapDrawable) background.getDrawable();
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // The image is removed after its drawable is taken, so the drawable shows only as
                // the repeating background instead of also being drawn once, scaled, as the image.
                background.setImageDrawable(null);
                backgroundMask.setImageDrawable(null);
                background.setBackgroundDrawable(drawable);
                backgroundMask.setBackgroundDrawable(null);
                backgroundMask.setVisibility(View.GONE);
            }
        });
    }
}
