/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a Fabric kit. Plain: nothing is
 * reported.
 */
package com.crashlytics.android;

public class Crashlytics {
}
