// Stand-in for io.realm.BaseRealm: only the members the generated proxies in src/main/java/io/realm
// compile against; the in-memory stand-in (Realm, RealmStore) never runs them. Not Realm's code.
package io.realm;

import java.util.List;

public abstract class BaseRealm implements java.io.Closeable {
    public static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>();
    public static final ThreadLocal<RealmObjectContext> h = objectContext;
    public long c_3;
    public long threadId;
    public RealmSchema f_3;
    public RealmSchema schema;

    @Override
    public abstract void close();

    public <E extends RealmModel> E a(Class<E> c, long row, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
    public <E extends RealmModel> E get(Class<E> c, long row, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
    public void e() { throw new UnsupportedOperationException(); }
    public void checkIfValid() { throw new UnsupportedOperationException(); }
    public String g() { throw new UnsupportedOperationException(); }
    public String getPath() { throw new UnsupportedOperationException(); }

    public static final class RealmObjectContext {
        public void set(BaseRealm r, io.realm.internal.Row row, io.realm.internal.ColumnInfo ci, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
        public void a(BaseRealm r, io.realm.internal.Row row, io.realm.internal.ColumnInfo ci, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
        public BaseRealm a() { throw new UnsupportedOperationException(); }
        public io.realm.internal.Row b() { throw new UnsupportedOperationException(); }
        public io.realm.internal.ColumnInfo c() { throw new UnsupportedOperationException(); }
        public boolean d() { throw new UnsupportedOperationException(); }
        public List<String> e() { throw new UnsupportedOperationException(); }
        public void f() { throw new UnsupportedOperationException(); }
        public BaseRealm getRealm() { throw new UnsupportedOperationException(); }
        public io.realm.internal.Row getRow() { throw new UnsupportedOperationException(); }
        public io.realm.internal.ColumnInfo getColumnInfo() { throw new UnsupportedOperationException(); }
        public boolean getAcceptDefaultValue() { throw new UnsupportedOperationException(); }
        public List<String> getExcludeFields() { throw new UnsupportedOperationException(); }
        public void clear() { throw new UnsupportedOperationException(); }
    }
}
