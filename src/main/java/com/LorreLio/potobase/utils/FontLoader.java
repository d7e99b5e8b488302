/*
 * Builds lists of FontBundle, each holding FontDir items, from downloaded font folders and from
 * the "fonts" assets directory. It also turns a FontDir into a FontFile or a Typeface. The layout
 * has two levels: a bundle folder with its own config.json contains subfolders, and each subfolder
 * has a config.json describing one font. Asset bundles get 10000 plus their listing index as id,
 * and every FontDir copies its bundle's id. loadFontFile and createTypeface choose between the
 * asset path and the file path according to the FontDir's origin type.
 */
package com.LorreLio.potobase.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.FontBundle;
import com.LorreLio.potobase.entity.FontDir;
import com.LorreLio.potobase.entity.MaterialOriginType.OriginType;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.font.FontFile;
import com.LorreLio.potobase.utils.network.MaterialRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字体素材管理
 */
public class FontLoader {

    private static FontLoader INSTANCE = new FontLoader();
    /**
     * Fetched once when the class is loaded, so the application context must already exist the
     * first time FontLoader is used.
     */
    private static AssetManager assetManager = PotoApplication.getAppContext().getAssets();


    private FontLoader() {

    }

    public static FontLoader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FontLoader();
        }
        return INSTANCE;
    }

    //本地字体素材 文件目录
    public List<FontBundle> loadLocalFonts() {
        List<FontBundle> fonts = new ArrayList<>();
        try {
            String sceneDirPath = FileManager.getInstance().getFontDir();
            File sceneDir2 = new File(sceneDirPath);
            // A missing font directory returns an empty list.
            if (!sceneDir2.exists()) {
                return new ArrayList<>();
            }

            String[] listFileNames = sceneDir2.list();
            for (String subDirName : listFileNames) {
                File subDir = new File(sceneDir2, subDirName);
                // Only subdirectories are treated as bundles; plain files in the font directory
                // are skipped.
                if (subDir.isDirectory()) {
                    File configFile = new File(subDir, "config.json");
                    FontBundle fontBundle = JsonFileReader.readJsonFile(configFile, FontBundle.class);
                    if (fontBundle != null) {
                        MaterialRepository.getInstance().fillBundleId(fontBundle);
                        fontBundle.setOriginType(OriginType.ORIGIN_FILE);
                        fontBundle.setPath("file://" + subDir.getAbsolutePath());

                        // Each subdirectory with a parseable config.json becomes a FontDir. The
                        // bundle's own config.json is a file, so isDirectory skips it here.
                        String[] fontDirNames = subDir.list();
                        List<FontDir> fontDirs = new ArrayList<>();
                        for (String dirFileName : fontDirNames) {
                            File fontDir = new File(subDir, dirFileName);
                            if (fontDir.isDirectory()) {
                                File fontDirConfigFile = new File(fontDir, "config.json");
                                FontDir fontDirTemp = JsonFileReader.readJsonFile(fontDirConfigFile, FontDir.class);
                                if (fontDirTemp != null) {
                                    // FontDir items take their bundle's id, which ties each font
                                    // back to the bundle it came from.
                                    fontDirTemp.setId(fontBundle.getId());
                                    fontDirTemp.setOriginType(OriginType.ORIGIN_FILE);
                                    fontDirTemp.setPath("file://" + fontDir.getAbsolutePath());
                                    fontDirs.add(fontDirTemp);
                                }
                            }
                        }
                        fontBundle.setItems(fontDirs);
                        fonts.add(fontBundle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fonts;
    }

    //本地字体素材assets
    public List<FontBundle> loadAssetFonts() {
        List<FontBundle> fonts = new ArrayList<>();
        String[] fontFileNames;
        try {
            // An IOException or null listing leaves the list empty.
            fontFileNames = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
            fontFileNames = new String[0];
        }
        if (fontFileNames == null)
            fontFileNames = new String[0];
        try {
            List<String> fontFileList = Arrays.asList(fontFileNames);
            for (int i = 0; i < fontFileList.size(); i++) {
                String fontFileName = fontFileList.get(i);
                if (TextUtils.isEmpty(fontFileName))
                    continue;//filter empty
                String appendAssetName = "fonts/" + fontFileName;
                String dirPath = "file:///android_asset/" + appendAssetName;

                // entries with a dot are files, not font directories
                if (appendAssetName.contains(".")) {
                    continue;
                }

                String configFileName = appendAssetName + "/config.json";
                File tempFile = AssetFileUtils.copyAssetToTempFile(configFileName);
                FontBundle fontBundle = JsonFileReader.readJsonFile(tempFile, FontBundle.class);
                if (fontBundle != null) {
                    // The index counts every listing entry, including skipped dotted names, so ids
                    // can have gaps; for example, index 4 gives 10004.
                    int id = i + 10000;
                    fontBundle.setId(id);
                    fontBundle.setOriginType(OriginType.ORIGIN_ASSET);
                    fontBundle.setPath(dirPath);
                    fontBundle.setAssetsPath(appendAssetName);

                    // Lists the bundle folder's own entries. Names containing a dot, such as
                    // "config.json", are skipped below as files.
                    String[] fontDirNames = assetManager.list(appendAssetName);
                    List<FontDir> fontDirs = new ArrayList<>();
                    List<String> dirFileList = Arrays.asList(fontDirNames);

                    for (int j = 0; j < dirFileList.size(); j++) {
                        String dirFileName = dirFileList.get(j);
                        if (TextUtils.isEmpty(dirFileName))
                            continue;
                        String realAssetFile = appendAssetName + "/" + dirFileName;
                        String uriPath = "file:///android_asset/" + realAssetFile;
                        // Bundle names containing a dot were already skipped, so this test in
                        // practice checks only the entry name.
                        if (realAssetFile.contains(".")) {
                            continue;
                        }
                        String fontDirConfig = realAssetFile + "/config.json";
                        // Each font's config.json goes through a temp copy because JsonFileReader
                        // reads a File.
                        File tempFontDirFile = AssetFileUtils.copyAssetToTempFile(fontDirConfig);
                        FontDir fontDirTemp = JsonFileReader.readJsonFile(tempFontDirFile, FontDir.class);
                        if (fontDirTemp != null) {
                            fontDirTemp.setId(fontBundle.getId());
                            fontDirTemp.setOriginType(OriginType.ORIGIN_ASSET);
                            fontDirTemp.setPath(uriPath);
                            fontDirTemp.setAssetsPath(realAssetFile);
                            fontDirs.add(fontDirTemp);
                        }
                    }
                    fontBundle.setItems(fontDirs);
                    fonts.add(fontBundle);
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but bundles completed before it are still returned.
            e.printStackTrace();
        }
        return fonts;
    }

    /**
     * 获取字体
     */
    public static FontFile loadFontFile(FontDir fontDir) {
        // Asset fonts resolve against the assets path, and downloaded fonts against the file URL.
        // For example, assets path "fonts/a/b" with font file "x.ttf" gives "fonts/a/b/x.ttf". A
        // null FontDir or any other origin type returns null.
        FontFile result = null;
        if (fontDir != null) {
            if (OriginType.ORIGIN_ASSET.equals(fontDir.getOriginType())) {
                result = FontFile.fromAsset(fontDir.getAssetsPath() + File.separatorChar + fontDir.getFont().getFile());
            } else if (OriginType.ORIGIN_FILE.equals(fontDir.getOriginType())) {
                result = FontFile.fromPath(fontDir.getPath() + File.separatorChar + fontDir.getFont().getFile());
            }
        }
        return result;
    }

    public static Typeface createTypeface(FontDir fontDir) {
        Typeface result = null;
        if (fontDir != null) {
            if (OriginType.ORIGIN_ASSET.equals(fontDir.getOriginType())) {
                result = Typeface.createFromAsset(assetManager, fontDir.getAssetsPath() + File.separatorChar + fontDir.getFont().getFile());
            } else if (OriginType.ORIGIN_FILE.equals(fontDir.getOriginType())) {
                result = Typeface.createFromFile(Uri.parse(fontDir.getPath() + File.separatorChar + fontDir.getFont().getFile()).getPath());
            }
        }
        return result;
    }

    public static int getFontSize(FontDir fontDir) {
        // A null FontDir falls back to size 25; otherwise the size comes from the font's config.
        return fontDir == null ? 25 : fontDir.getFont().getSize();
    }
}
