// The missing generated proxy, written from its callers: compile-only (the in-memory Realm stand-in
// in stubs/io/realm never runs proxies).
package io.realm;

import java.util.*;
import io.realm.internal.*;
import com.caverock.androidsvg.FuckReamlFloat;
import org.json.*;
import android.util.JsonReader;
/**
 * Extends the model and implements RealmObjectProxy, so it can stand where a proxy of
 * FuckReamlFloat is expected. It overrides none of the model's accessors, so getValue reads the
 * inherited field.
 */
public class FuckReamlFloatRealmProxy extends FuckReamlFloat implements RealmObjectProxy {
    /**
     * Always returns null, so code asking an instance for its proxy state gets no state object.
     */
    public ProxyState realmGet$proxyState() { return null; }
    /**
     * Every static method from here down throws UnsupportedOperationException without reading its
     * arguments, so none of them builds a table, a schema or an object.
     */
    public static Table initTable(SharedRealm s) { throw new UnsupportedOperationException(); }
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema s) { throw new UnsupportedOperationException(); }
    /**
     * The SharedRealm and the allowExtra flag are never read before the throw.
     */
    public static io.realm.ColumnInfo validateTable(SharedRealm s, boolean allowExtra) { throw new UnsupportedOperationException(); }
    public static String getTableName() { throw new UnsupportedOperationException(); }
    /**
     * The update flag and the cache map are ignored, and the call throws like the rest.
     */
    public static FuckReamlFloat copyOrUpdate(Realm r, FuckReamlFloat o, boolean update, Map<RealmModel, RealmObjectProxy> cache) { throw new UnsupportedOperationException(); }
    public static long insert(Realm r, FuckReamlFloat o, Map<RealmModel, Long> cache) { throw new UnsupportedOperationException(); }
    public static long insertOrUpdate(Realm r, FuckReamlFloat o, Map<RealmModel, Long> cache) { throw new UnsupportedOperationException(); }
    /**
     * Detached copies cannot be made through this class either.
     */
    public static FuckReamlFloat createDetachedCopy(FuckReamlFloat o, int cur, int max, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { throw new UnsupportedOperationException(); }
    /**
     * Both JSON entry points throw before reading, so nothing is consumed from the JSONObject or
     * the JsonReader.
     */
    public static FuckReamlFloat createOrUpdateUsingJsonObject(Realm r, JSONObject j, boolean update) throws JSONException { throw new UnsupportedOperationException(); }
    public static FuckReamlFloat createUsingJsonStream(Realm r, JsonReader rd) throws java.io.IOException { throw new UnsupportedOperationException(); }
}
