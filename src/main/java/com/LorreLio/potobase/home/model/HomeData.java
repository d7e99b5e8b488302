/*
 * Holds one parsed home response: config entries decoded by Gson, plus the raw top and bottom JSON
 * arrays that HomeRepository.applyHome later turns into HomeItem lists. A section missing from the
 * response stays null.
 */
package com.LorreLio.potobase.home.model;

import java.util.List;

import org.json.JSONArray;

public class HomeData {
    private List<ConfigEntry> configs;
    private JSONArray top;
    private JSONArray bottom;

    public List<ConfigEntry> getConfigs() {
        return configs;
    }

    public void setConfigs(List<ConfigEntry> configs) {
        this.configs = configs;
    }

    public JSONArray getTop() {
        return top;
    }

    public void setTop(JSONArray top) {
        this.top = top;
    }

    public JSONArray getBottom() {
        return bottom;
    }

    public void setBottom(JSONArray bottom) {
        this.bottom = bottom;
    }
}
