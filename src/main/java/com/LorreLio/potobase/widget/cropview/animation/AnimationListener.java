/*
 * Callbacks a crop animation fires once at start, on each frame with its progress fraction, and at
 * the end.
 */
package com.LorreLio.potobase.widget.cropview.animation;

public interface AnimationListener {

	void onStart();

	void onUpdate(float fraction);

	void onEnd();

}
