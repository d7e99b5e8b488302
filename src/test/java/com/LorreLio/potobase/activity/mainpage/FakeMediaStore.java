/*
 * Plays the "media" content provider in Robolectric tests. install writes one 40 by 30 JPEG per
 * colour into the public DCIM folder, records a row per file and registers the provider. query
 * then serves those rows under MediaStore image column names. The rows live in a static list, so
 * each install replaces what the previous one listed.
 */
package com.LorreLio.potobase.activity.mainpage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: photos written as JPEG files and listed by a "media" provider, the way the
 * device's MediaStore lists them for MediaUpdateService and answers one photo's URI with its row.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * One Object[] per photo, in the column order of query's cursor; shared by install and every
     * provider instance.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Writes one solid-colour photo per colour and registers the provider; returns the files. */
    public static List<File> install(int... colors) throws Exception {
        // Clearing first means a second install lists only its own photos.
        rows.clear();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            files.add(file);
            // Ids run "1", "2", … as strings; both dates are 1000 − i, so photo0 is the newest;
            // every photo sits in bucket "DCIM" with id 7 and a size of 40 by 30. Example: the
            // third colour gives id "3" and dates of 998.
            rows.add(new Object[]{"" + (i + 1), file.getAbsolutePath(), file.getName(), 1000L - i, 1000L - i,
                    "DCIM", 7, 40, 30});
        }
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        return files;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
        String id = uri.getLastPathSegment();
        for (Object[] row : rows) {
            // a content://media/.../<id> URI answers the row of that id; the table answers all rows
            if (!id.matches("\\d+") || row[0].equals(id)) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up; the rows come from install.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are ignored: insert returns null, and delete and update report 0 rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
