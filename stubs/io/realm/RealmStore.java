// Stand-in for Realm's storage engine (realm-core): one in-memory store per Realm file, read from
// that file as JSON (through Gson) on first open and written back on each commit. Not Realm's code.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one store per absolute file path, shared by every Realm instance opened on that file and
 * by all threads, and keeps the file as Gson JSON keyed by class name, where Realm's own engine
 * writes its own file format.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Gson GSON = new Gson();

    final File file;
    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmModel>> objects = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    static synchronized RealmStore open(File file) {
        RealmStore store = STORES.get(file.getAbsolutePath());
        if (store == null) {
            store = new RealmStore(file);
            STORES.put(file.getAbsolutePath(), store);
        }
        return store;
    }

    private RealmStore(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try (Reader in = new FileReader(file)) {
            JsonObject root = GSON.fromJson(in, JsonObject.class);
            if (root == null) {
                return;
            }
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Class<?> type = Class.forName(entry.getKey());
                List<RealmModel> list = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list.add((RealmModel) GSON.fromJson(element, type));
                }
                objects.put(type, list);
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            throw new IllegalStateException("Cannot read Realm file " + file, e);
        }
    }

    /** The stored objects of one class, in insertion order; the caller gets its own list. */
    synchronized List<RealmModel> all(Class<?> type) {
        List<RealmModel> list = objects.get(type);
        return list == null ? new ArrayList<RealmModel>() : new ArrayList<>(list);
    }

    /** Stores a copy of the object, replacing the fields of the stored one with the same id. */
    synchronized <E extends RealmModel> E upsert(E object) {
        E copy = copy(object);
        List<RealmModel> list = objects.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(object.getClass(), list);
        }
        // The primary key is a field named id on the object's own class, not a field marked
        // @PrimaryKey as in Realm; a class without one only appends, and a null id never matches a
        // stored object.
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = read(key, copy);
            for (RealmModel stored : list) {
                if (id != null && id.equals(read(key, stored))) {
                    copyFields(copy, stored);
                    @SuppressWarnings("unchecked") E found = (E) stored;
                    return found;
                }
            }
        }
        list.add(copy);
        return copy;
    }

    synchronized void delete(Class<?> type) {
        objects.remove(type);
    }

    /**
     * Rewrites the whole file from the in-memory objects on each commit.
     */
    synchronized void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmModel>> entry : objects.entrySet()) {
            root.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
        }
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            GSON.toJson(root, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write Realm file " + file, e);
        }
    }

    static <E> E copy(E object) {
        @SuppressWarnings("unchecked") Class<E> type = (Class<E>) object.getClass();
        return GSON.fromJson(GSON.toJsonTree(object), type);
    }

    /** The model's primary key: its field named "id", if it has one. */
    static Field primaryKey(Class<?> type) {
        try {
            Field field = type.getDeclaredField("id");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // ----- change listeners -----

    private static final class Registration {
        final Realm realm;
        final RealmResults<?> results;
        final RealmChangeListener<?> listener;
        final Handler handler;

        Registration(Realm realm, RealmResults<?> results, RealmChangeListener<?> listener, Handler handler) {
            this.realm = realm;
            this.results = results;
            this.listener = listener;
            this.handler = handler;
        }
    }

    synchronized void addListener(Realm realm, RealmResults<?> results, RealmChangeListener<?> listener) {
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        registrations.add(new Registration(realm, results, listener, handler));
    }

    /** Removes the registrations matching the given realm, results and listener; null matches any. */
    synchronized void removeListeners(Realm realm, RealmResults<?> results, RealmChangeListener<?> listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if ((realm == null || r.realm == realm) && (results == null || r.results == results)
                    && (listener == null || r.listener == listener)) {
                registrations.remove(i);
            }
        }
    }

    /** Posts onChange to each listener of the given results (all results when null), on its own looper. */
    synchronized void notifyListeners(RealmResults<?> only) {
        for (final Registration r : registrations) {
            if (only != null && r.results != only) {
                continue;
            }
            r.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(r)) {
                        @SuppressWarnings("unchecked") RealmChangeListener<Object> l = (RealmChangeListener<Object>) r.listener;
                        l.onChange(r.results);
                    }
                }
            });
        }
    }

    private synchronized boolean isRegistered(Registration r) {
        return registrations.contains(r);
    }
}
