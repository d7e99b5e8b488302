// Compile-only stand-in for io.realm.internal.RealmObjectProxy: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal;

public interface RealmObjectProxy {
    io.realm.ProxyState realmGet$proxyState();
    class CacheData<E extends io.realm.RealmModel> {
        public int minDepth;
        public final E object;
        public CacheData(int minDepth, E object) { this.minDepth = minDepth; this.object = object; }
    }
}
