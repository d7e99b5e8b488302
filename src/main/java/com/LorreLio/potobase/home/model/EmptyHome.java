/*
 * Event with no payload, posted whenever HomeRepository finishes rebuilding its lists.
 */
package com.LorreLio.potobase.home.model;

public class EmptyHome {
}
