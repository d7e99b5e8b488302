/*
 * Turns raw MotionEvents into translate, scale and rotate calls on a GestureListener. Normally one
 * finger drags relative to its down point, and a second finger scales and rotates by comparing the
 * fingers' distance and angle with their values when it landed. After arm(), the next
 * single-finger press instead scales and rotates around the listener's pivot. Pointer indices sit
 * in primaryPointer, secondaryPointer and a stack of extra fingers. Begin, end and commit calls
 * bracket each phase so the listener can fold in its state.
 */
package com.LorreLio.potobase.widget.gesture;

import android.view.MotionEvent;

import com.LorreLio.potobase.utils.GeometryUtils;

import java.util.Stack;

public class MultiTouchHandler {
	private final static int THREE_FINGERS = 3;
	/**
	 * Lower bound on startSpan in pixels. For example, a span of 20 becomes 100, so moving out to
	 * 200 scales by 2 instead of 10.
	 */
	private final static float MIN_SCALE = 100f;
	private float startX, startY, startSpan = 1, startAngle;
	/**
	 * armed means the next single press uses the pivot; transforming means the current gesture is
	 * in pivot mode.
	 */
	private boolean armed = false, transforming = false;
	/**
	 * Event pointer indices, not pointer ids; -1 means none.
	 */
	private int primaryPointer = -1, secondaryPointer = -1;
	/**
	 * Indices of fingers beyond the second, used to replace the primary or secondary finger when
	 * one of them lifts.
	 */
	private Stack<Integer> pointerStack = new Stack<Integer>();
	/**
	 * True while a single finger is down and has stayed within 30 px of the recorded start point;
	 * read through isActive.
	 */
	private boolean active = false;
	private GestureListener transformer;

	public MultiTouchHandler(GestureListener transformer) {
		this.transformer = transformer;
	}

	/**
	 * Takes effect on the next single-finger down, which also clears it.
	 */
	public void arm() {
		armed = true;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Leaves transforming, active and the start values as they are; transforming is set again on
	 * the next single-finger down.
	 */
	public void reset() {
		pointerStack.clear();
		armed = false;
		primaryPointer = -1;
		secondaryPointer = -1;
	}

	/**
	 * Returns true, except on the early exits where the pivot finger lifts during a pivot gesture,
	 * which return false.
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean isGesture = false;
		int eventAction = event.getActionMasked();
		boolean onePointer = event.getPointerCount() == 1;
		boolean twoPointer = event.getPointerCount() == 2;

		if (twoPointer) {
			active = false;
		}
		// For example, a start of (100,100) and a finger now at (120,125) is about 32 px apart, so
		// active becomes false.
		if (active && primaryPointer >= 0) {
			double distMoved = Math.hypot(startX - event.getX(),
					startY - event.getY());
			if (distMoved > 30.0) {
				active = false;
			}
		}
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (onePointer) {
				active = true;
				if (armed) {
					armed = false;
					transforming = true;
					primaryPointer = event.getActionIndex();
					float[] pivot = transformer.getPivot();
					startX = pivot[0];
					startY = pivot[1];
					// Span and angle are measured from the pivot to the finger, and later moves
					// compare against them.
					startSpan = (float) Math.hypot(startX - event.getX(),
							startY - event.getY());
					if (startSpan < MIN_SCALE) {
						startSpan = MIN_SCALE;
					}
					startAngle = GeometryUtils.angleOf(startX, startY,
							event.getX(), event.getY());
					transformer.beginRotation();
					transformer.beginScale();

				} else {
					transforming = false;
					primaryPointer = event.getActionIndex();
					startX = event.getX(primaryPointer);
					startY = event.getY(primaryPointer);
					transformer.beginTranslate();
				}
			} else if (twoPointer) {
				// In pivot mode, a second finger only closes the current scale and commits the
				// rotation.
				if (transforming) {
					transformer.endScale();
					transformer.commitRotation();
				} else {
					// In normal mode, the span and angle run from the first finger's down point to
					// the new finger, and dragging ends.
					secondaryPointer = event.getActionIndex();
					startSpan = (float) Math.hypot(
							startX - event.getX(secondaryPointer), startY
									- event.getY(secondaryPointer));
					if (startSpan < MIN_SCALE) {
						startSpan = MIN_SCALE;
					}
					startAngle = GeometryUtils.angleOf(startX, startY,
							event.getX(secondaryPointer),
							event.getY(secondaryPointer));
					transformer.beginScale();
					transformer.beginRotation();
					transformer.endTranslate();
				}
			} else {
				// Third and later fingers are kept as spare indices; in normal mode the scale and
				// rotation so far are closed.
				if (!transforming) {
					pointerStack.push(event.getActionIndex());
					transformer.commitRotation();
					transformer.endScale();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// The lifted index leaves the spare stack whatever happens next.
			pointerStack.remove(Integer.valueOf(event.getActionIndex()));
			if (onePointer) {
				if (transforming) {
					transformer.endScale();
					transformer.commitRotation();
				} else {
					transformer.endTranslate();
				}
				reset();
			} else if (twoPointer) {
				// In normal mode the remaining finger becomes primary, and dragging restarts from
				// its current position.
				if (!transforming) {
					transformer.commitRotation();
					transformer.endScale();
					if (event.getActionIndex() == primaryPointer) {
						primaryPointer = secondaryPointer;
					}
					secondaryPointer = -1;
					startX = event.getX(primaryPointer);
					startY = event.getY(primaryPointer);
					transformer.beginTranslate();
				} else {
					if (event.getActionIndex() == primaryPointer) {
						transformer.endScale();
						transformer.commitRotation();
						primaryPointer = -1;
						reset();
						return isGesture;
					}
				}
			} else {
				// In pivot mode, only lifting the pivot finger ends the gesture; other lifts are
				// ignored.
				if (transforming) {
					if (event.getActionIndex() == primaryPointer) {
						transformer.endScale();
						transformer.commitRotation();
						primaryPointer = -1;
						reset();
						return isGesture;
					}
					break;
				}
				// A lifted primary or secondary is replaced by the most recently added spare
				// finger, and the primary's start point moves to that finger.
				if (event.getActionIndex() == primaryPointer) {
					primaryPointer = pointerStack.pop();
					startX = event.getX(primaryPointer);
					startY = event.getY(primaryPointer);

				} else if (event.getActionIndex() == secondaryPointer) {
					secondaryPointer = pointerStack.pop();
				}
				shiftPointersAbove(event.getActionIndex());

				// Three fingers before this lift means two remain, so the listener starts new
				// scale and rotation phases.
				if (event.getPointerCount() == THREE_FINGERS) {
					transformer.beginRotation();
					transformer.beginScale();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			try {
				// For example, startSpan 100 and a current distance of 150 from the pivot scales
				// by 1.5.
				if (transforming) {
					if (primaryPointer >= 0) {
						float currentSpan = (float) Math.hypot(event.getX()
								- startX, event.getY() - startY);
						float scale = currentSpan / startSpan;

						float currentAngle = GeometryUtils.angleOf(startX,
								startY, event.getX(), event.getY());
						float rotate = currentAngle - startAngle;

						transformer.scale(scale);
						transformer.rotate(rotate);
					}
				} else {
					if (onePointer) {
						// The offset is a total from the down point; the listener adds it to its
						// own starting translation.
						float tx = event.getX() - startX;
						float ty = event.getY() - startY;
						transformer.translate(tx, ty);

					} else if (twoPointer) {
						float currentSpan = (float) Math.hypot(event
								.getX(primaryPointer)
								- event.getX(secondaryPointer), event
								.getY(primaryPointer)
								- event.getY(secondaryPointer));
						float scale = currentSpan / startSpan;

						float currentAngle = GeometryUtils.angleOf(
								event.getX(primaryPointer),
								event.getY(primaryPointer),
								event.getX(secondaryPointer),
								event.getY(secondaryPointer));
						float rotate = currentAngle - startAngle;

						transformer.scale(scale);
						transformer.rotate(rotate);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	}

	/**
	 * After a finger lifts, every pointer index above it moves down by one.
	 */
	private void shiftPointersAbove(int liftedIndex) {
		// For example, lifting index 1 with primary 0 and secondary 2 leaves primary 0 and
		// secondary 1.
		if (primaryPointer > liftedIndex) {
			primaryPointer--;
		}
		if (secondaryPointer > liftedIndex) {
			secondaryPointer--;
		}
		for (int i = 0; i < pointerStack.size(); i++) {
			if (pointerStack.get(i) > liftedIndex) {
				pointerStack.set(i, pointerStack.get(i) - 1);
			}
		}
	}

	/**
	 * translate, scale and rotate carry totals since the matching begin call, not per-event
	 * deltas. getPivot's x,y pair is treated as being in the events' coordinates.
	 */
	public interface GestureListener {
		void beginRotation();

		void rotate(float degrees);

		void translate(float offsetX, float offsetY);

		void scale(float scale);

		float[] getPivot();

		void commitRotation();

		void beginScale();

		void endScale();

		void beginTranslate();

		void endTranslate();
	}
}
