/*
 * Serializable state for the poster background view: fill colour, optional image path and scale
 * mode, filter, and blur settings.
 */
package com.LorreLio.potobase.postcard2.model;

/**
 * PosterBackground的状态数据
 */

public class PosterBackgroundState extends PosterComponentBaseState {

    /**
     * The background view uses this colour only when imagePath is null and bBlur is false.
     */
    public int color;

    public String imagePath;

    public boolean bBlur;

    public String imagemode;

    public String filter;

    public int blurColor;

    public int blurRadius;
}
