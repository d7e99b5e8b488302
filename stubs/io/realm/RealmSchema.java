// Compile-only stand-in for io.realm.RealmSchema: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm;

public class RealmSchema {
    public RealmObjectSchema get(String n) { throw new UnsupportedOperationException(); }
    public RealmObjectSchema create(String n) { throw new UnsupportedOperationException(); }
    public boolean contains(String n) { throw new UnsupportedOperationException(); }
    public io.realm.internal.ColumnInfo getColumnInfo(Class<? extends RealmModel> c) { throw new UnsupportedOperationException(); }
}
