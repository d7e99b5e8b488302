/*
 * Tells subscribers whether the network stage of a home load completed or failed.
 */
package com.LorreLio.potobase.home.model;

public class HomeLoadEvent {
    public boolean isSuccess() {
        return success;
    }

    boolean success;

    public HomeLoadEvent(boolean success) {
        this.success = success;
    }
}
