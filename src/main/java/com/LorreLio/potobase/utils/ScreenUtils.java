/*
 * Reports the pixel width and height of the default display, read through the application
 * context's WindowManager.
 */
package com.LorreLio.potobase.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.LorreLio.potobase.base.AppContext;

public class ScreenUtils {

    public static int getScreenWidth() {
        return getDisplayMetrics(AppContext.getAppContext()).widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics(AppContext.getAppContext()).heightPixels;
    }

    /**
     * Creates fresh metrics on each call. If there is no default display, defaults are filled in
     * instead. If any exception occurs, the stack trace is printed and the object is returned
     * without being filled from the display.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(displayMetrics);
            } else {
                displayMetrics.setToDefaults();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayMetrics;
    }
}
