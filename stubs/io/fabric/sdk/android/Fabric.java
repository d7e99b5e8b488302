/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), the host of crash-reporting kits such as
 * Crashlytics. Plain: no kit is started and no report is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
