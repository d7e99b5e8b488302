/*
 * Base receiver for SaverService results: it turns each broadcast into onSaveSucceeded with the
 * saved path or onSaveFailed with an error text.
 */
package com.LorreLio.potobase.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

public abstract class SaverReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String path = intent.getStringExtra("SaverPath");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A path whose file is missing counts as a failure; a success broadcast from
            // SaverService sets no ERROR extra, so the message then ends in the word null.
            if (file.exists()) {
                onSaveSucceeded(path);
            } else {
                onSaveFailed("file not exsit+\n" + intent.getStringExtra("ERROR"));
            }

        } else {
            onSaveFailed(intent.getStringExtra("ERROR"));
        }

    }

    public abstract void onSaveFailed(String error);

    public abstract void onSaveSucceeded(String path);

}
