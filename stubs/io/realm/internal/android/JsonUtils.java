// Compile-only stand-in for io.realm.internal.android.JsonUtils: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal.android;

public class JsonUtils {
    public static byte[] stringToBytes(String s) { throw new UnsupportedOperationException(); } }
