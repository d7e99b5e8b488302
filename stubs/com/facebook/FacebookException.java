/*
 * Stand-in for the Facebook SDK core (com.facebook.FacebookException): an SDK error.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
