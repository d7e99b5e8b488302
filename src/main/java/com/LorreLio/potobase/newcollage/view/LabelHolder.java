/*
 * Holds one string value fixed at construction.
 */
package com.LorreLio.potobase.newcollage.view;

public class LabelHolder {
    String value;

    public LabelHolder( String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
