/*
 * Holds a set of strings; the constructor keeps the passed set itself, and toString prints it.
 */
package com.LorreLio.potobase.d;

import java.util.HashSet;

public class ImagePickerUrls {
    private HashSet<String> urls = new HashSet<>();

    public ImagePickerUrls(HashSet<String> urlSet) {
        urls = urlSet;
    }

    @Override
    public String toString() {
        return "EvImagePicker{" +
                "mUrlSet=" + urls +
                '}';
    }
}
