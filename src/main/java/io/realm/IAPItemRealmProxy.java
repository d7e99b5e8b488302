// The missing generated proxy, written from its callers: compile-only (the in-memory Realm stand-in
// in stubs/io/realm never runs proxies).
package io.realm;

import java.util.*;
import io.realm.internal.*;
import com.LorreLio.potobase.postcard2.model.IAPItem;
import org.json.*;
import android.util.JsonReader;
/**
 * Subclass of IAPItem that implements RealmObjectProxy and overrides nothing of the model, so its
 * instances keep IAPItem's own fields and behaviour.
 */
public class IAPItemRealmProxy extends IAPItem implements RealmObjectProxy {
    /**
     * Returns null for the proxy state on every call.
     */
    public ProxyState realmGet$proxyState() { return null; }
    /**
     * Each static method below throws UnsupportedOperationException and reads none of its
     * arguments, so this class builds no table or schema for IAPItem.
     */
    public static Table initTable(SharedRealm s) { throw new UnsupportedOperationException(); }
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema s) { throw new UnsupportedOperationException(); }
    /**
     * Copy, insert and insert-or-update all throw, so no IAPItem is written to a Realm through
     * these methods.
     */
    public static IAPItem copyOrUpdate(Realm r, IAPItem o, boolean update, Map<RealmModel, RealmObjectProxy> cache) { throw new UnsupportedOperationException(); }
    public static long insert(Realm r, IAPItem o, Map<RealmModel, Long> cache) { throw new UnsupportedOperationException(); }
    public static long insertOrUpdate(Realm r, IAPItem o, Map<RealmModel, Long> cache) { throw new UnsupportedOperationException(); }
    public static IAPItem createDetachedCopy(IAPItem o, int cur, int max, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { throw new UnsupportedOperationException(); }
    /**
     * The JSON factories throw before reading, leaving the JSONObject or the stream untouched.
     */
    public static IAPItem createOrUpdateUsingJsonObject(Realm r, JSONObject j, boolean update) throws JSONException { throw new UnsupportedOperationException(); }
    public static IAPItem createUsingJsonStream(Realm r, JsonReader rd) throws java.io.IOException { throw new UnsupportedOperationException(); }
}
