/*
 * State holding one int size value, set in the constructor and exposed read-only.
 */
package com.LorreLio.potobase.editor.state;

public class SizeState extends State {
    private int value;
    public SizeState(int value) {
        super();
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
