package com.LorreLio.potobase.entity;

import java.io.Serializable;

/**
 * The font file of a FontDir and its display size.
 */
public class Font implements Serializable {
    private String file;
    private int size;

    public String getFile() {
        return file;
    }

    public int getSize() {
        return size;
    }
}
