/*
 * Shows text with narrow gaps between letters. A non-breaking space goes after every character but
 * the last, and each space is shrunk horizontally by a factor derived from the spacing value. The
 * raw text is kept apart from the displayed spannable.
 */
package com.LorreLio.Poto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.LorreLio.Poto.R;

@Deprecated
public class LetterSpacingTextView extends TextView {
    private float spacing = 0f;
    private CharSequence text;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
        // Reads attribute index 0 of the styleable, defaulting to no extra spacing.
        spacing = a.getFloat(0, 0f);
        a.recycle();
        applySpacing();
    }

    public float getSpacing() {
        return this.spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only the raw text is stored; applySpacing always displays with the SPANNABLE buffer
        // type.
        this.text = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        // Returns the text as set, without the inserted spaces.
        return this.text;
    }

    private void applySpacing() {
        if (this == null || this.text == null) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.text.length(); i++) {
            builder.append(this.text.charAt(i));

            if (i + 1 < this.text.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // The inserted spaces sit at odd indices: "abc" becomes a, space, b, space, c, with
            // spaces at 1 and 3.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // Scale factor (spacing + 1) / 10: spacing 0 gives a tenth of a space, spacing 9 a
                // full space.
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(finalText, BufferType.SPANNABLE);
    }
}
