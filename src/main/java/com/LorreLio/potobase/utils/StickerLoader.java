/*
 * Builds sticker bundle lists from two sources: the subfolders of the sticker directory on storage
 * and those of the "stickers" asset folder. Each subfolder's config.json is parsed into a
 * StickerBundle, which then gets its folder name, origin type, a base path and an id. Its image
 * entries are then completed with that id and a path. Any exception stops the scan and returns the
 * bundles gathered so far.
 */
package com.LorreLio.potobase.utils;

import android.text.TextUtils;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.entity.StickerBundle;
import com.LorreLio.potobase.entity.StickerImageInfoBundle;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.network.MaterialRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerLoader {

    /**
     * Created eagerly, so getInstance returns this one object.
     */
    private static StickerLoader instance = new StickerLoader();


    private StickerLoader() {

    }

    public static StickerLoader getInstance() {

        if (instance == null) {
            instance = new StickerLoader();
        }

        return instance;
    }


    public List<StickerBundle> loadLocalStickers() {

        List<StickerBundle> stickerBundles = new ArrayList<StickerBundle>();

        try {
            String dirPath = FileManager.getInstance().getStickerDir();

            File stickerDir = new File(dirPath);

            // A missing directory yields an empty list.
            if (!stickerDir.exists()) {
                return new ArrayList<StickerBundle>();
            }

            // File.list returns null when the path is not a readable directory, and then no
            // bundles are added.
            String[] stickerArray = stickerDir.list();
            if(stickerArray != null){
                for (String groupDir : stickerArray) {
                    File curDir = new File(stickerDir, groupDir);

                    File configFile = new File(curDir, "config.json");

                    StickerBundle stickerBundle = JsonFileReader.readJsonFile(configFile, StickerBundle.class);

                    if (stickerBundle != null) {
                        // The id must be filled in before the image entries below copy it.
                        MaterialRepository.getInstance().fillBundleId(stickerBundle);
                        stickerBundle.setOriginType(MaterialOriginType.OriginType.ORIGIN_FILE);
                        stickerBundle.setName(groupDir);
                        String filePath = "file://" + curDir.getAbsolutePath();
                        stickerBundle.setFilePath(filePath);

                        if (stickerBundle.getImageInfoList() == null && stickerBundle.getReadPaths() != null) {
                            List<StickerImageInfoBundle> imageInfoBundleList = new ArrayList<StickerImageInfoBundle>();
                            for (int i = 0; i < stickerBundle.getReadPaths().size(); i++) {
                                StickerImageInfoBundle imageInfoBundle = new StickerImageInfoBundle();
                                imageInfoBundle.setId(stickerBundle.getId());
                                imageInfoBundle.setPath(stickerBundle.getReadPaths().get(i));
                                imageInfoBundle.setWidth(512); // default
                                imageInfoBundle.setHeight(512);// default
                                imageInfoBundleList.add(imageInfoBundle);
                            }
                            stickerBundle.setImagesInfoList(imageInfoBundleList);
                        } else if (stickerBundle.getImageInfoList() != null) {
                            for (int i = 0; i < stickerBundle.getImageInfoList().size(); i++) {
                                stickerBundle.getImageInfoList().get(i).setId(stickerBundle.getId());
                                stickerBundle.getImageInfoList().get(i).setPath(stickerBundle.getFilePath()
                                        + "/" + stickerBundle.getImageInfoList().get(i).getName());
                            }
                        }
                        stickerBundles.add(stickerBundle);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return stickerBundles;
    }

    public List<StickerBundle> loadAssetStickers() {

        List<StickerBundle> stickerBundles = new ArrayList<StickerBundle>();

        try {
            String[] list;
            try {
                // names of the sticker folders in assets
                list = PotoApplication.getAppContext().getAssets().list("stickers");
                if(list == null)
                    list = new String[0];
            } catch (IOException e) {
                e.printStackTrace();
                list = new String[0];
            }

            List<String> stickerNames = Arrays.asList(list);


            for (int i = 0; i < stickerNames.size(); i++) {
                String groupName = stickerNames.get(i);

                if (TextUtils.isEmpty(groupName)) {
                    continue;
                }

                String stickerDir = "stickers/" + groupName;

                String configPath = stickerDir + "/config.json";
                // readJsonFile takes a File, so the asset config is first copied to a temporary
                // file.
                File configFile = AssetFileUtils.copyAssetToTempFile(configPath);

                StickerBundle stickerBundle = JsonFileReader.readJsonFile(configFile, StickerBundle.class);

                if (stickerBundle != null) {
                    // Ids count from 20000 by position in the asset listing, skipped entries
                    // included, so the third entry gets 20002; adding or reordering folders shifts
                    // the ids.
                    stickerBundle.setId(20000 + i);
                    stickerBundle.setOriginType(MaterialOriginType.OriginType.ORIGIN_ASSET);
                    stickerBundle.setName(groupName);
                    stickerBundle.setFilePath("file:///android_asset/" + stickerDir);

                    if (stickerBundle.getImageInfoList() == null && stickerBundle.getReadPaths() != null) {
                        List<StickerImageInfoBundle> imageInfoBundleList = new ArrayList<StickerImageInfoBundle>();
                        for (int index = 0; index < stickerBundle.getReadPaths().size(); index++) {
                            StickerImageInfoBundle imageInfoBundle = new StickerImageInfoBundle();
                            imageInfoBundle.setId(stickerBundle.getId());
                            imageInfoBundle.setPath(stickerBundle.getReadPaths().get(index));
                            imageInfoBundle.setWidth(512); // default
                            imageInfoBundle.setHeight(512);// default
                            imageInfoBundleList.add(imageInfoBundle);
                        }
                        stickerBundle.setImagesInfoList(imageInfoBundleList);
                    } else if (stickerBundle.getImageInfoList() != null) {
                        for (int index = 0; index < stickerBundle.getImageInfoList().size(); index++) {
                            stickerBundle.getImageInfoList().get(index).setId(stickerBundle.getId());
                            stickerBundle.getImageInfoList().get(index).setPath("file:///android_asset/" + stickerDir
                                    + "/" + stickerBundle.getImageInfoList().get(index).getName());
                        }
                    }
                    stickerBundles.add(stickerBundle);
                }
            }
        } catch (Exception ex) {
            // A failure in any folder ends the loop, and the bundles already added are still
            // returned.
            ex.printStackTrace();
        }

        return stickerBundles;
    }
}
