// Stand-in for io.realm.RealmObject, the models' superclass (no instance fields, so Gson and
// Serializable see only the model's own). The statics are compile-only for the generated proxies. Not Realm's code.
package io.realm;

public abstract class RealmObject implements RealmModel {
    public static <E extends RealmModel> boolean isManaged(E o) { throw new UnsupportedOperationException(); }
    public static <E extends RealmModel> boolean isValid(E o) { throw new UnsupportedOperationException(); }
}
