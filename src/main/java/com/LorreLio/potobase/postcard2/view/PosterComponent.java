/*
 * Contract for poster parts whose state object can be set and read back.
 */
package com.LorreLio.potobase.postcard2.view;

import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;

public interface PosterComponent {
    void reset2();
    void setState(PosterComponentBaseState state);
    PosterComponentBaseState getState();
}
