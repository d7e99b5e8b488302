/*
 * Defines the contract for poster parts that copy their settings into a component state object,
 * optionally measuring against a container rectangle.
 */
package com.LorreLio.potobase.entity.poster;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;

public interface PosterEntity {
    void transToState(@NonNull PosterComponentBaseState state, @Nullable Rect container);
}
