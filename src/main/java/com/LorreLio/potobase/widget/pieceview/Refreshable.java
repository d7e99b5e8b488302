/*
 * Declares a single redraw callback; StickerView implements it by invalidating.
 */
package com.LorreLio.potobase.widget.pieceview;

public interface Refreshable {

    void refresh();

}
