// Stand-in for io.realm.RealmChangeListener. Not Realm's code.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
