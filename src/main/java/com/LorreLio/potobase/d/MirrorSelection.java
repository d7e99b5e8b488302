/*
 * Holds one MirrorImageView.MirrorType, set by the constructor and open to reassignment.
 */
package com.LorreLio.potobase.d;

import com.LorreLio.potobase.widget.mirrorview.MirrorImageView;

public class MirrorSelection {
    public MirrorImageView.MirrorType mirrorType;

    public MirrorSelection(MirrorImageView.MirrorType mirrorType) {
        this.mirrorType = mirrorType;
    }
}
