/*
 * Stand-in for Fontinator (de.morrox.fontinator.FontTextView), in the app's modified form: a
 * TextView whose font, letter spacing and case transform are set through its TypefaceLoader.
 */
package de.morrox.fontinator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.TextView;

import de.morrox.fontinator.utilities.TypefaceLoader;

public class FontTextView extends TextView {

    private TypefaceLoader loader;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = TypefaceLoader.get(this, context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loader = TypefaceLoader.get(this, context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Pair<CharSequence, BufferType> shown = TypefaceLoader.inject(loader, text, type);
        super.setText(shown.first, shown.second);
    }

    public void setFont(String fontFile) {
        loader.setFont(fontFile);
    }

    public void setLetterSpace(float letterSpace) {
        loader.setLetterSpace(letterSpace);
    }

    /** Applies the transform to the text already shown as well as to text set later. */
    public void setUpperCase(TypefaceLoader.TRANSFORM transform) {
        loader.setUpperCase(transform);
        setText(getText());
    }
}
