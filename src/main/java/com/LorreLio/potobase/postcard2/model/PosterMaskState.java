/*
 * Mask component state: file paths for its SVG, PNG and filter files, on top of the shared
 * placement fields.
 */
package com.LorreLio.potobase.postcard2.model;

public class PosterMaskState extends PosterComponentBaseState {

    public String svgFilePath,pngFilePath,filterFilePath;
}
