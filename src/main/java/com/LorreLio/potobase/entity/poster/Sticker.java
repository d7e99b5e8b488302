/*
 * Holds one poster sticker's text and style attributes as strings and turns them into a
 * PosterStickerState for drawing. transToState is the conversion path. It first computes percent
 * position and size against the canvas rect and records the design size. It then parses each
 * non-null attribute into a number, color, flag or gravity, dividing lengths by the design width
 * so they scale with the sticker. The rest is accessors plus Parcelable support, where
 * writeToParcel and the Parcel constructor must agree on field order.
 */
package com.LorreLio.potobase.entity.poster;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;

import com.LorreLio.potobase.postcard2.model.PosterBundlePaserUtil;
import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.postcard2.model.PosterStickerState;
import com.LorreLio.potobase.utils.exif.UiUtils;

import java.util.List;

public class Sticker implements Parcelable,PosterEntity {
    /**
     * Every attribute is kept as the raw string; numbers, colors and "true"/"false" flags are
     * parsed only in transToState, so a malformed value is accepted by its setter and fails only
     * during conversion.
     */
    private String alignment;
    private String defaultText;
    private String stickerId;
    private String textColor;
    private String type;
    private String spacingX;
    private String center;
    private String contrainSize;
    /**
     * transToState reads only the first element of font and of calNumFont; later entries are
     * carried through the parcel but never read there.
     */
    private List<Sticker_font> font;
    private List<Sticker_font> calNumFont;
    private String angleRotate;
    private String margin;
    private String backgroundColor;
    private String highlightColor;
    private String normalColor;
    private String spacingY;
    private String line;
    private String lineColor;
    private String lineSize;
    private String uppercase;
    private String boardWidth;
    private BoardTLBR boardTLBR;
    private String boardColor;

    /**
     * Fills out field by field; a null source field leaves the matching state field at whatever
     * out already held, so out can carry defaults into the conversion.
     */
    @Override
    public void transToState(@NonNull PosterComponentBaseState out, @Nullable Rect mCanvasRect) {
        // The assert runs only when assertions are enabled; without them, a different state type
        // passes the geometry block and then fails with ClassCastException at the first cast
        // below.
        assert out instanceof PosterStickerState;
        // Geometry, including designWidth and designHeight, is set only when a canvas rect is
        // given; otherwise every later division by out.designWidth uses the value out already had.
        // These are float divisions, so a zero designWidth yields infinity or NaN rather than an
        // exception.
        if (mCanvasRect != null) {
            // The same contrainSize string gives both the design size here (size[0] is width,
            // size[1] is height) and the percent layout computed on the next line.
            int[] size = UiUtils.getInstance().parseIntArray(getContrainSize());
            PercentRelativeLayout.LayoutParams stickerLayoutParams = PosterBundlePaserUtil.calLayoutParams(getCenter(),
                    getContrainSize(), mCanvasRect, 1);
            assert stickerLayoutParams != null;
            // The four percentages come from the layout params' PercentLayoutInfo, so the state
            // stores position and size relative to the canvas rather than in pixels.
            out.leftPercent = stickerLayoutParams.getPercentLayoutInfo().leftMarginPercent;
            out.topPercent = stickerLayoutParams.getPercentLayoutInfo().topMarginPercent;
            out.widthPercent = stickerLayoutParams.getPercentLayoutInfo().widthPercent;
            out.heightPercent = stickerLayoutParams.getPercentLayoutInfo().heightPercent;
            out.designWidth = size[0];
            out.designHeight = size[1];
        }
        // The font size is stored both as parsed and divided by designWidth: a fontsize of "36"
        // with designWidth 720 gives fontSize 36 and textRadio 0.05. A non-numeric fontsize makes
        // Float.valueOf throw NumberFormatException.
        if (getFont() != null&&getFont().size()>0) {
            Sticker_font font = getFont().get(0);
            ((PosterStickerState) out).fontFile = font.getFontfile();
            ((PosterStickerState) out).fontName = font.getFontname();
            ((PosterStickerState) out).fontSize = Float.valueOf(font.getFontsize());
            ((PosterStickerState) out).textRadio = Float.valueOf(font.getFontsize()) /out.designWidth;
        }
        if (getTextColor() != null) {
            ((PosterStickerState) out).textColor = UiUtils.getInstance().parseColor(getTextColor());
        }
        if (getDefaultText() != null) {
            ((PosterStickerState) out).text = getDefaultText();
        }
        // Spacings, lineSize and boardWidth are normalized the same way as textRadio; for example
        // a spacingY of "14.4" over designWidth 720 becomes 0.02.
        if (getSpacingY() != null) {
            ((PosterStickerState) out).spacingY = Float.valueOf(getSpacingY()) / out.designWidth;
        }
        if (getSpacingX() != null) {
            ((PosterStickerState) out).spacingX = Float.valueOf(getSpacingX()) / out.designWidth;
        }
        // An alignment other than "left", "right" or "center" leaves textAlignment unchanged.
        if (getAlignment() != null) {
            setTextViewGravity((PosterStickerState) out, getAlignment());
        }
        // Unlike the main font, the calNum font size is stored as parsed and is not divided by
        // designWidth.
        if (getCalNumFont() != null&&getCalNumFont().size()>0) {
            ((PosterStickerState) out).calNumFontFile = getCalNumFont().get(0).getFontfile();
            ((PosterStickerState) out).calNumFontName = getCalNumFont().get(0).getFontname();
            ((PosterStickerState) out).calNumFontSize = Float.valueOf(getCalNumFont().get(0).getFontsize());
        }

        // The rotation angle is parsed as given, with no normalization.
        if (getAngleRotate() != null) {
            ((PosterStickerState) out).angleRotate = Float.valueOf(getAngleRotate());
        }

        // margin goes through the same int-array parser as contrainSize and stays in design units,
        // not divided by designWidth.
        if (getMargin() != null) {
            ((PosterStickerState) out).margin = UiUtils.getInstance().parseIntArray(getMargin());
        }
        if (getBackgroundColor() != null) {
            ((PosterStickerState) out).backgroundColor = UiUtils.getInstance().parseColor(getBackgroundColor());
        }
        if (getHighlightColor() != null) {
            ((PosterStickerState) out).highlightColor = UiUtils.getInstance().parseColor(getHighlightColor());
        }
        if (getNormalColor() != null) {
            ((PosterStickerState) out).normalColor = UiUtils.getInstance().parseColor(getNormalColor());
        }
        // Flags here and below are true only for the exact, case-sensitive string "true"; "TRUE"
        // or "1" gives false.
        if (getLine() != null) {
            ((PosterStickerState) out).hasLine = getLine().equals("true") ? true : false;
        }
        if (getLineColor() != null) {
            ((PosterStickerState) out).lineColor = UiUtils.getInstance().parseColor(getLineColor());
        }
        if (getLineSize() != null) {
            ((PosterStickerState) out).lineSize = Float.valueOf(getLineSize()) / out.designWidth;
        }
        if (getUppercase() != null) {
            ((PosterStickerState) out).upperCase = getUppercase().equals("true") ? true : false;
        }
        if (getBoardWidth() != null) {
            ((PosterStickerState) out).boardWidth = Float.valueOf(getBoardWidth()) / out.designWidth;
        }
        if (getBoardColor() != null) {
            ((PosterStickerState) out).boardColor = UiUtils.getInstance().parseColor(getBoardColor());
        }
        // equals is called directly on each of the four side strings, so all four must be non-null
        // whenever boardTLBR is present.
        if (getBoardTLBR() != null) {
            ((PosterStickerState) out).topLine = getBoardTLBR().top.equals("true") ? true : false;
            ((PosterStickerState) out).leftLine = getBoardTLBR().left.equals("true") ? true : false;
            ((PosterStickerState) out).rightLine = getBoardTLBR().right.equals("true") ? true : false;
            ((PosterStickerState) out).bottomLine = getBoardTLBR().bottom.equals("true") ? true : false;
        }
    }

    /**
     * Maps "left", "right" and "center" to a top-anchored gravity by exact, case-sensitive match.
     * Adding the constants equals OR-ing them because TOP (0x30) shares no bits with LEFT (0x03),
     * RIGHT (0x05) or CENTER_HORIZONTAL (0x01); "left" therefore gives 0x33.
     */
    private void setTextViewGravity(PosterStickerState textState, String fontDirection) {
        if (fontDirection != null) {
            if ("left".equals(fontDirection)) {
                textState.textAlignment=Gravity.TOP+Gravity.LEFT;
            } else if ("right".equals(fontDirection)) {
                textState.textAlignment=Gravity.TOP+Gravity.RIGHT;
            } else if ("center".equals(fontDirection)) {
                textState.textAlignment=Gravity.TOP+Gravity.CENTER_HORIZONTAL;
            }
        }
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpacingX() {
        return spacingX;
    }

    public void setSpacingX(String spacingX) {
        this.spacingX = spacingX;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getContrainSize() {
        return contrainSize;
    }

    public void setContrainSize(String contrainSize) {
        this.contrainSize = contrainSize;
    }

    /**
     * Returns the field's own list, so changes made through it affect this sticker and what
     * transToState and writeToParcel see.
     */
    public List<Sticker_font> getFont() {
        return font;
    }

    public void setFont(List<Sticker_font> font) {
        this.font = font;
    }

    public List<Sticker_font> getCalNumFont() {
        return calNumFont;
    }

    public void setCalNumFont(List<Sticker_font> calNumFont) {
        this.calNumFont = calNumFont;
    }

    public String getAngleRotate() {
        return angleRotate;
    }

    public void setAngleRotate(String angleRotate) {
        this.angleRotate = angleRotate;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public String getSpacingY() {
        return spacingY;
    }

    public void setSpacingY(String spacingY) {
        this.spacingY = spacingY;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getLineSize() {
        return lineSize;
    }

    public void setLineSize(String lineSize) {
        this.lineSize = lineSize;
    }

    public String getUppercase() {
        return uppercase;
    }

    public void setUppercase(String uppercase) {
        this.uppercase = uppercase;
    }

    public String getBoardWidth() {
        return boardWidth;
    }

    public void setBoardWidth(String boardWidth) {
        this.boardWidth = boardWidth;
    }

    public BoardTLBR getBoardTLBR() {
        return boardTLBR;
    }

    public void setBoardTLBR(BoardTLBR boardTLBR) {
        this.boardTLBR = boardTLBR;
    }

    public String getBoardColor() {
        return boardColor;
    }

    public void setBoardColor(String boardColor) {
        this.boardColor = boardColor;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel format: the Parcel constructor reads the same fields in
     * exactly this sequence. Adding, removing or reordering a field must be done in both places,
     * or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alignment);
        dest.writeString(this.defaultText);
        dest.writeString(this.stickerId);
        dest.writeString(this.textColor);
        dest.writeString(this.type);
        dest.writeString(this.spacingX);
        dest.writeString(this.center);
        dest.writeString(this.contrainSize);
        // Each typed list writes its Sticker_font items through their own writeToParcel and is
        // rebuilt with Sticker_font.CREATOR; a null list is written as a marker and read back as
        // null.
        dest.writeTypedList(this.font);
        dest.writeTypedList(this.calNumFont);
        dest.writeString(this.angleRotate);
        dest.writeString(this.margin);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.highlightColor);
        dest.writeString(this.normalColor);
        dest.writeString(this.spacingY);
        dest.writeString(this.line);
        dest.writeString(this.lineColor);
        dest.writeString(this.lineSize);
        dest.writeString(this.uppercase);
        dest.writeString(this.boardWidth);
        // boardTLBR is written with its class name, so readParcelable can recreate it through
        // BoardTLBR's class loader; a null value comes back as null.
        dest.writeParcelable(this.boardTLBR, flags);
        dest.writeString(this.boardColor);
    }

    /**
     * Starts with every field null, for filling through the setters.
     */
    public Sticker() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; CREATOR calls this constructor to
     * rebuild a sticker.
     */
    protected Sticker(Parcel in) {
        this.alignment = in.readString();
        this.defaultText = in.readString();
        this.stickerId = in.readString();
        this.textColor = in.readString();
        this.type = in.readString();
        this.spacingX = in.readString();
        this.center = in.readString();
        this.contrainSize = in.readString();
        this.font = in.createTypedArrayList(Sticker_font.CREATOR);
        this.calNumFont = in.createTypedArrayList(Sticker_font.CREATOR);
        this.angleRotate = in.readString();
        this.margin = in.readString();
        this.backgroundColor = in.readString();
        this.highlightColor = in.readString();
        this.normalColor = in.readString();
        this.spacingY = in.readString();
        this.line = in.readString();
        this.lineColor = in.readString();
        this.lineSize = in.readString();
        this.uppercase = in.readString();
        this.boardWidth = in.readString();
        this.boardTLBR = in.readParcelable(BoardTLBR.class.getClassLoader());
        this.boardColor = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild Sticker from a Parcel, including when
     * Theme reads its sticker list.
     */
    public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
