/*
 * Supplies background choices for the editor: a fixed palette of 26 solid colors and 14 two-color
 * gradients, built once in the private constructor, plus bundles described in the "background"
 * assets directory. Every palette entry holds a two-element color array, so callers can treat
 * solid and gradient choices alike through GradientColor; a solid entry simply repeats one color.
 * loadBackgrounds copies each background folder's config.json to a temp file, parses it with
 * JsonFileReader, and fills in asset paths and texture URIs before returning the list.
 */
package com.LorreLio.potobase.utils;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.NewBgBundle;
import com.LorreLio.potobase.entity.TextureEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 背景库
 */
public class BackgroundManager {

    /**
     * Created eagerly when the class loads; the null check in getInstance only rebuilds it if this
     * field were ever cleared.
     */
    private static BackgroundManager INSTANCE = new BackgroundManager();

    /**
     * The getters return these same list objects, so any change a caller makes is seen by every
     * other user of the singleton.
     */
    private List<GradientColor> solidColors;
    private List<GradientColor> gradientColors;

    private boolean initialized = false;

    private BackgroundManager() {
        solidColors = new ArrayList<>();

        // Color.rgb already produces an opaque color, so the alpha OR in SolidColorGradient leaves
        // these values unchanged.
        solidColors.add(new SolidColorGradient(Color.rgb(255, 255, 255)));
        solidColors.add(new SolidColorGradient(Color.rgb(242, 230, 220)));
        solidColors.add(new SolidColorGradient(Color.rgb(235, 217, 232)));
        solidColors.add(new SolidColorGradient(Color.rgb(232, 207, 211)));
        solidColors.add(new SolidColorGradient(Color.rgb(244, 164, 156)));
        solidColors.add(new SolidColorGradient(Color.rgb(255, 147, 133)));
        solidColors.add(new SolidColorGradient(Color.rgb(255, 101, 63)));
        solidColors.add(new SolidColorGradient(Color.rgb(255, 143, 91)));
        solidColors.add(new SolidColorGradient(Color.rgb(255, 189, 112)));
        solidColors.add(new SolidColorGradient(Color.rgb(255, 199, 110)));
        solidColors.add(new SolidColorGradient(Color.rgb(255, 225, 144)));
        solidColors.add(new SolidColorGradient(Color.rgb(230, 235, 211)));
        solidColors.add(new SolidColorGradient(Color.rgb(218, 243, 234)));
        solidColors.add(new SolidColorGradient(Color.rgb(192, 230, 171)));
        solidColors.add(new SolidColorGradient(Color.rgb(163, 198, 164)));
        solidColors.add(new SolidColorGradient(Color.rgb(197, 230, 152)));
        solidColors.add(new SolidColorGradient(Color.rgb(146, 221, 237)));
        solidColors.add(new SolidColorGradient(Color.rgb(139, 206, 212)));
        solidColors.add(new SolidColorGradient(Color.rgb(92, 170, 170)));
        solidColors.add(new SolidColorGradient(Color.rgb(95, 173, 223)));
        solidColors.add(new SolidColorGradient(Color.rgb(109, 134, 173)));
        solidColors.add(new SolidColorGradient(Color.rgb(194, 119, 156)));
        solidColors.add(new SolidColorGradient(Color.rgb(177, 119, 139)));
        solidColors.add(new SolidColorGradient(Color.rgb(149, 137, 165)));
        solidColors.add(new SolidColorGradient(Color.rgb(74, 74, 74)));
        solidColors.add(new SolidColorGradient(Color.rgb(0, 0, 0)));


        // These literals are 24-bit RGB values with no alpha byte. TwoColorGradient ORs in
        // 0xff000000 to make them opaque; for example, 0xB0D9FA becomes 0xFFB0D9FA.
        gradientColors = new ArrayList<>();
        gradientColors.add(new TwoColorGradient(0xB0D9FA, 0xD9F4BB));
        gradientColors.add(new TwoColorGradient(0xA2D4F7, 0xF8EDAE));
        gradientColors.add(new TwoColorGradient(0xF9C1BC, 0xF4F0C2));
        gradientColors.add(new TwoColorGradient(0xF5B6C1, 0xDBFED5));
        gradientColors.add(new TwoColorGradient(0xDFF3E6, 0xFCD1DA));
        gradientColors.add(new TwoColorGradient(0xECB2C7, 0xC4F6FB));
        gradientColors.add(new TwoColorGradient(0xA5F1FF, 0xFFA791));
        gradientColors.add(new TwoColorGradient(0xB3E1E5, 0xEECAF4));
        gradientColors.add(new TwoColorGradient(0xC3B9FF, 0xFDD6E2));
        gradientColors.add(new TwoColorGradient(0xAFC6F4, 0xE0C2F8));
        gradientColors.add(new TwoColorGradient(0xFFDCE0, 0xDAE2F8));
        gradientColors.add(new TwoColorGradient(0xFDE5CA, 0xC8D6FF));
        gradientColors.add(new TwoColorGradient(0xFFDCE0, 0xEBBAC1));
        gradientColors.add(new TwoColorGradient(0xB7B1C1, 0xD8FAF9));
    }

    public static BackgroundManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new BackgroundManager();
        return INSTANCE;
    }

    public List<GradientColor> getSolidColors() {
        return solidColors;
    }

    public List<GradientColor> getGradientColors() {
        return gradientColors;
    }

    public List<NewBgBundle> loadBackgrounds() {
        List<NewBgBundle> backgroundList = new ArrayList<>();
        String[] bgs;
        try {
            // An IOException or a null listing both fall back to an empty array, and the method
            // then returns an empty list.
            bgs = PotoApplication.getAppContext().getAssets().list("background");
        } catch (IOException e) {
            e.printStackTrace();
            bgs = new String[0];
        }
        if (bgs == null)
            bgs = new String[0];
        // An exception from any folder ends the loop, but bundles added before it are still
        // returned.
        try {
            List<String> bgList = Arrays.asList(bgs);
            for (String bg : bgList) {
                if (TextUtils.isEmpty(bg))
                    continue;//filter empty
                String appendBgPath = "background/" + bg;
                // The temp copy is needed because JsonFileReader reads a File. The finally block
                // deletes it even if parsing throws.
                File tempFile = AssetFileUtils.copyAssetToTempFile(appendBgPath + "/config.json");
                NewBgBundle bean;
                try {
                    bean = JsonFileReader.readJsonFile(tempFile, NewBgBundle.class);
                } finally {
                    if (tempFile != null)
                        tempFile.delete();
                }
                if (bean != null) {
                    String subPath = "file:///android_asset/" + appendBgPath;
                    bean.setPath(subPath);
                    bean.setAssetsPath(appendBgPath);
                    List<TextureEntity> textures = bean.getTextures();
                    if (textures != null) {
                        for (TextureEntity texture : textures) {
                            // Texture and thumbnail URIs are built from the bundle's file URL. The
                            // texture id joins the bundle identity and the texture file name; for
                            // example, identity "b1" and texture "t.jpg" give "b1_t.jpg".
                            texture.setPicassoTextureUri(Uri.parse(bean.getPath() + File.separator + texture.getTexture()));
                            texture.setPicassoThumbUri(Uri.parse(bean.getPath() + File.separator + texture.getThumb()));
                            texture.setTextureId(bean.getIdentity() + "_" + texture.getTexture());
                        }
                    }
                    backgroundList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backgroundList;
    }

    /**
     * A non-static inner class, so each instance is tied to the BackgroundManager that creates it.
     * colors stays null unless a subclass constructor fills it.
     */
    public class GradientColor {
        protected int[] colors;

        public int[] getColors() {
            return colors;
        }

        @Override
        public String toString() {
            return "GradientColor{" +
                    "mColor=" + Arrays.toString(colors) +
                    '}';
        }
    }

    public class SolidColorGradient extends GradientColor {

        public SolidColorGradient(int color) {
            super();
            colors = new int[2];
            // ORing with 0xff000000 forces the alpha byte to fully opaque, whatever alpha the
            // caller passed.
            colors[0] = 0xff000000 | color;
            colors[1] = 0xff000000 | color;
        }

    }

    public class TwoColorGradient extends GradientColor {

        public TwoColorGradient(int color1, int color2) {
            super();
            colors = new int[2];
            colors[0] = 0xff000000 | color1;
            colors[1] = 0xff000000 | color2;
        }

    }
}
