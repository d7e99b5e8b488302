package com.prilalio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Camera button with one image for the dark theme (over the preview) and one for the light theme
 * (on a white bar).
 */
public class ThemeImageView extends ImageView {
    private int darkImage;
    private int lightImage;
    private boolean light = false;

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeImages(int darkImage, int lightImage) {
        this.darkImage = darkImage;
        this.lightImage = lightImage;
        showThemeImage();
    }

    public void setLight(boolean light) {
        this.light = light;
        showThemeImage();
    }

    public boolean isLight() {
        return light;
    }

    private void showThemeImage() {
        int image = light ? lightImage : darkImage;
        if (image != 0) {
            setImageResource(image);
        }
    }
}
