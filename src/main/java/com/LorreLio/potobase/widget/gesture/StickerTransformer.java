/*
 * Applies MultiTouchHandler gestures to a StickerComponent. Rotation and translation go to the
 * component itself, while scale goes only to its inner component view's scaleX. Each begin call
 * snapshots the current value, and each moving call applies the handler's total to it. Commit and
 * end calls fold the result into the new base. The component is held weakly, so every call
 * requires it to still be reachable.
 */
package com.LorreLio.potobase.widget.gesture;

import android.widget.EditText;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.widget.stickertext.StickerComponent;

import java.lang.ref.WeakReference;

public class StickerTransformer implements MultiTouchHandler.GestureListener {
	private final String tag = this.getClass().getSimpleName();
	private final float density = PotoApplication.getAppContext().getResources().getDisplayMetrics().density;
	private WeakReference<StickerComponent> component;
	private float targetX, targetY, rotation, startRotation, startTranslationX,
			startTranslationY, baseScale = 0, scaleFactor;

	public StickerTransformer(StickerComponent component) {
		assert component.getComponentView() instanceof EditText;
		this.component = new WeakReference<StickerComponent>(component);
	}

	@Override
	public void beginRotation() {
		startRotation = this.component.get().getRotation();
	}

	/**
	 * The pivot is the component's centre in its parent: left + width/2 + translationX, and the
	 * same for y. For example, left 50, width 200 and translationX 30 give 180. width/2 is integer
	 * division, so odd sizes round down, and rotation and scale are not included.
	 */
	@Override
	public float[] getPivot() {
		float[] position = new float[2];

		float xCenterOffset = this.component.get().getWidth() / 2;

		float xLayoutOffset = this.component.get().getLeft() + xCenterOffset;

		float xOffset = this.component.get().getTranslationX();
		float xCenter = xLayoutOffset + xOffset;

		position[0] = xCenter;

		float yCenterOffset = this.component.get().getHeight() / 2;

		float yLayoutOffset = this.component.get().getTop() + yCenterOffset;

		float yOffset = this.component.get().getTranslationY();
		float yCenter = yLayoutOffset + yOffset;

		position[1] = yCenter;

		return position;
	}

	@Override
	public void rotate(float degrees) {
		// One correction keeps the angle within -180..180. For example, a start of 170 plus 30
		// gives 200, which is stored as -160.
		rotation = startRotation + degrees;
		if (rotation < -180) {
			rotation += 360;
		}
		if (rotation > 180) {
			rotation -= 360;
		}
		this.component.get().setRotation(rotation);
	}

	@Override
	public void commitRotation() {
		// Makes the current angle the base for the next rotate call.
		startRotation = rotation;
	}

	@Override
	public void beginScale() {
		// baseScale is read from the view only the first time. Later gestures reuse the stored
		// product, and values under 0.05 reset to 1.
		if (0 == baseScale) {
			baseScale = this.component.get().getComponentView().getScaleX();
		}
		if (baseScale < 0.05) {
			baseScale = 1;
		}
		scaleFactor = 1;
	}

	@Override
	public void scale(float scale) {
		// Ratios outside 0.05..10 are treated as 1, so the view snaps back to baseScale.
		if (scale < 0.05 || scale > 10) {
			scale = 1;
		}
		scaleFactor = scale;
		this.component.get().getComponentView().setScaleX(baseScale * scale);
	}

	@Override
	public void endScale() {
		// For example, a base of 1.5 and a gesture ratio of 2 leave a base of 3 for the next
		// gesture.
		baseScale *= scaleFactor;
		scaleFactor = 1;
	}

	@Override
	public void beginTranslate() {
		startTranslationX = this.component.get().getTranslationX();
		startTranslationY = this.component.get().getTranslationY();
	}

	@Override
	public void translate(float offsetX, float offsetY) {
		targetX = startTranslationX + offsetX;
		targetY = startTranslationY + offsetY;

		this.component.get().setTranslationX(targetX);
		this.component.get().setTranslationY(targetY);
	}

	@Override
	public void endTranslate() {
		targetX = this.component.get().getTranslationX();
		targetY = this.component.get().getTranslationY();
	}
}
