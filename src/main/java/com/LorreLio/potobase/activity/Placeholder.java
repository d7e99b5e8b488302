/*
 * An empty class that declares only its type, with no fields or methods.
 */
package com.LorreLio.potobase.activity;

public class Placeholder {
}
