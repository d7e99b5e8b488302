package com.LorreLio.potobase.widget.pieceview;

import com.LorreLio.potobase.d.EmptyModel;
import com.LorreLio.potobase.event.EventBus;
import com.squareup.otto.Subscribe;

/**
 * Keeps which sticker has the focus. Each sticker owns a helper that is registered on the event
 * bus while the sticker is attached; a change of focus is posted as EmptyModel and every helper
 * then refreshes its sticker.
 */
public class StickerFocusHelper {

    public static Refreshable focused;

    private final Refreshable target;

    public StickerFocusHelper(Refreshable target) {
        this.target = target;
    }

    public boolean isFocused() {
        return focused == target;
    }

    /** Gives this sticker the focus; a sticker that already has it changes nothing. */
    public void focus() {
        if (focused == target) {
            return;
        }
        focused = target;
        EventBus.getInstance().post(new EmptyModel());
    }

    /** Drops the focus and lets every sticker redraw without it. */
    public static void clearFocus() {
        focused = null;
        EventBus.getInstance().post(new EmptyModel());
    }

    /** Drops the focus without telling the stickers; the caller redraws what it needs. */
    public static void release() {
        focused = null;
    }

    @Subscribe
    public void onFocusChanged(EmptyModel model) {
        target.refresh();
    }
}
