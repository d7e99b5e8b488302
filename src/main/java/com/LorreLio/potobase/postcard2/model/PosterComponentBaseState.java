/*
 * Serializable base for every poster component state: left, top, width and height placement
 * percents plus the design width and height they relate to.
 */
package com.LorreLio.potobase.postcard2.model;

import java.io.Serializable;

/**
 * state 基类
 */

public class PosterComponentBaseState implements Serializable {

    public float leftPercent,topPercent,widthPercent,heightPercent;

    public int designWidth,designHeight;
}
