// Stand-in for io.realm.RealmList: an unmanaged list (a plain ArrayList, so Gson and Serializable
// work). The LinkView constructor and isManaged are compile-only for the generated proxies. Not Realm's code.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {

    public RealmList() {
    }

    public RealmList(Class<E> c, io.realm.internal.LinkView lv, BaseRealm r) { throw new UnsupportedOperationException(); }
    public boolean isManaged() { throw new UnsupportedOperationException(); }
}
