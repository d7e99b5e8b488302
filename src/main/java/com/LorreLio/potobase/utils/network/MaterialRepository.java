/*
 * Turns a server material catalogue into lists of sticker, filter and font bundles.
 * preloadMaterials fetches the catalogue on the RxJava io scheduler and passes each JSON result to
 * FileManager.JsonFileSaver for writing to disk; every outcome is only logged. Each load method
 * calls readCachedJson, parses the text with Gson into nested maps and walks data → (sticker |
 * filter | label) → list. It then converts each entry with its matching parse method. fillBundleId
 * reuses those loaders to copy a server id onto a bundle whose identity matches. Nothing is kept
 * in memory, so every load reads and parses the file again.
 */
package com.LorreLio.potobase.utils.network;

import android.util.Log;

import com.LorreLio.potobase.entity.Filter2Bundle;
import com.LorreLio.potobase.entity.FontBundle;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.entity.ParentBundle;
import com.LorreLio.potobase.entity.StickerBundle;
import com.LorreLio.potobase.shop.model.MaterialApiService;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.exif.UiUtils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在FileManager的基础上, 添加从文件读取本地json, 解析获得素材包等逻辑
 */
public class MaterialRepository {

    // 缓存到本地的json文件名
    private static final String FILE_SERVER_PREALL_JSON = "file_server_json_preall.json";

    /**
     * 单例模式，返回单例对象
     * 使用静态内部类
     */
    public static MaterialRepository getInstance() {
        // The holder class is initialised on first access, so the single instance is created
        // lazily and only once, through the JVM's class initialisation.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder单例类
     */
    private static class SingletonHolder {
        private static MaterialRepository INSTANCE = new MaterialRepository();
    }



    /**
     * 预下载素材
     */
    public static void preloadMaterials() {
        MaterialApiService mMaterialApiService = RESTfulFactory.getInstance().createJson(MaterialApiService.class);
        // The request runs on the io scheduler and its callbacks run on the Android main thread.
        // The method returns at once and gives its caller no result or completion signal.
        mMaterialApiService.getPreAll(60, 20404, 1).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed request is only logged, and nothing is written to disk.
                    Log.e("RequestDataUtils", "---getPreAll onError: " + e);
                }

                @Override
                public void onNext(JSONObject json) {
                    // Each emitted JSON object starts its own save, so several emissions would
                    // each write to the same file name in turn.
                    saveJson(json);
                }

                public void saveJson(JSONObject needJson) {
                    // The save is a second, separate subscription started from onNext. Its path
                    // and errors are only logged and never reach the caller of preloadMaterials.
                    new FileManager.JsonFileSaver(needJson, FILE_SERVER_PREALL_JSON).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {

                            @Override
                            public void onCompleted() {
                                Log.i("RequestDataUtils", "---WrightJsonToDiscObservable onCompleted ");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("RequestDataUtils", "---WrightJsonToDiscObservable onError: " + e);
                            }

                            @Override
                            public void onNext(String path) {
                                Log.i("RequestDataUtils", "---WrightJsonToDiscObservable path" + path);
                            }
                        });
                }
            });
    }

    /**
     * 将缓存的json转化为List<StickerBundle>，并返回
     */
    public List<StickerBundle> loadStickerBundles() {
        /**
         * 获取贴纸bundle列表
         */
        List<StickerBundle> list = new ArrayList<>();

        //读取已存在的json数据
        String jsonStrng = readCachedJson();

        // Gson returns nested JSON objects in a raw Map as LinkedTreeMap and arrays as List, which
        // the casts below rely on. When the file is missing, readCachedJson returns an empty
        // string, fromJson returns null, and the null check yields an empty list.
        Map gsonMap = new Gson().fromJson(jsonStrng, Map.class);
        List<LinkedTreeMap<String, Object>> stickerBundles = null;

        // Each level must exist and be a JSON object, and list must be an array of objects. A
        // missing key at any level leaves stickerBundles null, so an empty list is returned.
        if (gsonMap != null && gsonMap.containsKey("data")) {
            LinkedTreeMap<String, Object> dataTreeMap = (LinkedTreeMap<String, Object>) gsonMap.get("data");
            if (dataTreeMap.containsKey("sticker")) {
                LinkedTreeMap<String, Object> stickerTreeMap = (LinkedTreeMap<String, Object>) dataTreeMap.get("sticker");
                if (stickerTreeMap.containsKey("list")) {
                    stickerBundles = (List<LinkedTreeMap<String, Object>>) stickerTreeMap.get("list");
                }
            }
        }

        // Entries keep their server order. Only JSON null entries, which parse to null, are
        // skipped.
        if (stickerBundles != null) {
            for (int i = 0; i < stickerBundles.size(); i++) {
                StickerBundle bundle = parseStickerBundle(stickerBundles.get(i));
                if (bundle != null) {
                    list.add(bundle);
                }
            }
        }

        return list;
    }

    /**
     * 将传入的treeMap中存储的贴纸信息，转化为StickerBundle对象
     */
    private StickerBundle parseStickerBundle(LinkedTreeMap<String, Object> treeMap) {
        if (treeMap == null) {
            return null;
        }

        // Every bundle built here is marked as coming from the server. bundleId becomes the
        // identity that fillBundleId matches on. The id goes through toInteger because Gson parses
        // untyped numbers as Double, so 12 arrives as 12.0.
        StickerBundle bundle = new StickerBundle();
        bundle.setOriginType(MaterialOriginType.OriginType.ORIGIN_SERVER);
        bundle.setIdentity(UiUtils.getInstance().toStringOrEmpty(treeMap.get("bundleId")));
        bundle.setIcon(UiUtils.getInstance().toStringOrEmpty(treeMap.get("icon")));
        bundle.setId(UiUtils.getInstance().toInteger(treeMap.get("id")));
        bundle.setName(UiUtils.getInstance().toStringOrEmpty(treeMap.get("displayName")));
        return bundle;
    }

    /**
     * 将bundle传入的bundle文件的identity值，对比缓存json中的值，查出的同值项，将id赋值
     */
    public void fillBundleId(ParentBundle transferebundle) {
        /**
         * 首先预防空值
         */
        if (transferebundle == null) {
            return;
        }
        // A null identity also ends the method with the bundle unchanged, because equals is called
        // on it below.
        if (transferebundle.getIdentity() == null) {
            return;
        }
        /**
         * 区分bundle类型
         */
        List<? extends ParentBundle> localBundleList = null;
        // The runtime type decides which catalogue node is read: FontBundle → label, StickerBundle
        // → sticker, Filter2Bundle → filter. Any other ParentBundle subtype leaves the list null
        // and the id unchanged. Each branch reads and parses the whole cache file again.
        if (transferebundle instanceof FontBundle) {
            localBundleList = loadFontBundles();
        } else if (transferebundle instanceof StickerBundle) {
            localBundleList = loadStickerBundles();
        } else if (transferebundle instanceof Filter2Bundle) {
            localBundleList = loadFilterBundles();
        }
        /**
         * 从对应bundle的清单列表中，比较参数的identity值
         */
        if (localBundleList != null) {
            for (int i = 0; i < localBundleList.size(); i++) {
                // Only the first entry with an equal identity is used, and later duplicates are
                // ignored. If none matches, the id stays as it was. For example, identity "abc"
                // matching the third entry, whose id is 42, sets id 42 and returns.
                if (transferebundle.getIdentity().equals(localBundleList.get(i).getIdentity())) {
                    transferebundle.setId(localBundleList.get(i).getId());
                    return;
                }
            }
        }
    }


    /**
     * 将缓存的json转化为List<Filter2Bundle>，并返回
     */
    public List<Filter2Bundle> loadFilterBundles() {
        /**
         * 获取bundle列表
         */
        List<Filter2Bundle> list = new ArrayList<>();

        //读取已存在的json数据
        String jsonStrng = readCachedJson();

        Map gsonMap = new Gson().fromJson(jsonStrng, Map.class);
        List<LinkedTreeMap<String, Object>> labelItemTreeMaps = null;

        // This is the same walk as in loadStickerBundles, but along the data → filter → list path.
        if (gsonMap != null && gsonMap.containsKey("data")) {
            LinkedTreeMap<String, Object> dataTreeMap = (LinkedTreeMap<String, Object>) gsonMap.get("data");
            if (dataTreeMap.containsKey("filter")) {
                LinkedTreeMap<String, Object> labelTreeMap = (LinkedTreeMap<String, Object>) dataTreeMap.get("filter");
                if (labelTreeMap.containsKey("list")) {
                    labelItemTreeMaps = (List<LinkedTreeMap<String, Object>>) labelTreeMap.get("list");
                }
            }
        }

        if (labelItemTreeMaps != null) {
            for (int i = 0; i < labelItemTreeMaps.size(); i++) {
                Filter2Bundle bundle = parseFilterBundle(labelItemTreeMaps.get(i));
                if (bundle != null) {
                    list.add(bundle);
                }
            }
        }

        return list;
    }

    /**
     * 将传入的treeMap中存储的滤镜信息，转化为Filter2Bundle对象
     */
    private Filter2Bundle parseFilterBundle(LinkedTreeMap<String, Object> treeMap) {
        if (treeMap == null) {
            return null;
        }

        Filter2Bundle bundle = new Filter2Bundle();
        bundle.setOriginType(MaterialOriginType.OriginType.ORIGIN_SERVER);
        bundle.setIdentity(UiUtils.getInstance().toStringOrEmpty(treeMap.get("bundleId")));
        bundle.setIcon(UiUtils.getInstance().toStringOrEmpty(treeMap.get("icon")));
        bundle.setId(UiUtils.getInstance().toInteger(treeMap.get("id")));
        bundle.setName(UiUtils.getInstance().toStringOrEmpty(treeMap.get("displayName")));
        // Both name and fullname are filled from displayName; the entry supplies no separate full
        // name.
        bundle.setFullname(UiUtils.getInstance().toStringOrEmpty(treeMap.get("displayName")));
        return bundle;
    }

    /**
     * 将缓存的json转化为List<FontBundle>，并返回
     */
    public List<FontBundle> loadFontBundles() {
        /**
         * 获取bundle列表
         */
        List<FontBundle> list = new ArrayList<>();

        //读取已存在的json数据
        String jsonStrng = readCachedJson();

        Map gsonMap = new Gson().fromJson(jsonStrng, Map.class);
        List<LinkedTreeMap<String, Object>> labelItemTreeMaps = null;

        if (gsonMap != null && gsonMap.containsKey("data")) {
            LinkedTreeMap<String, Object> dataTreeMap = (LinkedTreeMap<String, Object>) gsonMap.get("data");
            // Fonts are read from the node keyed label under data.
            if (dataTreeMap.containsKey("label")) {
                LinkedTreeMap<String, Object> labelTreeMap = (LinkedTreeMap<String, Object>) dataTreeMap.get("label");
                if (labelTreeMap.containsKey("list")) {
                    labelItemTreeMaps = (List<LinkedTreeMap<String, Object>>) labelTreeMap.get("list");
                }
            }
        }

        if (labelItemTreeMaps != null) {
            for (int i = 0; i < labelItemTreeMaps.size(); i++) {
                FontBundle bundle = parseFontBundle(labelItemTreeMaps.get(i));
                if (bundle != null) {
                    list.add(bundle);
                }
            }
        }

        return list;
    }

    /**
     * 将传入的treeMap中存储的字体信息，转化为FontBundle对象
     */
    private FontBundle parseFontBundle(LinkedTreeMap<String, Object> treeMap) {
        if (treeMap == null) {
            return null;
        }

        FontBundle bundle = new FontBundle();
        bundle.setOriginType(MaterialOriginType.OriginType.ORIGIN_SERVER);
        bundle.setIdentity(UiUtils.getInstance().toStringOrEmpty(treeMap.get("bundleId")));
        bundle.setIcon(UiUtils.getInstance().toStringOrEmpty(treeMap.get("icon")));
        bundle.setId(UiUtils.getInstance().toInteger(treeMap.get("id")));
        bundle.setName(UiUtils.getInstance().toStringOrEmpty(treeMap.get("displayName")));
        return bundle;
    }

    /**
     * 从本地局部的缓存路径读取已经被缓存的json文件，并返回得到的json
     * 如果没有该文件, 返回空字串
     */
    public static String readCachedJson() {
        // The result stays empty when the file is missing or reading fails, because it is only
        // replaced after the whole file has been read and the reader closed.
        String result = "";
        // The path comes from FileManager.getPreallJsonPath(); FILE_SERVER_PREALL_JSON is not used
        // here.
        File f = new File(FileManager.getPreallJsonPath());
        if (f.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String readline = "";
                StringBuilder sb = new StringBuilder();
                while ((readline = br.readLine()) != null) {
                    // A newline is added after every line, including the last, so non-empty text
                    // always ends with "\n". The JSON parser treats these breaks as whitespace.
                    sb.append(readline).append("\n");
                }
                br.close();
                String content = sb.toString();
                result = content;
            } catch (FileNotFoundException e) {
                // Errors are only printed. Callers then get the empty string and, through it,
                // empty bundle lists.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;

    }

}
