/*
 * Builds picture files for the camera and hands them to the media scanner.
 * createDefaultPictureFile names a file by the current time and puts it in the shared pictures
 * folder. createPictureFile makes the folder and the file when they are missing, and scanMedia is
 * for use after the picture has been written.
 */
package com.LorreLio.potobase.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for new camera pictures, and telling the media store about them.
 */
public class MediaFileUtils {

    /**
     * The time is only to the second, so two calls within the same second give the same name.
     */
    public static String timestampFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * An empty file named name in dir, or in the pictures folder when dir is null.
     */
    public static File createPictureFile(String dir, String name) throws IOException {
        File folder = dir != null ? new File(dir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can't create " + folder);
        }
        File file = new File(folder, name);
        // An existing file is returned as it is, not emptied, so a repeated name reuses that file
        // instead of failing.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can't create " + file);
        }
        return file;
    }

    public static File createDefaultPictureFile() throws IOException {
        return createPictureFile(null, timestampFileName());
    }

    public static String getPath(File file) {
        return file.getAbsolutePath();
    }

    public static void scanMedia(Context context, File file) {
        // No MIME types and no completion callback are passed, so the scanner works out the type
        // itself and the caller is never told when it finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
