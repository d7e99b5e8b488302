package com.caverock.androidsvg;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * The Realm model of one float in a list (Realm stores no lists of plain floats): one float of a
 * layout's size or a path's coordinates.
 */
public class FuckReamlFloat extends RealmObject implements Serializable {

    private float value;

    public FuckReamlFloat() {
    }

    public FuckReamlFloat(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
