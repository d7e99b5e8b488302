package com.LorreLio.potobase.utils.realm;

import io.realm.RealmMigration;

/**
 * Migration of the app's default Realm. The schema is at its first version (1), so there is no
 * step yet; a step goes here with each raise of the version in PotoApplication.
 */
public class AppRealmMigration implements RealmMigration {
}
