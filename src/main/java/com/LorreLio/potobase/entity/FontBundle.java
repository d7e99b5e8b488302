/*
 * Describes one font pack: the name, path and font folders are set from outside, and the cover
 * file name is only read.
 */
package com.LorreLio.potobase.entity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * A font pack: its config.json gives name and cover, each sub-folder one FontDir.
 */
public class FontBundle extends ParentBundle implements Serializable {
    private String name;
    private String cover;
    private String path;
    private String assetsPath;
    private List<FontDir> items;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public List<FontDir> getItems() {
        return items;
    }

    public void setItems(List<FontDir> items) {
        this.items = items;
    }

    public String getCoverUri() {
        // Joins the pack folder and the cover file name; for example, path "fonts/a" and cover
        // "c.png" give "fonts/a/c.png" on Android.
        return path + File.separator + cover;
    }
}
