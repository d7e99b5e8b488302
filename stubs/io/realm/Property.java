// Compile-only stand-in for io.realm.Property: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm;

public class Property {
    public static final boolean PRIMARY_KEY = true, REQUIRED = true, INDEXED = true;
    public Property(String name, RealmFieldType t, boolean primary, boolean indexed, boolean required) {}
    public Property(String name, RealmFieldType t, RealmObjectSchema linked) {}
}
