// The missing generated proxy, written from its callers: compile-only (the in-memory Realm stand-in
// in stubs/io/realm never runs proxies).
package io.realm;

import java.util.*;
import io.realm.internal.*;
import com.caverock.androidsvg.b;
import org.json.*;
import android.util.JsonReader;
public class e extends b implements RealmObjectProxy {
    public ProxyState realmGet$proxyState() { return null; }
    public static Table a(SharedRealm s) { throw new UnsupportedOperationException(); }
    public static RealmObjectSchema a(RealmSchema s) { throw new UnsupportedOperationException(); }
    public static io.realm.ColumnInfo a(SharedRealm s, boolean allowExtra) { throw new UnsupportedOperationException(); }
    public static String b() { throw new UnsupportedOperationException(); }
    public static b a(Realm r, b o, boolean update, Map<RealmModel, RealmObjectProxy> cache) { throw new UnsupportedOperationException(); }
    public static long a(Realm r, b o, Map<RealmModel, Long> cache) { throw new UnsupportedOperationException(); }
    public static long b(Realm r, b o, Map<RealmModel, Long> cache) { throw new UnsupportedOperationException(); }
    public static b a(b o, int cur, int max, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { throw new UnsupportedOperationException(); }
    public static b a(Realm r, JSONObject j, boolean update) throws JSONException { throw new UnsupportedOperationException(); }
    public static b a(Realm r, JsonReader rd) throws java.io.IOException { throw new UnsupportedOperationException(); }
}
