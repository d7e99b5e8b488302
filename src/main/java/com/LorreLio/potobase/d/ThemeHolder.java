/*
 * Keeps a Theme given at construction and exposes it read-only through getTheme.
 */
package com.LorreLio.potobase.d;

import com.LorreLio.potobase.entity.poster.Theme;

public class ThemeHolder {
    private Theme theme;

    public ThemeHolder(Theme theme) {
       this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }
}
