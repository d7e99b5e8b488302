/*
 * Reads and writes named SharedPreferences files: strings go in a caller-named file, and boolean
 * flags keyed by image name go in separate editor, poster and collage-editor files. Writes use
 * commit, which saves synchronously and returns whether it succeeded. Reads return "" or false
 * when a key is missing.
 */
package com.LorreLio.potobase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;

public class PrefsHelper {

    public static boolean putString2(final String prefName, final String key, final String val) {
        SharedPreferences prefs = AppContext.getSharedPreferences2(prefName);
        return prefs.edit().putString(key, val).commit();
    }

    public static String getString4(final String prefName, final String key) {
        SharedPreferences prefs = AppContext.getSharedPreferences2(prefName);
        return prefs.getString(key, "");
    }

    /**
     * Editor flags are both written and read through the application context's
     * getSharedPreferences in private mode.
     */
    public static boolean putEditorSign(String img_name, boolean isOpen) {
        SharedPreferences prefs = PotoApplication.getAppContext().getSharedPreferences("key_filename_editor_sign", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(img_name, isOpen);
        return editor.commit();
    }

    /**
     * This writes through the application context, while getPosterSign reads the same file name
     * through AppContext.getSharedPreferences2, so renaming the file means changing both.
     */
    public static boolean putPosterSign(String img_name, boolean isOpen) {
        SharedPreferences prefs = PotoApplication.getAppContext().getSharedPreferences("key_filename_poster_sign", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(img_name, isOpen);
        return editor.commit();
    }

    public static boolean getEditorSign(String img_name) {
        SharedPreferences prefs = PotoApplication.getAppContext().getSharedPreferences("key_filename_editor_sign", Context.MODE_PRIVATE);
        return prefs.getBoolean(img_name, false);
    }

    public static boolean putCollageEditorSign(String img_name, boolean isOpen) {
        SharedPreferences prefs = AppContext.getSharedPreferences2("key_filename_collage_editor_sign");
        return prefs.edit().putBoolean(img_name, isOpen).commit();
    }

    public static boolean getCollageEditorSign(String img_name) {
        SharedPreferences prefs = AppContext.getSharedPreferences2("key_filename_collage_editor_sign");
        return prefs.getBoolean(img_name, false);
    }

    public static boolean getPosterSign(String img_name) {
        SharedPreferences prefs = AppContext.getSharedPreferences2("key_filename_poster_sign");
        return prefs.getBoolean(img_name, false);
    }

}
