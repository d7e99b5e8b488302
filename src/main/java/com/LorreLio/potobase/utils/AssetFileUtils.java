/*
 * Copies one file from the app's assets into a new temporary file, so that code which reads a
 * java.io.File, such as the JSON config readers, can parse asset content.
 */
package com.LorreLio.potobase.utils;

import com.LorreLio.potobase.base.PotoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 内部读取文件
 */
public class AssetFileUtils {
    /**
     * Returns null for a null path. Otherwise it returns a freshly created temp file, and the
     * caller is responsible for deleting it.
     */
    public static File copyAssetToTempFile(final String filePath) throws IOException {
        if (filePath != null) {
            File outFile = File.createTempFile("prefix", "suffix");
            InputStream myInput = PotoApplication.getAppContext().getAssets().open(filePath);
            FileOutputStream myOutput = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
            return outFile;
        }
        return null;
    }
}
