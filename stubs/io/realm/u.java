// Stand-in for the list type that Realm's models declare under the short name io.realm.u (RealmList's
// superclass here): a plain ArrayList with the two short names the models call. Not Realm's code.
package io.realm;

import java.util.ArrayList;

public class u<E> extends ArrayList<E> {

    public boolean a(E element) {
        return add(element);
    }

    public E b(int index) {
        return get(index);
    }
}
