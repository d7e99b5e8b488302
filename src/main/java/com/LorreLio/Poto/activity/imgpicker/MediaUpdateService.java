/*
 * Scans the device's external image store on the IntentService worker thread, newest first, and
 * refills imageSink with entries whose files open and report bytes available. It then posts an
 * ImageDataEvent on the shared EventBus. startIfStale is the entry point: it throttles launches
 * through a static timestamp, and each launch runs onHandleIntent for its intent. The service is
 * registered with the EventBus from onCreate until onDestroy. createImageEntity turns the cursor's
 * current row into an ImageEntity by reading columns by their imageProjection positions.
 */
package com.LorreLio.Poto.activity.imgpicker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.LorreLio.Poto.activity.imgpicker.entity.BucketEntity;
import com.LorreLio.Poto.activity.imgpicker.entity.ImageEntity;
import com.LorreLio.Poto.utils.event.EventBus;
import com.LorreLio.Poto.utils.event.ImageDataEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaUpdateService extends IntentService {

    private static final String[] bucketProjection = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * Column order matters: createImageEntity reads columns by index and the sort clause uses
     * index 3. Index 3 must stay DATE_ADDED, and every other index must match the reads below.
     */
    private final String[] imageProjection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT
    };

    /**
     * The scan in onHandleIntent refills imageSink only while this is null.
     */
    private BucketEntity currentBucket = null;

    /**
     * Reads one row at the cursor's current position and returns null when the DATA path is null,
     * so the caller skips that row. getColumnIndexOrThrow throws IllegalArgumentException if a
     * projected column is absent. The nine-argument ImageEntity constructor derives the bucket
     * path from the file's parent directory.
     */
    private ImageEntity createImageEntity(Cursor cursor){

        String id = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[0]));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[1]));
        if ( path == null ){
            return null;
        }

        String name = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[2]));
        long added = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[3]));
        long modified = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[4]));

        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[5]));
        int bucketId = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[6]));

        int width = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[7]));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[8]));

        return new ImageEntity(id,path,name,added,modified,bucketName,bucketId,width,height);
    }


    public MediaUpdateService() {
        super("MediaUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // query all images, newest first
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageProjection,
                null,
                null,
                imageProjection[3]+" DESC");
        // A null cursor ends the run without posting any event.
        if (cursor != null) {
            // Rows load only when the query returned some and no bucket is set. Otherwise
            // imageSink keeps its previous contents, though the event below is still posted.
            if (cursor.getCount() > 0 && currentBucket == null) {

                // Cleared first so that a rescan replaces entries rather than appending
                // duplicates.
                imageSink.clear();

                if (cursor.moveToFirst()) {
                    do {
                        ImageEntity imageEntity = createImageEntity(cursor);
                        if ( null == imageEntity )
                            continue;
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(new File(imageEntity.getUrl()));
                            // Opening the file drops rows whose file is missing or unreadable,
                            // since FileNotFoundException is an IOException caught below. The
                            // available() check drops files that report zero bytes.
                            if ( fis.available() != 0 ) {
                                imageSink.add(imageEntity);
                            }
                        } catch (IOException e) {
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
                    } while (cursor != null && cursor.moveToNext());
                }
            }

            cursor.close();

            // Posted after the cursor is closed whenever the query returned a cursor, even if no
            // rows were loaded, so listeners learn that a scan finished.
            EventBus.getInstance().post(new ImageDataEvent());
        }
    }

    /**
     * Shared by every call in the process; starting at 0 means the first call launches the
     * service.
     */
    private static long lastUpdateTime = 0;
    public static void startIfStale(Context context, boolean single){
        long current = System.currentTimeMillis();
        // Milliseconds: 30 seconds for single, 1,000,000 (about 16.7 minutes) otherwise. Both
        // modes share one timestamp. Example with single: a launch at T sets lastUpdateTime to T,
        // a call at T+20000 is skipped, and a call at T+30001 launches again.
        long threshold = single ? 30000 : 1000000;
        if(current - lastUpdateTime > threshold){
            lastUpdateTime = current;
            context.startService(new Intent(context, MediaUpdateService.class));
        }
    }
}
