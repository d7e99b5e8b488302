/*
 * Empty public class with no fields or methods of its own.
 */
package com.LorreLio.potobase.c;

public class Placeholder {
}
