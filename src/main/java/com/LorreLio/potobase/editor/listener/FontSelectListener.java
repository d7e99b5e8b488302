/*
 * Callback receiving a chosen typeface together with its FontDir entry.
 */
package com.LorreLio.potobase.editor.listener;

import android.graphics.Typeface;

import com.LorreLio.potobase.entity.FontDir;

public interface FontSelectListener {
    void onFontSelected(Typeface typeface, FontDir fontDir);
}
