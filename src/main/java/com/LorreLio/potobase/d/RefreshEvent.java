/*
 * Event with no data; FilterFragment.refresh receives it through Otto and reloads the filter
 * strip.
 */
package com.LorreLio.potobase.d;

public class RefreshEvent {
}
