package com.LorreLio.potobase.postcard2.model;

import io.realm.RealmObject;

/**
 * In-app purchase option stored by Realm and held in PayInfoItem.IAPjson lists.
 */
public class IAPItem extends RealmObject {

    public float discount;

    public float price;

    public int duration;

    public String iapId;

}
