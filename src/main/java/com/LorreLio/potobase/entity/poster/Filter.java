package com.LorreLio.potobase.entity.poster;

/**
 * A LUT filter declared by a poster template; lut_image is relative to the template folder.
 */
public class Filter {
    private String filterId;
    private String lut_image;

    public String getFilterId() {
        return filterId;
    }

    public String getLut_image() {
        return lut_image;
    }
}
