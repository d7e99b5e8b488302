/*
 * Launches the camera activity with an output file in the current bucket folder. It then turns the
 * captured file into an ImageEntity, puts it at the front of the bucket's image list and adds it
 * to the collector. startCamera returns the file path, and the caller must keep it and pass it to
 * onCameraResult, because the helper does not store it. Count changes and rejections go out
 * through the PickerListener, which setListener can swap.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.MediaFileUtils;
import com.LorreLio.potobase.utils.exif.ExifUtils;
import com.prilalio.PotoCameraActivity;

import java.io.File;
import java.io.IOException;

public class CameraCaptureHelper {
    private PickerListener listener;
    private ImageCollector collector;
    private BucketManager bucketManager;
    private Context context;

    public void notifyBucketManager() {
        listener.onBucketChanged(bucketManager);
    }

    public boolean hasNoContext() {
        return context == null;
    }

    public ImageCollector getCollector() {
        return collector;
    }

    public BucketManager getBucketManager() {
        return bucketManager;
    }

    public CameraCaptureHelper(Context context, PickerListener listener, ImageCollector collector) {
        this.context = context;
        this.listener = listener;
        this.collector = collector;
        this.bucketManager = new BucketManager();
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
        // Pushes the current selection count to the new listener straight away, so it starts in
        // sync.
        notifyCountChanged();
    }

    public PickerListener getListener() {
        return listener;
    }

    public void notifyCountChanged() {
        if (listener != null) listener.onCountChanged(collector.getImages().size());
    }

    public String startCamera(Fragment caller) {
        String tmpPath = null;
        if (!hasNoContext()) {
            Intent intent = new Intent(context, PotoCameraActivity.class);
            // Goes on only when some activity resolves the intent; otherwise no file is created
            // and null is returned.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                File photo = null;
                try {
                    photo = MediaFileUtils.createPictureFile(
                            // Save the taken picture under the same bucket with select pictures
                            bucketManager.getCurrentBucketPath(),
                            MediaFileUtils.timestampFileName());
                } catch (IOException e) {
                    // If the file cannot be created, photo stays null and the camera is not
                    // started.
                    e.printStackTrace();
                }

                if (photo != null) {
                    tmpPath = MediaFileUtils.getPath(photo);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    if (caller == null) {
                        // With no fragment caller, the camera is launched only when the context is
                        // an Activity. For any other context nothing starts, yet the temp path is
                        // still returned.
                        if (context instanceof Activity){
                            ((Activity) context ).startActivityForResult(intent,10);
                        }
                    } else caller.startActivityForResult(intent, 10);
                }
            }
        }
        return tmpPath;
    }

    public void onCameraResult(int requestCode, int resultCode, Intent data, String tmpPath) {
        // Request code 10 must match the one startCamera uses. Cancelled captures, or a null
        // context, are ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && !hasNoContext()) {
            if (!TextUtils.isEmpty(tmpPath)) {
                File photoFile = new File(tmpPath);
                MediaFileUtils.scanMedia(context, photoFile);
                long createdAt = System.currentTimeMillis();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Don't actually decode the image
                // just read the bounds the image contains
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(tmpPath, options);
                int width = options.outWidth;
                int height = options.outHeight;
                int rotate = ExifUtils.getExifRotation(photoFile.getPath());
                // A rotation of 90 or 270 swaps the axes: a 4000x3000 file tagged 90 becomes width
                // 3000 and height 4000.
                if (rotate % 180 != 0) {
                    width = height;
                    height = options.outWidth;
                }
                // For /a/b/c.jpg the split yields "", a, b and c.jpg, so the bucket name is b. A
                // path with no separator gives an empty name.
                String[] splits = tmpPath.split(File.separator);
                int fileNameSlashIndex = tmpPath.lastIndexOf(File.separator);
                ImageEntity imageEntity = new ImageEntity(null,
                        photoFile.getPath(),
                        tmpPath.substring(fileNameSlashIndex < 0 ? 0 : fileNameSlashIndex),
                        createdAt,
                        createdAt,
                        splits.length > 1 ? splits[splits.length - 2] : "",
                        0,
                        width,
                        height,
                        photoFile.getParent());
                // Inserted at index 0 so the new photo heads the bucket list. notifyCountChanged
                // then reports the collector's count, which this insert does not change.
                bucketManager.getImages().add(0, imageEntity);
                notifyCountChanged();
                // The view passed is null because the photo has no grid cell. The collector may
                // still reject the photo if it is full.
                collector.add(null, imageEntity, new ImageCollector.CollectorListener() {
                    @Override
                    public void onFull() {
                    }

                    @Override
                    public void onAdded(int count) {
                        if (listener != null) listener.onCountChanged(count);
                    }

                    @Override
                    public void onRemoved(int count) {
                        if (listener != null) listener.onCountChanged(count);
                    }

                    @Override
                    public void onRejected() {
                        // A rejection is reported through onItemAdded with the collector's limit.
                        if (listener != null) listener.onItemAdded(collector.getLimit());
                    }
                });

            }
        }
    }
}
