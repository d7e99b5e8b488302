// Stand-in for io.realm.BaseRealm: only the members the generated proxies in src/main/java/io/realm
// compile against; the in-memory stand-in (Realm, RealmStore) never runs them. Not Realm's code.
package io.realm;

import java.util.List;

/**
 * Every method here throws UnsupportedOperationException; in Realm, getPath returns the path of
 * the Realm file and get reads an object from a row.
 */
public abstract class BaseRealm implements java.io.Closeable {
    public static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>();
    public long threadId;
    public RealmSchema schema;

    @Override
    public abstract void close();

    public <E extends RealmModel> E get(Class<E> c, long row, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
    public void checkIfValid() { throw new UnsupportedOperationException(); }
    public String getPath() { throw new UnsupportedOperationException(); }

    public static final class RealmObjectContext {
        public void set(BaseRealm r, io.realm.internal.Row row, io.realm.internal.ColumnInfo ci, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
        public BaseRealm getRealm() { throw new UnsupportedOperationException(); }
        public io.realm.internal.Row getRow() { throw new UnsupportedOperationException(); }
        public io.realm.internal.ColumnInfo getColumnInfo() { throw new UnsupportedOperationException(); }
        public boolean getAcceptDefaultValue() { throw new UnsupportedOperationException(); }
        public List<String> getExcludeFields() { throw new UnsupportedOperationException(); }
        public void clear() { throw new UnsupportedOperationException(); }
    }
}
