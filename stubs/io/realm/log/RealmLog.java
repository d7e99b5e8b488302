// Compile-only stand-in for io.realm.log.RealmLog: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.log;

public final class RealmLog {
    public static void warn(String f, Object... a) {}
}
