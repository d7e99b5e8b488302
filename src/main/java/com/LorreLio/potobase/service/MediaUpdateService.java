/*
 * Scans the device's external image store, loads every usable row into AlbumManager, then posts an
 * EmptyEvent on EventBus. startIfStale is the throttled way to start it, using the static
 * lastUpdateTime to skip requests that come too soon after the last start. onHandleIntent runs on
 * the IntentService worker thread and queries images newest first. It turns each row into an
 * ImageEntity with readImageEntity and adds it either straight to the albums or, when
 * AlbumManager.resetTemplateAlbums returns true, to template albums that are swapped in after the
 * loop.
 */
package com.LorreLio.potobase.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.d.EmptyEvent;
import com.LorreLio.potobase.entity.AlbumManager;
import com.LorreLio.potobase.entity.BucketEntity;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.exif.ExifUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MediaUpdateService extends IntentService {
    private static final String[] bucketProjection = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * readImageEntity picks each column by its position in this array, so reordering it changes
     * which column each field is read from.
     */
    private final String[] imageProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    /**
     * Static so the throttle holds across service instances in one process; starting at 0 means
     * the first call always starts the service.
     */
    private static long lastUpdateTime = 0;
    private BucketEntity cachedBucket = null;

    public MediaUpdateService() {
        super("MediaUpdateService");
    }


    /**
     * Returns null when the row has no file path; onHandleIntent skips such rows.
     */
    private ImageEntity readImageEntity(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[0]));
        String data = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[1]));
        if (data == null) {
            return null;
        }
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[2]));
        long added = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[3]));
        long modified = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[4]));

        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[5]));
        int bucketId = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[6]));

        // Rotated by 90 or 270 degrees: width and height are swapped
        boolean swap = false;
        try {
            // If reading EXIF throws, swap stays false and the sizes are used as they are.
            swap = ExifUtils.getRotationDegrees(data) % 180 != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int width = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[7]));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[8]));

        // A zero width or height from MediaStore is replaced by sizes read from the file itself.
        if (width == 0 || height == 0) {
            int[] size = ImageSizeUtils.getImageSize(data);
            width = size[0];
            height = size[1];
        }

        // Example: a 4000x3000 row whose EXIF says 90 degrees comes out as width 3000, height
        // 4000.
        if (swap) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        return new ImageEntity(id, data, displayName, added, modified, bucketName, bucketId, width, height);
    }

    /**
     * checkTime true uses a 30000 ms window, false a 1000000 ms one. With checkTime true, a call
     * 20 s after the last start is ignored and one 31 s after starts the service. lastUpdateTime
     * is set before the service runs, so a scan that later fails still blocks new starts for the
     * whole window.
     */
    public static void startIfStale(Context context, boolean checkTime) {
        long current = System.currentTimeMillis();
        long duration = 1000000;
        if (checkTime) {
            duration = 30000;

        }
        if (current - lastUpdateTime > duration) {
            lastUpdateTime = current;
            Intent starter = new Intent(context, MediaUpdateService.class);
            context.startService(starter);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's lifetime; onDestroy unregisters before calling
        // super.onDestroy.
        EventBus.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // DATE_ADDED DESC feeds the newest images first, so images are added to the albums in that
        // order.
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null, null, MediaStore.Images.Media.DATE_ADDED.concat(" DESC"));
        if (cursor != null) {
            // Scans only when the store has rows and cachedBucket is null; otherwise the cursor is
            // just closed and the event still posted.
            if ((cursor.getCount() > 0) && (cachedBucket == null)) {
                // The returned flag picks one path for the whole scan: template albums filled and
                // then swapped, or direct adds.
                boolean isRebuild = AlbumManager.resetTemplateAlbums();
                if (cursor.moveToFirst()) {
                    // The loop ends only through the break once moveToNext reports no more rows.
                    while (cursor != null) {
                        ImageEntity imageEntity = readImageEntity(cursor);
                        if (imageEntity != null) {
                            FileInputStream fis = null;
                            try {
                                File photo = new File(imageEntity.getUrl());
                                if (photo.exists()) {
                                    fis = new FileInputStream(photo);
                                    // An existing file reporting zero available bytes is left out;
                                    // a path with no file on disk is still added below.
                                    if (fis.available() != 0) {
                                        if (!isRebuild) {
                                            AlbumManager.addImage(imageEntity);
                                        } else {
                                            AlbumManager.addTemplateImage(imageEntity);

                                        }
                                    }
                                } else {
                                    if (!isRebuild) {
                                        AlbumManager.addImage(imageEntity);
                                    } else {
                                        AlbumManager.addTemplateImage(imageEntity);

                                    }
                                }
                            } catch (IOException e) {
                                // A file that fails to open is logged and skipped; the scan goes
                                // on with the next row.
                                e.printStackTrace();
                            } finally {
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        boolean result = cursor.moveToNext();
                        if (!result) {
                            break;
                        }
                    }
                    if (isRebuild) {
                        // Called once, after every row has gone into the template albums.
                        AlbumManager.swapTemplateAlbums();
                    }
                }

            }
            cursor.close();


            // Posted whenever the query returned a cursor, even if no scan ran; a null cursor
            // posts nothing.
            EventBus.getInstance().post(new EmptyEvent());
        }
    }
}
