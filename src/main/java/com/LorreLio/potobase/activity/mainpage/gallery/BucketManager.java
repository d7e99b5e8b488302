/*
 * Holds the album folder currently chosen in the gallery, where null stands for "all photos". Each
 * getter falls back to the all-photos equivalent when no folder is set: every image, the localized
 * "all photos" name, a null path, or the all-photos album.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.AlbumEntity;
import com.LorreLio.potobase.entity.AlbumManager;
import com.LorreLio.potobase.entity.ImageEntity;

import java.io.Serializable;
import java.util.List;

public class BucketManager implements Serializable {

    private AlbumEntity mCurrentFolder;

    public List<AlbumEntity> getBuckets() {
        return AlbumManager.getAlbums();
    }

    public List<ImageEntity> getImages() {
        // A null bucket name asks AlbumManager for the images of all buckets.
        return mCurrentFolder == null ? AlbumManager.getImagesByBucket((String) null) : mCurrentFolder.getImages();
    }

    public String getCurrentFolderName() {
        return mCurrentFolder == null ? AppContext.getString(R.string.allphotos) : mCurrentFolder.getBucketName();
    }

    public String getCurrentBucketPath() {
        return mCurrentFolder == null ? null : mCurrentFolder.getPath();
    }

    /**
     * Passing null returns the manager to the all-photos state.
     */
    public void setCurrentFolder(AlbumEntity entity) {
        mCurrentFolder = entity;
    }

    public AlbumEntity getCurrentFolder() {
        return mCurrentFolder == null ? AlbumManager.getAllPhotosAlbum() : mCurrentFolder;
    }
}
