// Compile-only stand-in for io.realm.internal.RealmProxyMediator: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal;

import java.util.*;
import io.realm.*;
public abstract class RealmProxyMediator {
    public abstract Table createTable(Class<? extends RealmModel> c, SharedRealm s);
    public abstract RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> c, RealmSchema s);
    public abstract ColumnInfo validateTable(Class<? extends RealmModel> c, SharedRealm s, boolean allowExtra);
    public abstract String getTableName(Class<? extends RealmModel> c);
    public abstract <E extends RealmModel> E newInstance(Class<E> c, Object baseRealm, Row row, ColumnInfo ci, boolean acceptDefault, List<String> excl);
    public abstract Set<Class<? extends RealmModel>> getModelClasses();
    public abstract <E extends RealmModel> E copyOrUpdate(Realm r, E o, boolean update, Map<RealmModel, RealmObjectProxy> cache);
    public abstract void insertOrUpdate(Realm r, RealmModel o, Map<RealmModel, Long> cache);
    public abstract <E extends RealmModel> E createDetachedCopy(E o, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache);
    public boolean transformerApplied() { return false; }
    protected static void checkClass(Class<? extends io.realm.RealmModel> c) { throw new UnsupportedOperationException(); }
    /**
     * This stub throws UnsupportedOperationException, whereas Realm's version returns a
     * RealmException saying the class is not part of the Realm's schema.
     */
    protected static RuntimeException getMissingProxyException(Class<? extends io.realm.RealmModel> c) { throw new UnsupportedOperationException(); }
}
