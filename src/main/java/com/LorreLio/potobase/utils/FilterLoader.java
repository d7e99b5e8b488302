/*
 * Builds lists of Filter2Bundle from two sources: downloaded filter folders under FileManager's
 * filter directory, and folders under the "filters" assets directory. In each folder, config.json
 * is parsed with JsonFileReader. The bundle is then tagged with its origin type and base path, and
 * registChildren is called on it. Both loaders pass the finished list to
 * BitmapNativeManager.preload before returning it. Ids for downloaded filters come from
 * MaterialRepository.fillBundleId, while asset filters get 30000 plus their position in the asset
 * listing.
 */
package com.LorreLio.potobase.utils;

import android.text.TextUtils;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.editor.utils.BitmapNativeManager;
import com.LorreLio.potobase.entity.Filter2Bundle;
import com.LorreLio.potobase.entity.MaterialOriginType.OriginType;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.network.MaterialRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滤镜素材管理
 */
public class FilterLoader {

    private static FilterLoader INSTANCE = new FilterLoader();

    private boolean loaded = false;

    private FilterLoader() {
    }

    public static FilterLoader getInstance() {
        if (INSTANCE == null)
            INSTANCE = new FilterLoader();
        return INSTANCE;
    }

    //本地滤镜材料 文件目录
    public List<Filter2Bundle> loadLocalFilters() {
        List<Filter2Bundle> filters = new ArrayList<>();
        try {
            String sceneDirPath = FileManager.getInstance().getFilterDir();
            File sceneDir2 = new File(sceneDirPath);
            // A missing directory returns a new empty list without calling preload.
            if (!sceneDir2.exists()) {
                return new ArrayList<>();
            }

            String[] listFileNames = sceneDir2.list();
            // File.list returns null when the path is not a readable directory, so that case
            // produces an empty list.
            if (listFileNames != null) {
                for (String filtersFileName : listFileNames) {
                    File filterDir = new File(sceneDir2, filtersFileName);
                    File configFile = new File(filterDir, "config.json");
                    Filter2Bundle filterBundle = JsonFileReader.readJsonFile(configFile, Filter2Bundle.class);
                    // Only entries whose config.json parses to a bundle are kept.
                    if (filterBundle != null) {
                        MaterialRepository.getInstance().fillBundleId(filterBundle);
                        filterBundle.setOriginType(OriginType.ORIGIN_FILE);
                        filterBundle.setFilePath("file://" + filterDir.getAbsolutePath());
                        filterBundle.registChildren();
                        filters.add(filterBundle);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but bundles parsed before it are still preloaded and
            // returned.
            e.printStackTrace();
        }
        BitmapNativeManager.getInstance().preload(filters);
        return filters;
    }

    //本地滤镜材料assets
    public List<Filter2Bundle> loadAssetFilters() {
        List<Filter2Bundle> filters = new ArrayList<>();
        String[] filtersFileNames;
        try {
            // An IOException or null listing falls back to an empty array, so an empty list is
            // preloaded and returned.
            filtersFileNames = PotoApplication.getAppContext().getAssets().list("filters");
        } catch (IOException e) {
            e.printStackTrace();
            filtersFileNames = new String[0];
        }
        if (filtersFileNames == null)
            filtersFileNames = new String[0];
        try {
            List<String> filterFileList = Arrays.asList(filtersFileNames);
            for (int i = 0; i < filterFileList.size(); i++) {
                String filtersFileName = filterFileList.get(i);
                if (TextUtils.isEmpty(filtersFileName))
                    continue;//filter empty
                String appendAssetName = "filters/" + filtersFileName;
                File tempFile = AssetFileUtils.copyAssetToTempFile(appendAssetName + "/config.json");
                Filter2Bundle filterBundle = JsonFileReader.readJsonFile(tempFile, Filter2Bundle.class);
                if (filterBundle != null) {
                    // An empty fullname falls back to the short name.
                    if (TextUtils.isEmpty(filterBundle.getFullname()))
                        filterBundle.setFullname(filterBundle.getName());

                    // The id uses the index in the raw asset listing, so skipped or unparseable
                    // entries still use up numbers; for example, the third entry always gets
                    // 30002. Ids therefore depend on listing order.
                    int id = 30000 + i;
                    filterBundle.setId(id);

                    filterBundle.setOriginType(OriginType.ORIGIN_ASSET);
                    // Both a file URL for URI loaders and a plain asset path for AssetManager
                    // access are stored.
                    filterBundle.setFilePath("file:///android_asset/" + appendAssetName);
                    filterBundle.setAssetsPath(appendAssetName);
                    filterBundle.registChildren();
                    filters.add(filterBundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BitmapNativeManager.getInstance().preload(filters);
        return filters;
    }
}
