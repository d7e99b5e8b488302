/*
 * Holds the device's albums in static state and builds them image by image. addImageToAlbums puts
 * each image into its bucket's album, or into the camera or pictures album when the bucket path
 * ends in that folder, and also into the all-photos album. resetAlbums has to run before any image
 * is added, because it creates the three fixed albums that addImageToAlbums writes to. A second,
 * template set is filled by addTemplateImage after resetTemplateAlbums, and swapTemplateAlbums
 * then makes that set the live one. getAlbums sorts the live list so the fixed albums come first
 * and the rest follow by image count, largest first.
 */
package com.LorreLio.potobase.entity;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AlbumManager {

    /**
     * These are the three fixed albums of the live set, built by resetAlbums with bucket ids -100,
     * -101 and -102. They are also entries in albums and albumsById.
     */
    private static AlbumEntity allPhotosAlbum, cameraAlbum, picturesAlbum;
    /**
     * These are the fixed albums of the template set. resetTemplateAlbums builds them and
     * swapTemplateAlbums sets them back to null.
     */
    private static AlbumEntity templateAllPhotosAlbum, templateCameraAlbum, templatePicturesAlbum;
    public static final String templateDirectory = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_PICTURES).getPath()+"poto_template";
    /**
     * Maps bucket ids to albums and holds the same AlbumEntity objects as the albums list.
     */
    private static HashMap<Integer, AlbumEntity> albumsById = new HashMap<>();
    private static List<AlbumEntity> albums = new ArrayList<>();

    private static HashMap<Integer, AlbumEntity> templateAlbumsById = new HashMap<>();
    private static List<AlbumEntity> templateAlbums = new ArrayList<>();

    /**
     * An image whose bucket path ends with this suffix, such as .../DCIM/Camera, goes to the
     * camera album.
     */
    private static final String cameraFolderSuffix = File.separator + "Camera";
    private static String cameraDirectory = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_DCIM).getAbsolutePath() + cameraFolderSuffix;
    private static String picturesDirectory = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_PICTURES).getAbsolutePath();
    /**
     * Holds a separator plus the last name of the Pictures directory. A bucket path ending with it
     * sends the image to the pictures album.
     */
    private static String picturesFolderName = File.separator + Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_PICTURES).getName();

    /**
     * Guards changes to the album lists and maps. getAlbums, getImagesByBucket and
     * swapTemplateAlbums lock on the class object instead, which is a separate monitor.
     */
    private static final Object lock = new Object();

    public static List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Sorts the list in place and returns the live list itself, so callers see any later additions
     * and reorders.
     */
    public static List<AlbumEntity> getAlbums() {
        synchronized (AlbumManager.class) {
            sortAlbums();
        }
        return albums;
    }

    public static AlbumEntity getAllPhotosAlbum() {
        return allPhotosAlbum;
    }
    /**
     * Takes the fixed albums out, sorts the rest, and then inserts pictures, camera and all-photos
     * at index 0 in that order. The result is all-photos, camera, pictures, followed by the sorted
     * albums.
     */
    private static void sortAlbums() {
        if (albums != null) {
            synchronized (lock) {
                // remove matches through AlbumEntity.equals, which compares bucket ids.
                albums.remove(picturesAlbum);
                albums.remove(cameraAlbum);
                albums.remove(allPhotosAlbum);

                Collections.sort(albums, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareAlbums((AlbumEntity) o1, (AlbumEntity) o2);
                    }

                    public int compareAlbums(AlbumEntity firstVertex, AlbumEntity secondVertex) {
                        // Sorts by image count, largest first. For example, with o1 holding 3
                        // images and o2 holding 7, the result is 7 - 3 = 4, which is positive, so
                        // the 7-image album comes first.
                        return secondVertex.getImageCount() - firstVertex.getImageCount();
                    }
                });
            }

            synchronized (lock) {
                if (picturesAlbum != null) {
                    albums.add(0, picturesAlbum);
                }
                if (cameraAlbum != null) {
                    albums.add(0, cameraAlbum);
                }
                if (allPhotosAlbum != null) {
                    albums.add(0, allPhotosAlbum);
                }
            }
        }
    }

    /**
     * A null name returns the first album after sorting, which is all-photos when it exists, or an
     * empty list when there are no albums. Any other name is parsed as a bucket id: a non-numeric
     * name makes Integer.valueOf throw NumberFormatException, and an album must be registered
     * under that id.
     */
    public static List<ImageEntity> getImagesByBucket(String bucketName) {
        if (bucketName == null) {
            List<AlbumEntity> albums = getAlbums();
            if (albums.size() > 0) {
                return albums.get(0).getImages();
            } else {
                return new ArrayList<>();
            }
        }
        synchronized (AlbumManager.class) {
            return albumsById.get(Integer.valueOf(bucketName)).getImages();
        }
    }

    public static void addImage(ImageEntity image) {
        addImageToAlbums(image);
    }
    /**
     * Routes the image the same way addImageToAlbums does, but into the template set.
     * resetTemplateAlbums must have run first, so that templateAllPhotosAlbum is set.
     */
    public static void addTemplateImage(ImageEntity image) {
        AlbumEntity album = templateAlbumsById.get(image.getBucket().getBucketId());
        if (image != null && image.getBucket() != null && image.getBucket().getPath() != null) {
            if (image.getBucket().getPath().endsWith(cameraFolderSuffix)) {
                if (templateCameraAlbum != null) {
                    album = templateCameraAlbum;
                }
            } else if (image.getBucket().getPath().endsWith(picturesFolderName)) {
                if (templatePicturesAlbum != null) {
                    album = templatePicturesAlbum;
                }
            }
        }

        if (album == null) {
            album = new AlbumEntity(new ArrayList<ImageEntity>(), image.getBucket());
            addTemplateAlbum(album);
        }
        album.addImage(image);
        templateAllPhotosAlbum.addImage(image);
    }
    public static void addImageToAlbums(ImageEntity image) {
        // Starts with the album registered for the bucket's id. The path checks below can only
        // replace it with a fixed album.
        AlbumEntity album = albumsById.get(image.getBucket().getBucketId());
        if (image != null && image.getBucket() != null && image.getBucket().getPath() != null) {
            // A camera or pictures path sends the image to the matching fixed album while that
            // album exists, so such buckets never get an album of their own.
            if (image.getBucket().getPath().endsWith(cameraFolderSuffix)) {
                if (cameraAlbum != null) {
                    album = cameraAlbum;
                }
            } else if (image.getBucket().getPath().endsWith(picturesFolderName)) {
                if (picturesAlbum != null) {
                    album = picturesAlbum;
                }
            }
        }

        // The first image from an unseen bucket creates and registers a new album for that bucket.
        if (album == null) {
            album = new AlbumEntity(new ArrayList<ImageEntity>(), image.getBucket());
            addAlbum(album);
        }
        album.addImage(image);
        // Each image added here also goes into all-photos, so that album's count is the total
        // number of images added.
        allPhotosAlbum.addImage(image);
    }

    /**
     * When the list is null, the whole live set is rebuilt first, which registers the fixed
     * albums, and then this album is added.
     */
    private static void addAlbum(AlbumEntity album) {
        if (albums == null) {
            resetAlbums();
        }
        synchronized (lock) {
            albumsById.put(album.getBucketId(), album);
            albums.add(album);
        }
    }
    private static void addTemplateAlbum(AlbumEntity album) {
        if (templateAlbums == null) {
            resetTemplateAlbums();
        }
        synchronized (lock) {
            templateAlbumsById.put(album.getBucketId(), album);
            templateAlbums.add(album);
        }
    }
    /**
     * Replaces the live map and list with new ones that hold only the three fixed albums, all
     * empty.
     */
    public static void resetAlbums() {
        albumsById = new HashMap<>();
        albums = new ArrayList<>();
        allPhotosAlbum = new AlbumEntity(new ArrayList<ImageEntity>(), new BucketEntity("All Photos", -100, null));
        addAlbum(allPhotosAlbum);
        cameraAlbum = new AlbumEntity(new ArrayList<ImageEntity>(), new BucketEntity("CAMERA", -101,cameraDirectory));
        addAlbum(cameraAlbum);
        picturesAlbum = new AlbumEntity(new ArrayList<ImageEntity>(), new BucketEntity("PICTURES", -102, picturesDirectory));
        addAlbum(picturesAlbum);
    }
    /**
     * When albumsById is null, this only resets the live set and returns false. Otherwise it
     * builds a new template set in the same way as resetAlbums and returns true.
     */
    public static boolean resetTemplateAlbums() {
        if (albumsById == null) {
            resetAlbums();
            return false;
        } else {
            templateAlbumsById = new HashMap<>();
            templateAlbums = new ArrayList<>();
            templateAllPhotosAlbum = new AlbumEntity(new ArrayList<ImageEntity>(), new BucketEntity("All Photos", -100, null));
            addTemplateAlbum(templateAllPhotosAlbum);
            templateCameraAlbum = new AlbumEntity(new ArrayList<ImageEntity>(), new BucketEntity("CAMERA", -101, cameraDirectory));
            addTemplateAlbum(templateCameraAlbum);
            templatePicturesAlbum = new AlbumEntity(new ArrayList<ImageEntity>(), new BucketEntity("PICTURES", -102, picturesDirectory));
            addTemplateAlbum(templatePicturesAlbum);
            return true;
        }
    }

    /**
     * Makes the template set live while holding the class lock. templateAllPhotosAlbum is null
     * afterwards, so resetTemplateAlbums must run again before the next addTemplateImage.
     */
    public static void swapTemplateAlbums() {
        synchronized (AlbumManager.class) {
            albumsById = templateAlbumsById;
            albums = templateAlbums;
            allPhotosAlbum = templateAllPhotosAlbum;
            cameraAlbum = templateCameraAlbum;
            picturesAlbum = templatePicturesAlbum;

            templateAllPhotosAlbum = templateCameraAlbum = templatePicturesAlbum = null;
            templateAlbumsById = templateAlbumsById = null;
        }
    }
}
