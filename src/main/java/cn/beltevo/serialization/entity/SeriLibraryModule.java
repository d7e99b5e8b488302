/*
 * Declares an empty Realm module through the RealmModule annotation.
 */
package cn.beltevo.serialization.entity;

import io.realm.annotations.RealmModule;

@RealmModule
public class SeriLibraryModule{
}
