/*
 * Holds one StickerComponent, set by the constructor and publicly reassignable.
 */
package com.LorreLio.potobase.d;

import com.LorreLio.potobase.widget.stickertext.StickerComponent;

public class StickerHolder {
    public StickerComponent sticker;

    public StickerHolder(StickerComponent sticker){
        this.sticker = sticker;
    }
}
