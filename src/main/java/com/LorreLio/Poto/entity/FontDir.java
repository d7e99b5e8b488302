/*
 * Holds a font's directory path and its Font record. On first request it derives a file name from
 * the font's file and caches it in fileName.
 */
package com.LorreLio.Poto.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FontDir implements Serializable {
    @Expose
    String path;
    @Expose
    Font font;
    @Expose
    String fileName;

    @Override
    public String toString() {
        return "FontDir{" +
                "path='" + path + '\'' +
                ", font=" + font +
                '}';
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Font getFont() {
        return font;
    }

    @NonNull
    public String getFileName() {
        // Computed only while fileName is null; after that the cached value is returned.
        if (fileName == null) {
            String fullFileName = getFont() != null ? getFont().getFile() : null;
            if (getFont() != null && !TextUtils.isEmpty(fullFileName)) {
                // Cuts at the first dot, so "Sans.Bold.ttf" gives "Sans". A leading dot gives an
                // empty string, which falls through to "unknown".
                int index = fullFileName.indexOf('.');
                if (index >= 0) {
                    fileName = fullFileName.substring(0, index);
                }
            }
            // A null font, an empty or dotless file, or a leading dot all end here as "unknown",
            // so the method never returns null.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "unknown";
            }
        }
        return fileName;
    }
}
