// Compile-only stand-in for io.realm.internal.ColumnInfo: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal;

import java.util.*;
import io.realm.*;
public abstract class ColumnInfo {
    protected final long getValidColumnIndex(String path, Table t, String cls, String field) { throw new UnsupportedOperationException(); }
    protected final void setIndicesMap(Map<String, Long> m) { throw new UnsupportedOperationException(); }
    public Map<String, Long> getIndicesMap() { throw new UnsupportedOperationException(); }
    public void copyColumnInfoFrom(io.realm.ColumnInfo other) { throw new UnsupportedOperationException(); }
    public io.realm.ColumnInfo b() { throw new UnsupportedOperationException(); }
}
