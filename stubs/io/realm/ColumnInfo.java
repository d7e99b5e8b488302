// Compile-only stand-in for io.realm.ColumnInfo: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm;

public abstract class ColumnInfo extends io.realm.internal.ColumnInfo {}
