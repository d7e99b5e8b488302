/*
 * An ImageView that forces itself square after normal measurement. Its side is the measured width
 * unless the orientation attribute is "V", in which case it is the measured height. The attribute
 * is read from index 0 of the TrackSeekBar styleable.
 */
package com.LorreLio.potobase.widget.zoomlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.LorreLio.potobase.R;

public class SquareImageView extends ImageView {

    /**
     * 0 when unset, 1 for "H", 2 for "V"; only 2 changes the measured side.
     */
    private int orientation = 0;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets ImageView measure first so both measured sizes reflect the image and the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        int dimen = width;
        switch (orientation) {
            case 0: break;
            case 1: break;
            case 2: dimen = height; break;
        }

        // A 300x200 measurement becomes 300x300 for orientation 0 or 1 and 200x200 for orientation
        // 2.
        setMeasuredDimension(dimen, dimen);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackSeekBar);
        try {
            String orientation = a.getString(0);
            // Any string other than "H" or "V" leaves the field at its default of 0.
            if (orientation == null) {
                this.orientation = 0;
            } else if (orientation.equals("H")) this.orientation = 1;
            else if (orientation.equals("V")) this.orientation = 2;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the TypedArray is released even if reading fails.
            a.recycle();
        }
    }
}
