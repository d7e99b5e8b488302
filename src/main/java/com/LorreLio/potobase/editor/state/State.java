/*
 * Empty base class that ColorState, NoneState and SizeState extend, so one State reference can
 * hold any of them.
 */
package com.LorreLio.potobase.editor.state;

public class State {
}
