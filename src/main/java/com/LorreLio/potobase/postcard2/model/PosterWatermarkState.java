/*
 * Watermark component state: an index value and a filter colour, added to the shared placement
 * fields.
 */
package com.LorreLio.potobase.postcard2.model;

public class PosterWatermarkState extends PosterComponentBaseState {

    public int index;

    public int filterColor;
}
