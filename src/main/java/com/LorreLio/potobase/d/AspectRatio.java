/*
 * Immutable holder for one float aspect ratio, fixed at construction.
 */
package com.LorreLio.potobase.d;

public class AspectRatio{
    public final float ratio;

    public AspectRatio(float ratio){
        this.ratio = ratio;
    }
}
