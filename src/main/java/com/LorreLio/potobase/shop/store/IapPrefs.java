/*
 * Keeps purchase flags and the watermark unlock time in the private SharedPreferences file
 * "IAPManager", read and written through the application context. Flags are booleans keyed by
 * subscription key, and the unlock time is stored as epoch milliseconds in string form under
 * "water_mark".
 */
package com.LorreLio.potobase.shop.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.utils.StringUtils;

import java.util.Calendar;

/**
 * Stores in-app purchase flags and the time the watermark removal was unlocked.
 */

public class IapPrefs {

    public static void setFlag(String key,boolean value) {

        SharedPreferences.Editor prefs1 = PotoApplication.getAppContext()
                .getSharedPreferences("IAPManager", Context.MODE_PRIVATE).edit();
        prefs1.putBoolean(key, value);
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        prefs1.apply();


    }

    public static boolean getFlag(String key) {
        // A key that was never set reads as false.
        return PotoApplication.getAppContext()
                .getSharedPreferences("IAPManager", Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }


    /**
     * Whether the watermark removal was unlocked within the last 24 hours.
     */
    public static boolean isWatermarkValid() {

        boolean state = false;
        String watermarkTime = PotoApplication.getAppContext()
                .getSharedPreferences("IAPManager", Context.MODE_PRIVATE).getString("water_mark", "");


        // An empty or missing value means no unlock time was ever saved.
        if (!StringUtils.isBlank(watermarkTime))
        {
            long prev = Long.valueOf(watermarkTime);
            long now = Calendar.getInstance().getTime().getTime();

            // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. If the time was saved at t,
            // a check at t + 86,399,999 is still valid and a check at t + 86,400,000 is expired.
            if (now - prev >= 24 * 3600 * 1000)
            {
                // expired
            }
            else
            {
                state = true;
            }
        }
        else
        {
            state = false;
        }

        return state;
    }


    public static void saveWatermarkTime() {

        SharedPreferences.Editor prefs = PotoApplication.getAppContext()
                .getSharedPreferences("IAPManager", Context.MODE_PRIVATE).edit();

        String timestamp = String.valueOf(Calendar.getInstance().getTime().getTime());
        prefs.putString("water_mark", timestamp);
        prefs.apply();

    }
}
