/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.LorreLio.potobase.utils;

import android.os.Environment;

/**
 * 应用外部存储处理类
 *
 */
public class StorageUtils {

    /** 应用数据所有的分类目录 */
    private final static String resourceDirs[] = new String[] { "filters", "stickers", "fonts" };

    /**
     * A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it returns false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
