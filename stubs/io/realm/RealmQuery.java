// Stand-in for io.realm.RealmQuery: filters the stored objects of one class by field values. Not Realm's code.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only equality and "in" conditions on Integer values, which are compared as longs, and runs
 * them against the store's objects each time it is read, where Realm queries its database.
 */
public class RealmQuery<E extends RealmModel> {

    final Realm realm;
    final Class<E> type;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    RealmQuery<E> copy() {
        RealmQuery<E> query = new RealmQuery<>(realm, type);
        query.conditions.addAll(conditions);
        return query;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return in(fieldName, new Integer[]{value});
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        conditions.add(new Object[]{field(fieldName), Arrays.asList(values)});
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(this, false);
    }

    /** Results whose listeners get one first call, posted to this thread's looper, once one is added. */
    public RealmResults<E> findAllAsync() {
        // No background query runs here: the results are read on access, as with findAll.
        realm.checkOpen();
        return new RealmResults<>(this, true);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /** The stored objects that match now. */
    List<E> run() {
        List<E> found = new ArrayList<>();
        for (RealmModel object : realm.store.all(type)) {
            if (matches(object)) {
                found.add(type.cast(object));
            }
        }
        return found;
    }

    private boolean matches(RealmModel object) {
        for (Object[] condition : conditions) {
            Object value = RealmStore.read((Field) condition[0], object);
            boolean any = false;
            for (Object wanted : (List<?>) condition[1]) {
                any |= wanted == null ? value == null
                        : value instanceof Number && ((Number) value).longValue() == ((Number) wanted).longValue();
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private Field field(String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName());
    }
}
