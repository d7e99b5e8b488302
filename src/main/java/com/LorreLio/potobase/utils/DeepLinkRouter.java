/*
 * Maps a deep-link uri to a screen by its host alone. handleUri checks the host against fixed
 * names, then against the hosts of the DeepLinkTarget launchers held by three activities, and
 * calls the matching opener; an unknown host opens nothing. The scheme is never checked, so any
 * scheme with a matching host routes the same way. The getters and buildUri produce uris whose
 * hosts match these branches, so links built here route back through handleUri.
 */
package com.LorreLio.potobase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.LorreLio.potobase.activity.GiftBoxActivity;
import com.LorreLio.potobase.activity.MainCollageActivity;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.activity.setting.SettingActivity;
import com.LorreLio.potobase.editor.activity.EditActivity;
import com.LorreLio.potobase.newcollage.view.BraveCollageActivity;
import com.LorreLio.potobase.newcollage.view.addactivity.CollageAddActivity;
import com.LorreLio.potobase.postcard2.view.PostcardListActivity;
import com.LorreLio.potobase.shop.view.StoreMainActivity;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.prilalio.PotoCameraActivity;

/**
 * Opens the screen that a poto:// uri points to.
 */
public class DeepLinkRouter {

    private static AppLogger logger = AppLogger.getLogger(DeepLinkRouter.class);

    public interface DeepLinkTarget {
        String getHost();
        void open(Activity activity, Uri uri, Bundle extra);
    }

    public static void handleUri(Activity activity, Uri uri, @Nullable Bundle extra) {
        if (activity == null || uri == null) {
            return;
        }

        logger.log("uri=%s", uri.toString());

        // An opaque uri such as poto:selfie has a null host and opens nothing.
        String host = uri.getHost();
        if (host == null) {
            return;
        }
        if (host.equals("collage")) {
            DeepLinkRouter.openCollage(activity, uri);
        } else if (host.equals("poster")) {
            DeepLinkRouter.openPoster(activity, uri);
        } else if (host.equals("enhance")) {
            DeepLinkRouter.openEnhance(activity, uri);
        } else if (host.equals("selfie")) {
            DeepLinkRouter.openSelfie(activity, uri);
        } else if (host.equals(BraveCollageActivity.launcher.getHost())) {
            BraveCollageActivity.launcher.open(activity, uri, extra);
        } else if (host.equals(CollageAddActivity.launcher.getHost())) {
            CollageAddActivity.launcher.open(activity, uri, extra);
        } else if (host.equals(SaverActivity.activityLauncher.getHost())) {
            SaverActivity.activityLauncher.open(activity, uri, extra);
        } else if (host.equals("store")) {
            DeepLinkRouter.openStore(activity, uri);
        } else if (host.equals("setting")) {
            DeepLinkRouter.openSetting(activity, uri);
        } else if (host.equals("giftBox")) {
            DeepLinkRouter.openGiftBox(activity, uri);
        }
    }

    private static void openCollage(Activity activity, Uri uri) {
        MainCollageActivity.launch(activity);
    }

    private static void openPoster(Activity activity, Uri uri) {
        PostcardListActivity.start(activity);
    }

    private static void openEnhance(Activity activity, Uri uri) {
        EditActivity.launch(activity);
    }

    private static void openSelfie(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, PotoCameraActivity.class));
    }

    private static void openStore(Activity activity, Uri uri) {
        // Both type and id must be non-blank, and id decimal integer text, to open the item
        // detail page, otherwise the store main page opens; from may be absent.
        String type = uri.getQueryParameter("type");
        String id = uri.getQueryParameter("id");
        String from = uri.getQueryParameter("from");
        if (!StringUtils.isBlank(type)&&!StringUtils.isBlank(id)){
            Integer itemId = null;
            try {
                itemId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                itemId = null;
            }
            if (itemId != null) {
                StoreMaterialDetailActivity.launch(activity,type,itemId,from);
                return;
            }
        }
        StoreMainActivity.start(activity);
    }

    private static void openSetting(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    private static void openGiftBox(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, GiftBoxActivity.class));
    }

    /**
     * Each getter's host equals a fixed branch in handleUri, so passing Uri.parse(getSelfieUri())
     * to handleUri opens the camera screen.
     */
    public static String getSelfieUri() {
        return "poto://selfie";
    }

    public static String getCollageUri() {
        return "poto://collage";
    }

    public static String getEnhanceUri() {
        return "poto://enhance";
    }

    public static String getPosterUri() {
        return "poto://poster";
    }

    public static String getStoreUri() {
        return "poto://store";
    }

    public static String getSettingUri() {
        return "poto://setting";
    }

    /**
     * The result carries only the target's host, with no path or query.
     */
    public static Uri buildUri(DeepLinkTarget target) {
        return Uri.parse("poto://" + target.getHost());
    }
}
