// Compile-only stand-in for io.realm.ProxyState: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm;

import java.util.*;
public final class ProxyState<E extends RealmModel> {
    public ProxyState(Class<? extends RealmModel> c, E model) {}
    public BaseRealm getRealm$realm() { throw new UnsupportedOperationException(); }
    public io.realm.internal.Row getRow$realm() { throw new UnsupportedOperationException(); }
    public boolean getAcceptDefaultValue$realm() { throw new UnsupportedOperationException(); }
    public List<String> getExcludeFields$realm() { throw new UnsupportedOperationException(); }
    public boolean isUnderConstruction() { throw new UnsupportedOperationException(); }
    public void setConstructionFinished() { throw new UnsupportedOperationException(); }
    public void setRealm$realm(BaseRealm r) { throw new UnsupportedOperationException(); }
    public void setRow$realm(io.realm.internal.Row r) { throw new UnsupportedOperationException(); }
    public void setAcceptDefaultValue$realm(boolean b) { throw new UnsupportedOperationException(); }
    public void setExcludeFields$realm(List<String> l) { throw new UnsupportedOperationException(); }
}
