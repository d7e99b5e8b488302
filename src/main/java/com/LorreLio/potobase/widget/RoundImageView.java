/*
 * Shows the ImageView with rounded corners. Each draw renders the normal view into an offscreen
 * ARGB bitmap, clears everything outside a rounded rectangle that covers the whole view, and
 * copies the bitmap onto the real canvas. The corner radii are ratio times the width and ratio
 * times the height. The ratio comes from the first RoundImageView styleable attribute (default 1)
 * and is clamped to 0..1, both there and in setRatio.
 */
package com.LorreLio.potobase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.LorreLio.potobase.R;

/**
 * 
 * @ClassName: RoundImageView
 * @Description: 圆角ImageView
 * 
 */

@Deprecated
public class RoundImageView extends ImageView {
	/**
	 * Radii in pixels; 13 is used only until onLayout or setRatio recomputes them from the ratio.
	 */
	private int cornerRadiusX = 13;
	private int cornerRadiusY = 13;
	private float ratio;

	

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView);
		
		try{
            if (typedArray != null) {
                ratio = typedArray.getFloat(0, 1F);
                if(ratio > 1) ratio = 1;
                if(ratio < 0) ratio = 0;
            }
		}finally{
		    if(typedArray != null) typedArray.recycle();
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The cast truncates: a width of 205 with ratio 0.1 gives a 20 px horizontal radius.
		cornerRadiusX = (int) (getWidth() * ratio);
		cornerRadiusY = (int) (getHeight() * ratio);
	}

	@Override
	public void draw(Canvas c) {
		// A bitmap can't be 0 wide or high, and such a view has nothing to round.
		if (getWidth() == 0 || getHeight() == 0) {
			super.draw(c);
			return;
		}
		// A fresh bitmap the size of the view is made on every draw and recycled once it has been
		// copied to c.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);

		if (bitmap.isRecycled())
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		super.draw(canvas);
		drawRoundMask(canvas);
		c.drawBitmap(bitmap, 0, 0, null);
		bitmap.recycle();
	}

	private void drawRoundMask(Canvas c) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
				cornerRadiusX, cornerRadiusY, Path.Direction.CW);
		// The inverse fill covers everything outside the rounded rectangle, so the CLEAR mode
		// makes only the corner areas transparent.
		path.setFillType(Path.FillType.INVERSE_WINDING);
		c.drawPath(path, paint);
	}

	public void setRatio(float ratio){

		this.ratio = ratio > 1 ? 1 : ratio;
		this.ratio = this.ratio < 0 ? 0 : this.ratio;
		
		cornerRadiusX = (int) (getWidth() * this.ratio);
		cornerRadiusY = (int) (getHeight() * this.ratio);
		
	}
}
