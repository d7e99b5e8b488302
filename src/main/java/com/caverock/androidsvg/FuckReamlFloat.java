package com.caverock.androidsvg;

import io.realm.RealmObject;

/**
 * The Realm model of one float in a list (Realm stores no lists of plain floats); the models use
 * it under its short name {@link b}.
 */
public class FuckReamlFloat extends RealmObject {
}
