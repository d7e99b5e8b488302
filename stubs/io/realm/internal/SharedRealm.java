// Compile-only stand-in for io.realm.internal.SharedRealm: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal;

import io.realm.*;
public class SharedRealm {
    public boolean hasTable(String t) { throw new UnsupportedOperationException(); }
    public Table getTable(String t) { throw new UnsupportedOperationException(); }
    public String getPath() { throw new UnsupportedOperationException(); }
}
