package com.LorreLio.potobase.event;

/**
 * Posted when the list of filter bundles has changed.
 */
public class FilterListChangedEvent {
}
