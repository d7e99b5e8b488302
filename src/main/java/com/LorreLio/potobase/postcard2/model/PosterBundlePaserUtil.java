/*
 * Static helpers that turn a poster bundle's string-encoded geometry into numbers. Bundle width
 * and height go through UiUtils integer conversion. A two-point rect string is parsed into a 2x2
 * int array and divided by those sizes to give fractions. A center/size pair is turned into
 * percent layout parameters relative to an overlay rectangle.
 */
package com.LorreLio.potobase.postcard2.model;

import android.graphics.Rect;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;

import com.LorreLio.potobase.entity.poster.PosterBundle;
import com.LorreLio.potobase.utils.exif.UiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosterBundlePaserUtil {

    public static int getWidth(PosterBundle posterBundle) {
        assert posterBundle != null;
        return UiUtils.getInstance().toInteger(posterBundle.getWidth());
    }

    public static int getHeight(PosterBundle posterBundle) {
        assert posterBundle != null;
        return UiUtils.getInstance().toInteger(posterBundle.getHeight());
    }


    /**
     * Returns {x1/width, y1/height, x2/width, y2/height} using float division. Example: rect
     * "{{10,20},{50,40}}" on a 100x200 bundle parses to [[10,20],[50,40]] and yields {0.1, 0.1,
     * 0.5, 0.2}. rect must be non-null, since a null parse result is indexed directly. A zero
     * width or height gives Infinity or NaN.
     */
    public static float[] getPercentFrame(PosterBundle posterBundle, String rect) {
        int[][] frame = getTwoDimenIntFromString(rect);
        float width = getWidth(posterBundle);
        float height = getHeight(posterBundle);
        return new float[]{frame[0][0]/width,frame[0][1]/height,frame[1][0]/width,frame[1][1]/height};
    }



    /**
     * Center and size are in the overlay's pixel units; the size is multiplied by scale around a
     * fixed center. Example: center "100,50", size "40,20", scale 1 on a 200x100 overlay gives
     * left (100-20)/200=0.4, top (50-10)/100=0.4, width 0.2, height 0.2. The half-size is integer
     * division before the cast, so a scaled width of 41 subtracts 20, not 20.5. Returns null when
     * either parsed array is null.
     */
    public static PercentRelativeLayout.LayoutParams calLayoutParams(String center, String size, Rect overlay, int scale) {
        int[] mCenter = UiUtils.getInstance().parseIntArray(center);
        int[] mSize = UiUtils.getInstance().parseIntArray(size);
        PercentRelativeLayout.LayoutParams layoutParams = null;
        if (mCenter != null && mSize != null) {
            // The 0x0 base size is overridden by the percentages set below when the percent layout
            // measures the child.
            layoutParams = new PercentRelativeLayout.LayoutParams(0, 0);
            PercentLayoutHelper.PercentLayoutInfo mInfo = layoutParams.getPercentLayoutInfo();
            int postWidth = overlay.width();
            int postHeight = overlay.height();
            mInfo.leftMarginPercent = (float) (mCenter[0] - mSize[0] * scale / 2) / postWidth;
            mInfo.topMarginPercent = (float) (mCenter[1] - mSize[1] * scale / 2) / postHeight;
            mInfo.widthPercent = (float) mSize[0] / postWidth * scale;
            mInfo.heightPercent = (float) mSize[1] / postHeight * scale;
        }
        return layoutParams;
    }

    /**
     * Splits on "}," into at most two groups and each group on "," into at most two values. A
     * third group or value overflows the 2x2 array, and an empty piece fails Integer parsing.
     */
    private static int[][] getTwoDimenIntFromString(String source) {
        if (source == null) {
            return null;
        } else {
            int coodinate[][] = new int[2][2];
            // Every non-digit character is stripped, so braces and spaces vanish but so do minus
            // signs and decimal points: "-5" reads as 5 and "1.5" as 15.
            Pattern pattern = Pattern.compile("[^0-9]");
            String[] coodinates = source.split("\\},");
            for (int i = 0; i < coodinates.length; i++) {
                String[] ws = coodinates[i].split(",");
                for (int j = 0; j < ws.length; j++) {
                    Matcher matcher = pattern.matcher(ws[j]);
                    String rst = matcher.replaceAll("").trim();
                    coodinate[i][j] = Integer.valueOf(rst.toString());
                }
            }
            return coodinate;
        }
    }

}
