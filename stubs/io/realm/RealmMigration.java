// Stand-in for io.realm.RealmMigration. The stand-in's JSON files are read as they are (Gson leaves a
// field missing from an older file at its default), so no migration step runs. Not Realm's code.
package io.realm;

public interface RealmMigration {
}
