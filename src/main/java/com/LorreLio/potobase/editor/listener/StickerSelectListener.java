/*
 * Callback receiving the StickerImageInfoBundle for a chosen sticker.
 */
package com.LorreLio.potobase.editor.listener;

import com.LorreLio.potobase.entity.StickerImageInfoBundle;

/**
 * Sticker选择回调
 */
public interface StickerSelectListener {
    void onStickerSelected(StickerImageInfoBundle bundle);
}
