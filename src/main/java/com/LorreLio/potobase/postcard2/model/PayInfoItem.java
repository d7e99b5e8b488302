/*
 * Serializable Realm record for a payment option: icon, icon colour, name, type, id and its list
 * of in-app purchase items.
 */
package com.LorreLio.potobase.postcard2.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class PayInfoItem extends RealmObject implements Serializable {

    String icon;

    String iconColor;

    String name;

    String type;

    int payitemId;

    RealmList<IAPItem> IAPjson;
}
