/*
 * Describes a sticker set by name, cover image and image file names. It turns those names into
 * absolute paths under the app's "stickers" directory, where each set sits in a subfolder named
 * after the set. getReadPaths builds the image paths and caches them in fullImagePaths, while
 * getFileCover builds the cover File anew on every call.
 */
package com.LorreLio.Poto.entity;

import android.content.Context;

import com.LorreLio.Poto.utils.StorageUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 贴纸
 */
public class StickerBundle implements Serializable {
    String name;
    String cover;
    List<String> images;
    List<String> fullImagePaths;//在某一个目录的全路径

    public StickerBundle() {
    }

    public StickerBundle(String name, String cover, List<String> images) {
        this.name = name;
        this.cover = cover;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    public String toString() {
        return "StickerBundle{" +
                "name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", images=" + images +
                '}';
    }

    public List<String> getReadPaths(Context context) {
        // Reuses the cached list only while its size matches images; images must not be null.
        if (fullImagePaths != null && fullImagePaths.size() == images.size())
            return fullImagePaths;
        String prefix = StorageUtils.getAbsolutePath(StorageUtils.getDir(context, "stickers"));

        fullImagePaths = new ArrayList<>();
        for (String image : images) {
            // For name "cats" and image "a.png", this gives <stickers dir>/cats/a.png.
            fullImagePaths.add(prefix + File.separatorChar + name + File.separatorChar + image);
        }
        return fullImagePaths;
    }

    public File getFileCover(Context context) {
        String prefix = StorageUtils.getAbsolutePath(StorageUtils.getDir(context, "stickers"));

        // The File is built from names only; whether it exists is not checked here.
        return new File(prefix + File.separatorChar + name + File.separatorChar + cover);
    }

}
