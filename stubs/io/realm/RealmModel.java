// Stand-in for io.realm.RealmModel, the marker of model classes. Not Realm's code.
package io.realm;

public interface RealmModel {
}
