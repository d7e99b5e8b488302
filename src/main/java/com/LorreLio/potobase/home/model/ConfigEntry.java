/*
 * Key and value pair that Gson fills from the response's config array.
 */
package com.LorreLio.potobase.home.model;

public class ConfigEntry {
    String key;
    String value;
}
