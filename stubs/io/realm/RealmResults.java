// Stand-in for io.realm.RealmResults: a live view of a query, read again on every access. Not Realm's code.
package io.realm;

import java.util.AbstractList;

/**
 * Runs the query again on every get or size, so an index taken from one call may not fit the next.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final boolean async;
    private boolean firstCallPosted;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        this.async = async;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    public E first() {
        return get(0);
    }

    public RealmQuery<E> where() {
        return query.copy();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.checkOpen();
        RealmStore store = query.realm.store;
        store.addListener(query.realm, this, listener);
        if (async && !firstCallPosted) {
            firstCallPosted = true;
            store.notifyListeners(this);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.store.removeListeners(null, this, listener);
    }

    public void removeAllChangeListeners() {
        query.realm.store.removeListeners(null, this, null);
    }
}
