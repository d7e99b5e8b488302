package com.caverock.androidsvg;

/**
 * A layout shape with a weight: its element index in the source SVG, which orders the rects,
 * circles and paths of one layout when they are merged again.
 */
public interface Weighted {

    int getWeight();

    void setWeight(int weight);
}
