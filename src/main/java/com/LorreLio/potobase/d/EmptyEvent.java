/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.LorreLio.potobase.d;

public class EmptyEvent {
}
