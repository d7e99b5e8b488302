package com.LorreLio.potobase.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions of one activity. A granted permission calls back at once; otherwise it is
 * requested with code 999, and the activity hands the results to handlePermissionResults.
 */
public class PermissionManager {

    public static final int REQUEST_CODE = 999;

    private final Activity activity;
    private final List<PermissionCallback> pending = new ArrayList<>();

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void request(PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, callback.getPermission())
                == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        pending.add(callback);
        ActivityCompat.requestPermissions(activity, new String[]{callback.getPermission()}, REQUEST_CODE);
    }

    public void handlePermissionResults(Map<String, Integer> results) {
        // A callback may request again, so the answered ones leave the list before any is called.
        List<PermissionCallback> answered = new ArrayList<>();
        for (PermissionCallback callback : new ArrayList<>(pending)) {
            if (results.containsKey(callback.getPermission())) {
                pending.remove(callback);
                answered.add(callback);
            }
        }
        for (PermissionCallback callback : answered) {
            Integer result = results.get(callback.getPermission());
            if (result != null && result == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
