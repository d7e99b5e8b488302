/*
 * Wraps Log.d with a fixed tag, the owner's simple class name; log formats its message with
 * String.format before writing it.
 */
package com.LorreLio.potobase.utils;

import android.util.Log;

/**
 * Debug log lines tagged with a class's name.
 */
public class AppLogger {

    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger getLogger(Class<?> owner) {
        return new AppLogger(owner.getSimpleName());
    }

    public void log(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
