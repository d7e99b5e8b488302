/*
 * Realm accessor pairs for a pay info item. IAPjson is a RealmList of IAPItem objects, not JSON
 * text, and payitemId is the only int field.
 */
package io.realm;
import com.LorreLio.potobase.postcard2.model.IAPItem;
public interface PayInfoItemRealmProxyInterface {
    RealmList<IAPItem> realmGet$IAPjson();
    void realmSet$IAPjson(RealmList<IAPItem> value);
    String realmGet$icon();
    void realmSet$icon(String value);
    String realmGet$iconColor();
    void realmSet$iconColor(String value);
    String realmGet$name();
    void realmSet$name(String value);
    int realmGet$payitemId();
    void realmSet$payitemId(int value);
    String realmGet$type();
    void realmSet$type(String value);
}
