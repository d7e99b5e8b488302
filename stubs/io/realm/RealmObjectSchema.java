// Compile-only stand-in for io.realm.RealmObjectSchema: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm;

public class RealmObjectSchema {
    public RealmObjectSchema add(Property p) { throw new UnsupportedOperationException(); }
}
