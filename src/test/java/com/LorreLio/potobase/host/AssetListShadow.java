package com.LorreLio.potobase.host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A mend of the host, not of the app: Robolectric 4.18.1's binary-resource AssetManager lists an
 * asset folder with the files of its sub-folders too ("basic/config.json" where Android gives
 * "basic"), so the app's loaders that walk assets/filters, stickers, fonts and background found
 * nothing. Like Android, this lists each entry of the folder once, by its first path segment.
 * Registered for every run in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 34)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] listed = ShadowArscAssetManager14.nativeList(ptr, path);
        if (listed == null) {
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String name : listed) {
            int slash = name.indexOf('/');
            entries.add(slash < 0 ? name : name.substring(0, slash));
        }
        return entries.toArray(new String[0]);
    }
}
