/*
 * Common contract for crop animations: started with a duration in milliseconds, cancellable, and
 * reporting to an AnimationListener.
 */
package com.LorreLio.potobase.widget.cropview.animation;

public interface CropAnimation {

	void start(long duration);

	void cancel();

	void setListener(AnimationListener listener);

}
