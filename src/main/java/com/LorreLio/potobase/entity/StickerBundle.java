/*
 * Describes a sticker pack: its name, cover file name, the list of image file names along with a
 * fuller per-image info list, and the folder or assets path holding them. getReadPaths and
 * getCoverUri join the folder path with those names to give readable locations, and getReadPaths
 * keeps its list between calls.
 */
package com.LorreLio.potobase.entity;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerBundle extends ParentBundle implements Serializable {
    private String name;
    private String cover;
    private List<String> images;
    private List<StickerImageInfoBundle> images2;
    private List<String> fullImagePaths;
    private String filePath;
    private String assetsPath;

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

    public List<StickerImageInfoBundle> getImageInfoList(){
        return images2;
    }

    public void setImagesInfoList(List<StickerImageInfoBundle> images2) {
        this.images2 = images2;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Builds each path as filePath, the separator, then the image name, so "/data/pack" and
     * "s1.png" give "/data/pack/s1.png". The cached list is rebuilt only when it is absent or its
     * size differs from images, so swapping images for a list of the same size keeps the earlier
     * paths.
     */
    public List<String> getReadPaths() {
        if(fullImagePaths == null || fullImagePaths.size()!=images.size()) {
           fullImagePaths = new ArrayList<>();
           for(String image:images) {
               fullImagePaths.add(filePath+File.separatorChar+image);
           }
        }

        return fullImagePaths;
    }

    /**
     * Joins filePath and the cover name with the file separator and parses the result, so
     * "/data/pack" and "c.png" give "/data/pack/c.png".
     */
    public Uri getCoverUri() {
        return Uri.parse(filePath + File.separator+cover);
    }

    @Override
    public String toString() {
        return "StickerBundle{" +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", images=" + images +
                ", images2=" + images2 +
                ", fullImagePaths=" + fullImagePaths +
                ", filePath='" + filePath + '\'' +
                ", assetsPath='" + assetsPath + '\'' +
                "originType=" + getOriginType() +
                ", id=" + getId() +
                ", icon='" + getIcon() + '\'' +
                ", identity='" + getIdentity() + '\'' +
                '}';
    }
}
