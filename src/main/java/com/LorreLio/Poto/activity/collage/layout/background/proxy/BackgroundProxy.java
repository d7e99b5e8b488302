/*
 * Base for serializable background settings, each subclass passing a fixed type code and applying
 * itself to a main image view and a mask view.
 */
package com.LorreLio.Poto.activity.collage.layout.background.proxy;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class BackgroundProxy implements Serializable {

    /**
     * Type codes set by the subclasses here: 0 color, 1 shader, 2 blur.
     */
    private int type = -1;

    public BackgroundProxy(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BackgroundProxy that = (BackgroundProxy) o;

        return type == that.type;

    }

    @Override
    public int hashCode() {
        return type;
    }

    abstract void setBackground(Activity activity, ImageView background, ImageView backgroundMask);
}
