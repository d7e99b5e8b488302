/*
 * Home action that holds the URL string read from a webUrl item's argument.
 */
package com.LorreLio.potobase.home.model;

public class WebUrlAction implements HomeAction{
    public WebUrlAction(String url) {
        this.url = url;
    }

    String url;

    public String getUrl() {
        return url;
    }
}
