// Stand-in for io.realm.Realm (Realm Java 2.x/3.x): an in-memory object store (see RealmStore), with
// the members the app calls. The generated proxies in src/main/java/io/realm compile against the
// members marked compile-only below, which this stand-in never runs. Not Realm's code.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Realm extends BaseRealm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Object DEFAULT_MODULE = new Object();

    final RealmStore store;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized Context context() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        return applicationContext;
    }

    /** The module of the app's own model classes; the stand-in stores any RealmModel. */
    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            context();
            configuration = defaultConfiguration;
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(new File(context().getFilesDir(), configuration.getRealmFileName())));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(this, type);
    }

    public void beginTransaction() {
        checkOpen();
        store.writeLock.lock();
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            store.save();
        } finally {
            store.writeLock.unlock();
        }
        store.notifyListeners(null);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.writeLock.unlock();
            throw e;
        }
        commitTransaction();
    }

    /** Stores the object, or updates the stored one with the same primary key, and returns the stored one. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return store.upsert(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    /** Plain copies of the stored objects, which later transactions do not change. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(RealmStore.copy(object));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> type) {
        checkInTransaction();
        store.delete(type);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this instance; the change listeners of results it made stop. */
    @Override
    public void close() {
        closed = true;
        store.removeListeners(this, null, null);
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ----- compile-only members called by the generated proxies, which this stand-in never runs -----

    public <E extends RealmModel> E createObjectInternal(Class<E> c, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
    public <E extends RealmModel> E createObjectInternal(Class<E> c, Object pk, boolean acceptDefault, List<String> excl) { throw new UnsupportedOperationException(); }
    public <E extends RealmModel> E copyToRealm(E o) { throw new UnsupportedOperationException(); }
    public io.realm.internal.Table getTable(Class<? extends RealmModel> c) { throw new UnsupportedOperationException(); }
}
