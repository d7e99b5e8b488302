/*
 * State holding one int colour value, set in the constructor and only read afterwards.
 */
package com.LorreLio.potobase.editor.state;

public class ColorState extends State {
    private int value;
    public ColorState(int value) {
        super();
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
