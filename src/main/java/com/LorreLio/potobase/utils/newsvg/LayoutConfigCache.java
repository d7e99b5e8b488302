/*
 * Keeps an in-memory catalogue of collage layout configurations loaded from a Realm database.
 * getAllConfigs fills it lazily. First, copyBackupIfChanged copies the bundled backup.realm asset
 * into app storage when its MD5 differs from the one stored in shared preferences. Then every
 * LayoutConfig row is copied out of the layout Realm. Center-inside configs are dropped, and the
 * rest are kept both as a flat list and grouped by shape count in a static map. Every lookup
 * method calls getAllConfigs first, so this state is filled before use.
 */
package com.LorreLio.potobase.utils.newsvg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.utils.Md5Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LayoutConfigCache {

    /**
     * This is static, so the cache is shared across the whole process. A null or empty value means
     * the configs are not loaded yet and triggers a reload.
     */
    private static List<LayoutConfig> configs;
    /**
     * Maps a shape count to the configs with that count. LinkedHashSet keeps insertion order, so
     * the first element is the first one loaded.
     */
    private static final LinkedHashMap<Integer, Set<LayoutConfig>> configsByShapeCount = new LinkedHashMap<>();

    /**
     * 单例模式，返回单例对象
     * 使用静态内部类
     */
    public static LayoutConfigCache getInstance() {
        return LayoutConfigCache.SingletonHolder.INSTANCE;
    }

    /**
     * Holder单例类
     */
    private static class SingletonHolder {
        private static LayoutConfigCache INSTANCE = new LayoutConfigCache();
    }

    public LayoutConfig findById(String id) {
        // An empty or null id returns null without loading. Center-inside configs are never found
        // here, because getAllConfigs leaves them out.
        if (!TextUtils.isEmpty(id)) {
            getAllConfigs();
            for (LayoutConfig config : configs) {
                if (id.equals(config.getId())) {
                    return config;
                }
            }
        }
        return null;
    }

    public LayoutConfig findByShapeCount(int shapeCount) {
        if (shapeCount <= 0) {
            return null;
        } else {
            getAllConfigs();
            // Returns the first config grouped under that count, or null when no config has that
            // count.
            Set<LayoutConfig> target = configsByShapeCount.get(shapeCount);
            if (target != null) {
                for (LayoutConfig config : target) {
                    return config;
                }
            }
        }

        return null;
    }

    public boolean copyBackupIfChanged() {
        // Returns false only when the backup file already exists and its stored MD5 equals the
        // asset's MD5. Every other path returns true, including a caught IOException or
        // NullPointerException, and getAllConfigs then takes the reload branch.
        SharedPreferences sharedPreferences = AppContext.getAppContext()
                .getSharedPreferences("layooutrealm", Context.MODE_PRIVATE);
        try {
            InputStream assetResName = AppContext.getAppContext().getAssets().open("backup.realm");
            File bkFile = new File(AppContext.getAppContext().getFilesDir(), "thebackup.realm");
            String fmd5 = Md5Utils.md5Stream(assetResName);
            try {
                // The stream used for hashing is closed here, and the asset is opened again below
                // for copying.
                assetResName.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bkFile.exists()) {
                String last = sharedPreferences.getString("backupfile", "");
                // A stored hash that is empty or different marks the file as stale, so it is
                // deleted and written again.
                if (TextUtils.isEmpty(last) || !last.equals(fmd5)) {
                    bkFile.delete();
                    // temp store remove
                } else {
                    return false;
                }

            }
            // notify reread backup
            FileOutputStream fos = new FileOutputStream(bkFile);
            InputStream in = null;
            try {
                byte[] buffer = new byte[1024];
                in = AppContext.getAppContext().getAssets().open("backup.realm");
                int len;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } finally {
                // The nested finally closes the output stream even if closing the input throws.
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    fos.close();
                }
            }
            // The hash is saved only after the copy finishes; an exception while copying skips
            // this step.
            sharedPreferences.edit()
                    .putString("backupfile", fmd5)
                    .apply();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("layoutchecker", "realmcheck", e);
        }
        return true;
    }

    private List<LayoutConfig> loadAllFromRealm () {
        Realm realm = AppContext.getLayoutRealm();
        RealmResults<LayoutConfig> all = realm.where(LayoutConfig.class).findAll();
        List<LayoutConfig> configs2 = new ArrayList<>();
        // copyFromRealm returns unmanaged copies, so the list stays usable after the Realm is
        // closed.
        configs2.addAll(realm.copyFromRealm(all));
        realm.close();
        return configs2;
    }


    public List<LayoutConfig> getAllConfigs() {
        // The cache rebuilds whenever the list is null or empty, so an empty database is queried
        // again on every call. The shape-count map is cleared first so no stale groups remain.
        if (configs == null || configs.size() == 0) {
            configsByShapeCount.clear();
            boolean reload = copyBackupIfChanged();
            List<LayoutConfig> configs2;
            Realm realm = AppContext.getLayoutRealm();
            // When copyBackupIfChanged returned true, loadAllFromRealm queries its own Realm
            // instance. Otherwise the instance opened here is queried, with a fallback to
            // loadAllFromRealm when it returns no rows.
            if (reload) {
                configs2 = loadAllFromRealm();
            } else {
                RealmResults<LayoutConfig> all = realm.where(LayoutConfig.class).findAll();
                configs2 = realm.copyFromRealm(all);
                if (configs2.size() == 0) {
                    configs2 = loadAllFromRealm();
                }
            }
            realm.close();

            List<LayoutConfig> out = new ArrayList<>();
            out.addAll(configs2);

            List<LayoutConfig> specials = new ArrayList<>();
            for (LayoutConfig config : out) {
                // Center-inside configs are collected for removal and never join a shape-count
                // group.
                if (config.getType() == LayoutConfig.TYPE_CENTERINSIDE){
                    specials.add(config);
                    continue;
                }
                // The key is the total shape count, so 2 rectangles and 1 circle go under 3.
                int key = CollageLayout.countShapes(config);
                Set<LayoutConfig> sortedMap = configsByShapeCount.get(key);
                if(sortedMap == null) {
                    sortedMap = new LinkedHashSet<>();
                }
                sortedMap.add(config);
                configsByShapeCount.put(key, sortedMap);
            }
            out.removeAll(specials);
            configs = out;
        }
        // Callers get a new list, so changing it leaves the cache untouched.
        return new ArrayList<>(configs);
    }

    public List<LayoutConfig> filterByRatioKey(List<LayoutConfig> origin, int ratioKey) {
        List<LayoutConfig> result = new ArrayList<>();
        for (LayoutConfig config : origin) {
            // Configs match by reduced proportion, so a 600×800 size encodes to 3:4 and matches
            // RATIO_3_4.
            if (CollageLayout.encodeSizeF(config.getSize()) == ratioKey) {
                result.add(config);
            }
        }
        return result;
    }

    public List<LayoutConfig> getConfigsByCountAndRatio(int shapeCount, int ratioKey) {
        getAllConfigs();
        List<LayoutConfig> result = new ArrayList<>();
        // no layout has that many shapes (an empty selection): none
        if (configsByShapeCount.containsKey(shapeCount)) result.addAll(configsByShapeCount.get(shapeCount));

        return filterByRatioKey(result, ratioKey);
    }

    public List<LayoutConfig> getConfigsWithMerged(int shapeCount, int ratioKey, boolean mergeOneShape) {
        List<LayoutConfig> out;
        if (!mergeOneShape) {
            out = getConfigsByCountAndRatio(shapeCount, ratioKey);
        } else {
            getAllConfigs();
            List<LayoutConfig> result = new ArrayList<>();
            // With merging, a one-shape request gets every one-shape config plus the first config
            // of each count from 2 to 12, and then the ratio filter runs. For example, {A, B}
            // under 1 and {C, D} under 3 give A, B, C before filtering. Other counts take the
            // unmerged path.
            if (shapeCount == 1) {
                if (configsByShapeCount.containsKey(1)) result.addAll(configsByShapeCount.get(1));
                for (int i = 2; i <= 12; i++) {
                    Set<LayoutConfig> tmp = configsByShapeCount.get(i);
                    if (tmp != null && tmp.iterator().hasNext()) {
                        result.add(tmp.iterator().next());
                    }
                }
                out = filterByRatioKey(result, ratioKey);
            } else {
                out = getConfigsByCountAndRatio(shapeCount, ratioKey);
            }

        }
        return out;
    }
}
