/*
 * Holds an int index fixed at construction; nothing shown changes it.
 */
package com.LorreLio.potobase.newcollage.layout;

public class IndexHolder {

    private int index;

    public IndexHolder(int defaultIndex) {
        this.index = defaultIndex;
    }

    public int getIndex() {
        return index;
    }
}
