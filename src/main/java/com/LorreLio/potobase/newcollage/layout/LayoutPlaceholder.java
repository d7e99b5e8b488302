/*
 * Declares an empty class with no fields or methods.
 */
package com.LorreLio.potobase.newcollage.layout;

public class LayoutPlaceholder {}
