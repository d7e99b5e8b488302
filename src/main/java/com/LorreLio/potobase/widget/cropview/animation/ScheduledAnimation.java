/*
 * Drives an AnimationListener from a background thread at about 30 frames per second. start
 * records the start time and schedules frameTask on a new single-thread executor. frameTask turns
 * elapsed time into an interpolated fraction until the duration passes, then reports the end and
 * shuts the executor down. onUpdate and the timed onEnd therefore run off the caller's thread.
 */
package com.LorreLio.potobase.widget.cropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledAnimation implements CropAnimation {

	/**
	 * 1000 / 30 = 33.33, which rounds to 33 ms between frames.
	 */
	private static final int FRAME_DELAY_MS = Math.round(1000f / 30f);
	boolean running = false;
	long startTime, duration;
	ScheduledExecutorService executor;
	private AnimationListener listener = new AnimationListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onUpdate(float fraction) {

		}

		@Override
		public void onEnd() {

		}
	};
	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			long time = SystemClock.uptimeMillis() - startTime;
			// The first run past the duration fires onEnd once and stops further runs, so the last
			// onUpdate a listener sees can be below 1.
			if (time > duration) {
				running = false;
				listener.onEnd();
				executor.shutdown();
			} else {
				// For example, 50 ms into 150 gives 0.33 before interpolation. min caps
				// interpolators that overshoot at 1.
				float percent = (float) time / (float) duration;
				percent = interpolator.getInterpolation(percent);
				percent = Math.min(percent, 1);
				listener.onUpdate(percent);
			}

		}
	};
	private Interpolator interpolator;

	public ScheduledAnimation(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	public void start(long duration) {
		// A negative duration falls back to 150 ms.
		if (duration >= 0) {
			this.duration = duration;
		} else {
			this.duration = 150;
		}
		this.running = true;
		// onStart runs on the calling thread, before timing begins.
		this.listener.onStart();
		this.startTime = SystemClock.uptimeMillis();
		// Each start creates its own executor. The frame task, cancel or the next start shuts it down.
		if (executor != null) {
			executor.shutdown();
		}
		executor = Executors.newSingleThreadScheduledExecutor();
		// An initial delay of 0 makes the first frame run immediately.
		executor.scheduleAtFixedRate(frameTask, 0, FRAME_DELAY_MS,
				TimeUnit.MILLISECONDS);
	}

	@Override
	public void cancel() {
		this.running = false;
		this.executor.shutdown();
		this.listener.onEnd();
	}

	@Override
	public void setListener(AnimationListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}
}
