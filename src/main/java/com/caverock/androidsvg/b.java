package com.caverock.androidsvg;

import java.io.Serializable;

/**
 * One float of a layout's size or a path's coordinates, as stored in a Realm list.
 */
public class b extends FuckReamlFloat implements Serializable {

    private float value;

    public b() {
    }

    public b(float value) {
        this.value = value;
    }

    public float a() {
        return value;
    }
}
