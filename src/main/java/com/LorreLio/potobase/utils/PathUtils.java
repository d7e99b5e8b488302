package com.LorreLio.potobase.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package name, which prefixes its broadcast actions, and its version name.
 */
public class PathUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getActionPrefix(Context context) {
        return getPackageName(context);
    }

    public static String getAppDataPath(Context context) {
        return getPackageName(context);
    }

    public static String getStoragePath(Context context) {
        return getPackageName(context);
    }

    /**
     * Returns "" when the package can't be looked up.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
