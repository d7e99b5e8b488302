// Compile-only stand-in for io.realm.internal.LinkView: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal;

public class LinkView {
    public void clear() { throw new UnsupportedOperationException(); }
    public void add(long row) { throw new UnsupportedOperationException(); }
    public static void nativeAdd(long p, long row) { throw new UnsupportedOperationException(); }
    public static void nativeClear(long p) { throw new UnsupportedOperationException(); }
    public static void nativeClose(long p) { throw new UnsupportedOperationException(); }
}
