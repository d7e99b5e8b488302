/*
 * Crops the bitmap an ImageView is showing. The bitmap is first stretched to the view's current
 * width and height, so the crop rectangle is given in view pixels rather than in the bitmap's own
 * pixels.
 */
package com.LorreLio.potobase.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CropImageView extends ImageView {
	private final String tag = this.getClass().getSimpleName();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

	}

	/**
	 * Returns null if width or height is zero, if no BitmapDrawable is set, or if the rectangle
	 * runs past the stretched image. For example, in a 400x300 view, (350, 0, 100, 50) is rejected
	 * because 350 + 100 > 400.
	 */
	public Bitmap getCroppedBitmap(int startX, int startY, int width, int height) {
		if (width == 0 || height == 0) {
			return null;
		}

		Bitmap output = null;
		Bitmap originalBitmap = getBitmap();

		if (originalBitmap != null) {
			Bitmap resized = Bitmap.createScaledBitmap(originalBitmap,
					CropImageView.this.getWidth(), CropImageView.this.getHeight(),
					true);
			if (startX + width <= resized.getWidth()
					&& startY + height <= resized.getHeight()) {
				output = Bitmap.createBitmap(resized, startX, startY, width,
						height);
			} else {
				Log.i(tag, "getCroppedBitmap > width or height is invalid !");
			}
		}

		return output;
	}

	/**
	 * Only a BitmapDrawable yields a bitmap; any other drawable gives null.
	 */
	private Bitmap getBitmap() {
		Drawable drawable = this.getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

}
