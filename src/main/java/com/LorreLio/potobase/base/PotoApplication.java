/*
 * Application subclass that stores itself in a static field on creation and holds process-wide
 * state such as the isInForeground flag that BaseActivity reads and writes. onCreate sets up the
 * Facebook SDK, initialises Realm, installs the default Realm configuration, runs the
 * version-change check and initialises ads. A second Realm file for layouts is opened on demand
 * through getLayoutRealm. The device UUID is resolved once per process, first from preferences and
 * otherwise from system identifiers, and is then saved so later runs read the same value.
 */
package com.LorreLio.potobase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;

import cn.beltevo.serialization.entity.SeriLibraryModule;

import com.LorreLio.potobase.utils.FeedbackUtils;
import com.LorreLio.potobase.utils.ad.AdUtil;
import com.LorreLio.potobase.utils.image.picasso.MemoryCache;
import com.LorreLio.potobase.utils.realm.AppRealmMigration;
import com.caverock.androidsvg.SVGLibraryModule;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

public class PotoApplication extends MultiDexApplication {

    public static PotoApplication instance;
    public static boolean isInForeground = false;
    public static int activityCount = 0;
    public static HashMap<Integer, HashMap<String, String>> cacheMap = new HashMap<>();

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isLowMemoryDevice() {
        return ((MemoryCache.calculateCacheSizeFraction(AppContext.getAppContext(), 1f) > 68157440));
    }

    /**
     * This is true below API 18, or whenever isLowMemoryDevice() is false, so on API 21 only the
     * memory check decides.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < 18 || !isLowMemoryDevice();
    }

    public UUID deviceUuid = null;

    /**
     * Each call opens a Realm on the separate "thebackup.realm" file with just the two library
     * modules and no schema version or migration; as with any Realm.getInstance, the caller must
     * close the returned instance.
     */
    public Realm getLayoutRealm() {
        return Realm.getInstance(
                new RealmConfiguration.Builder()
                        .name("thebackup.realm")
                        .modules(
                                new SeriLibraryModule(),
                                new SVGLibraryModule()
                        )
                        .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initFacebookSdk();
        // Realm.init must run before any RealmConfiguration.Builder is created.
        Realm.init(this);
        // The default configuration combines the app's own module with both library modules and
        // upgrades older files to schema version 1 through AppRealmMigration.
        RealmConfiguration diskRealms = new RealmConfiguration.Builder()
                .modules(Realm.getDefaultModule(), new SVGLibraryModule(), new SeriLibraryModule())
                .schemaVersion(1L)
                .migration(new AppRealmMigration())
                .build();
        FeedbackUtils.checkVersionChange();
        Realm.setDefaultConfiguration(diskRealms);
        AdUtil.init(getAppContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext, before onCreate, so that classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }


    /**
     * This is null until onCreate has run, so the static helpers that depend on it fail before
     * then.
     */
    public static PotoApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    private void initFacebookSdk() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (isDebugMode()) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            FacebookSdk.setIsDebugEnabled(true);
        }
        AppEventsLogger.activateApp(this);
    }

    public int getVersionCode() {
        PackageManager pm = getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getAnalyticsId() {
        return "G-" + getDeviceUuid().toString();

    }


    public UUID getDeviceUuid() {
        // The value is resolved once and kept in the field, and the saved preference keeps it the
        // same across process restarts.
        if (deviceUuid == null) {
            SharedPreferences uuidPref = getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            String uuid = uuidPref.getString("device_id", null);
            if (uuid != null) {
                deviceUuid = UUID.fromString(uuid);
            } else {
                final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                //noinspection ConstantConditions
                try {
                    // Unless the Android ID equals this fixed value, it is hashed into a
                    // name-based UUID, so the same ID always gives the same UUID.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        try {
                            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        final String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        // Otherwise the telephony device ID is hashed the same way, or a random
                        // UUID is used when that ID is null; the random one stays fixed only
                        // because it is saved below.
                        deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    deviceUuid = UUID.fromString("");
                }
                // Write the value out to the preferences
                uuidPref.edit().putString("device_id", deviceUuid.toString()).commit();
            }
        }
        return deviceUuid;
    }
}
