/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), the crash-reporting kit host. Plain: no
 * report is sent; with() only remembers that the kits were started.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile boolean initialized;

    public static void with(Context context, Object... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
