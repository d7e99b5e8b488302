/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAd): a native ad's
 * assets. The stand-in ads are blank: empty texts, a plain grey image.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {

    public CharSequence getHeadline() {
        return "";
    }

    public CharSequence getBody() {
        return "";
    }

    public CharSequence getCallToAction() {
        return "";
    }

    public List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        images.add(new Image());
        return images;
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.LTGRAY);
        }
    }
}
