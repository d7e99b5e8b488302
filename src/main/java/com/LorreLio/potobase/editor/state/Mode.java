/*
 * Wraps one int fixed at construction; unlike the state classes, it does not extend State.
 */
package com.LorreLio.potobase.editor.state;

public class Mode {
    private int value;


    public Mode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
