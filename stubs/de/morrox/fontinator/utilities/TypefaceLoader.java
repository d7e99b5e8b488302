/*
 * Stand-in for Fontinator (de.morrox.fontinator.utilities.TypefaceLoader), in the app's modified
 * form: it gives a TextView a font from the app's assets/fonts, letter spacing, and an upper or
 * lower case transform of the text that is set.
 */
package de.morrox.fontinator.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import java.util.Locale;

public class TypefaceLoader {

    private static final String TAG = "TypefaceLoader";
    private static final String FONT_FOLDER = "fonts/";

    public enum TRANSFORM {
        NONE,
        UPPERCASE,
        LOWERCASE
    }

    private final TextView textView;
    private TRANSFORM transform = TRANSFORM.NONE;

    private TypefaceLoader(TextView textView) {
        this.textView = textView;
    }

    public static TypefaceLoader get(TextView textView, Context context, AttributeSet attrs) {
        return new TypefaceLoader(textView);
    }

    /**
     * The text and buffer type that the view is to show for text, with the case transform
     * applied. A view's constructor sets text before its loader exists; a null loader keeps the
     * text as it is.
     */
    public static Pair<CharSequence, TextView.BufferType> inject(TypefaceLoader loader, CharSequence text,
                                                                 TextView.BufferType type) {
        if (loader == null || text == null || loader.transform == TRANSFORM.NONE) {
            return new Pair<>(text, type);
        }
        String plain = text.toString();
        String shown = loader.transform == TRANSFORM.UPPERCASE
                ? plain.toUpperCase(Locale.getDefault()) : plain.toLowerCase(Locale.getDefault());
        return new Pair<CharSequence, TextView.BufferType>(shown, type);
    }

    /**
     * Loads fontFile from the assets' fonts folder; a font that can't be read leaves the typeface
     * as it is.
     */
    public void setFont(String fontFile) {
        try {
            textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), FONT_FOLDER + fontFile));
        } catch (RuntimeException e) {
            Log.w(TAG, "font not loaded: " + fontFile, e);
        }
    }

    /**
     * Letter spacing in tenths of an em: 1 spreads the letters by a tenth of the text size.
     */
    public void setLetterSpace(float letterSpace) {
        textView.setLetterSpacing(letterSpace / 10f);
    }

    /** Takes effect from the next text set. */
    public void setUpperCase(TRANSFORM transform) {
        this.transform = transform;
    }
}
