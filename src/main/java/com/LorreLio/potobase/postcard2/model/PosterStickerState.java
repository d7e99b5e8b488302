/*
 * Sticker component state: text with its font file, name and size, a second font file, name and
 * size under the calNum prefix, colours, text ratio, upper-case flag, rotation, alignment, border,
 * x/y spacing, line settings with per-side flags, background colour and a margin array.
 */
package com.LorreLio.potobase.postcard2.model;

public class PosterStickerState extends PosterComponentBaseState {

    public String text;

    public String fontFile;

    public String fontName;

    public int normalColor;

    public int highlightColor;

    public int textColor;

    public float textRadio;

    public float fontSize;

    public String calNumFontFile;

    public String calNumFontName;

    public float calNumFontSize;

    public boolean upperCase;

    public float angleRotate;

    public int textAlignment;

    public float boardWidth;

    public int boardColor;

    public float spacingX;

    public float spacingY;

    public boolean hasLine;

    public int lineColor;

    public float lineSize;

    public boolean topLine;

    public boolean bottomLine;

    public boolean leftLine;

    public boolean rightLine;

    public int backgroundColor;

    public int[] margin;
}
