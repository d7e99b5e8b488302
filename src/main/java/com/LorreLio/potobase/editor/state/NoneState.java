/*
 * State subclass with no data, told apart from the value-carrying states by its type alone.
 */
package com.LorreLio.potobase.editor.state;

public class NoneState extends State {

    public NoneState() {
        super();

    }
}
