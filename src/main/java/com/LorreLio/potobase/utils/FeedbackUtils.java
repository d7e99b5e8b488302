/*
 * Decides when to ask the user for a rating, keeping its state in the "feedback" shared
 * preferences. That state is a count of finished downloads, a threshold (default 3), a done flag
 * and the last seen app version name. Each finished download increments the count, and
 * shouldShowRate compares the count with the threshold. checkVersionChange clears the count and
 * the done flag whenever the version name changes, so each new version can ask again.
 */
package com.LorreLio.potobase.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.utils.download.DownloadManager;

/**
 * 评论
 */
public class FeedbackUtils {

    public static SharedPreferences getPreferences() {
        return AppContext.getSharedPreferences2("feedback");
    }

    //用户下载完成
    public static int incrementDownloadCount() {
        // The read, increment and write happen under the class lock so that concurrent completions
        // cannot overwrite each other's count. apply updates the in-memory preferences at once, so
        // the next read sees the new value.
        synchronized (FeedbackUtils.class) {
            int downloadCount = getPreferences().getInt("alreadyDownload", 0) + 1;
            AppContext.getSharedPreferences2("feedback").edit()
                    .putInt("alreadyDownload", downloadCount)
                    .apply();
            if (PotoApplication.isDebugMode())
                Log.d("downnnn", "finished" + downloadCount);
            return downloadCount;
        }
    }

    //更新弹出评价框需要的下载数量
    public static void saveRateThreshold(int showRateAfterDownload) {
        synchronized (FeedbackUtils.class) {
            SharedPreferences preferences = getPreferences();
            // A zero or negative threshold is ignored, keeping the stored value or the default of
            // 3.
            if (showRateAfterDownload > 0)
                synchronized (DownloadManager.class) {
                    preferences.edit()
                            .putInt("showRateAfterDownload", showRateAfterDownload)
                            .apply();
                    if (PotoApplication.isDebugMode())
                        Log.d("downnnn", showRateAfterDownload + " showRateUpdated");
                }
        }
    }

    public static String getLastVersion() {
        return getPreferences().getString("lastVersion", "");
    }

    public static void markFeedbackDone() {
        getPreferences().edit().putBoolean("alreadyFeedback", true).apply();
    }

    public static boolean isFeedbackDone() {
        return getPreferences().getBoolean("alreadyFeedback", false);
    }

    /**
     * Returns false if feedback is already done or the request is 0. Otherwise it returns true
     * once downloads reach the threshold; with threshold 3, a count of 2 gives false and a count
     * of 3 gives true.
     */
    public static boolean shouldShowRate(int rateRequest) {
        if (isFeedbackDone())
            return false;

        if (rateRequest == 0)
            return false;
        synchronized (DownloadManager.class) {
            SharedPreferences preferences = AppContext.getSharedPreferences2("feedback");
            int showRateAfterDownload = preferences.getInt("showRateAfterDownload", 3);
            int alreadyDownload = preferences.getInt("alreadyDownload", 0);
            if (PotoApplication.isDebugMode())
                Log.d("downnnn", "check feedback limit: " + showRateAfterDownload + "@current" + alreadyDownload + "#");
            return alreadyDownload >= showRateAfterDownload;
        }
    }

    /**
     * Any difference between the stored and current version names resets the download count and
     * the done flag in a single edit.
     */
    public static void checkVersionChange() {
        String lastVersion = getLastVersion();
        String versionName = PathUtils.getVersionName(PotoApplication.getAppContext());
        if (!versionName.equals(lastVersion)) {
            getPreferences().edit()
                    .putString("lastVersion", versionName)
                    .putBoolean("alreadyFeedback", false)
                    .putInt("alreadyDownload", 0)
                    .apply();
        }
    }
}
