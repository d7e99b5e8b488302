/*
 * Callback receiving a chosen color as a packed ARGB int.
 */
package com.LorreLio.potobase.editor.listener;

import android.support.annotation.ColorInt;

/**
 * 颜色选择监听
 */
public interface ColorSelectListener {
    void onColorSelected(@ColorInt int color);
}
