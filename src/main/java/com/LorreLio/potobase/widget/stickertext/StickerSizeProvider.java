/*
 * A source of one integer size; StickerParentLayout answers with its current width.
 */
package com.LorreLio.potobase.widget.stickertext;

public interface StickerSizeProvider {
    public int getSize();
}
