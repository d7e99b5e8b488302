/*
 * Realm-persisted record of one in-app purchase option: an id string with its price, discount and
 * duration. Each realmGet$/realmSet$ pair reads or writes one public field directly.
 */
package com.LorreLio.potobase.postcard2.model;

import io.realm.RealmObject;

public class IAPItem extends RealmObject {

    public float discount;

    public float price;

    public int duration;

    public String iapId;

    /**
     * The accessors do no conversion or checking, so any float, int or null id is stored as given.
     */
    public float realmGet$discount() { return discount; }
    public void realmSet$discount(float v) { this.discount = v; }
    public float realmGet$price() { return price; }
    public void realmSet$price(float v) { this.price = v; }
    public int realmGet$duration() { return duration; }
    public void realmSet$duration(int v) { this.duration = v; }
    public String realmGet$iapId() { return iapId; }
    public void realmSet$iapId(String v) { this.iapId = v; }
}
