/*
 * Stand-in for the Facebook SDK core (com.facebook.LoggingBehavior): the logging switches the app
 * turns on.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
