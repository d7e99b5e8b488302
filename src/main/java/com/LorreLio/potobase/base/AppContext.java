/*
 * Static helpers that resolve resources, views, layouts, preferences and the layout Realm through
 * the application instance held by PotoApplication, so callers need no Context of their own. Every
 * call goes through PotoApplication.getInstance(), so none of them works before the application's
 * onCreate has stored that instance.
 */
package com.LorreLio.potobase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.Realm;

public class AppContext {

    public static Context getAppContext() {
        return PotoApplication.getInstance();
    }

    public static Resources getResources2() {
        return getAppContext().getResources();
    }

    public static String getString(@StringRes int id) {
        return getResources2().getString(id);
    }

    public static String getString2(@StringRes int id, Object... args) {
        return getResources2().getString(id, args);
    }


    /**
     * The cast is unchecked and takes whatever type the caller assigns to, so a mismatched view
     * type fails with ClassCastException at the call site, and an id that is not found gives null.
     */
    public static <T extends View> T findView(@NonNull View superView, @IdRes int resId) {
        return (T) superView.findViewById(resId);
    }

    public static float getDimension2(@DimenRes int id) {
        return getResources2().getDimension(id);
    }

    /**
     * The cast truncates the float dimension rather than rounding it, so 12.7px becomes 12.
     */
    public static int getDimensionPixelSize(@DimenRes int id) {
        return (int) getDimension2(id);
    }

    public static int getColor2(@ColorRes int id) {
        // API 23 added the theme-aware overload, and passing null resolves the color without a
        // theme; older versions use the single-argument call.
        return Build.VERSION.SDK_INT >= 23 ?
                getResources2().getColor(id, null) : getResources2().getColor(id);
    }

    public static Drawable getDrawable2(@DrawableRes int id) {
        return Build.VERSION.SDK_INT >= 23 ?
                getResources2().getDrawable(id, null) : getResources2().getDrawable(id);
    }

    public static Bitmap getBitmap2(@DrawableRes int id) {
        Drawable drawable = getDrawable2(id);

        Bitmap bitmap;

        // Only a BitmapDrawable carries a backing bitmap; vector, shape and other drawables give
        // null, so callers must check the result.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = null;
        }

        return bitmap;
    }


    public static View inflateLayout(@LayoutRes int id, ViewGroup parent, boolean attachToParent) {
        return LayoutInflater.from(getAppContext()).inflate(id, parent, attachToParent);
    }

    public static Realm getLayoutRealm() {
        return PotoApplication.getInstance().getLayoutRealm();
    }

    public static SharedPreferences getSharedPreferences2(String name) {
        // MODE_PRIVATE keeps the preference file readable only by this app.
        return getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
