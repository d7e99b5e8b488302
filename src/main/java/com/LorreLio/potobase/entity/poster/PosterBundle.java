package com.LorreLio.potobase.entity.poster;

import java.util.List;

/**
 * A poster template as read from the config.json of its folder. Every value is kept as text like
 * the sibling entities; path is the template folder, set by the loader and not read from JSON.
 */
public class PosterBundle {
    private String width;
    private String height;
    private String identity;
    private String layoutsvg;
    private Background background;
    private Mask mask;
    private List<Sticker> sticker;
    private List<Filter> filter;
    private List<Theme> theme;
    private transient String path;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getIdentity() {
        return identity;
    }

    public String getLayoutsvg() {
        return layoutsvg;
    }

    public Background getBackground() {
        return background;
    }

    public Mask getMask() {
        return mask;
    }

    public List<Sticker> getSticker() {
        return sticker;
    }

    public List<Filter> getFilter() {
        return filter;
    }

    public List<Theme> getTheme() {
        return theme;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
