/*
 * Empty class whose only role is carrying the Realm module annotation.
 */
package com.caverock.androidsvg;

import io.realm.annotations.RealmModule;

@RealmModule
public class SVGLibraryModule {
}
