/*
 * Marker interface, with no methods, for the action a home item carries.
 */
package com.LorreLio.potobase.home.model;

public interface HomeAction {
}
