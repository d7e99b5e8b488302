// Compile-only stand-in for io.realm.exceptions.RealmException: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String m) { super(m); }
    public RealmException(String m, Throwable t) { super(m, t); }
}
