package com.LorreLio.potobase.entity;

import java.io.Serializable;

/**
 * Saved state of a sticker on a picture; the id is that of its material, -1 for none.
 */
public class StickerParentEntity implements Serializable {
    private int id = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
