package com.LorreLio.potobase.entity;

import java.io.Serializable;

/**
 * Saved state of a sticker on a picture; the id is that of its material, -1 for none.
 */
public class StickerParentEntity implements Serializable {
    private int id = -1;
    // stacking order among a collage's stickers, image and text alike
    private int weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
