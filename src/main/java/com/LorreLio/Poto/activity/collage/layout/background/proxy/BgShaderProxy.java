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
                // Shows the resource image on the main layer. Its background and the mask are
                // cleared below.
                background.setImageResource(res);
                BitmapDrawable drawable = (BitmapDrawable) backgroundMask.getDrawable();
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                backgroundMask.setImageDrawable(null);
                background.setBackgroundDrawable(null);
                backgroundMask.setBackgroundDrawable(null);
                // The mask is emptied and hidden, so only the resource image stays visible.
                backgroundMask.setVisibility(View.GONE);
            }
        });
    }
}
