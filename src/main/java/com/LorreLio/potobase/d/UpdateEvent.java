/*
 * Event with no data; FilterFragment.updateData receives it through Otto and refills filters.
 */
package com.LorreLio.potobase.d;

public class UpdateEvent {
}
