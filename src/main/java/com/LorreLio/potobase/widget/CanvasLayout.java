package com.LorreLio.potobase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The collage canvas: a RatioLayout that remembers whether the user has touched the collage since
 * it was last saved.
 */
public class CanvasLayout extends RatioLayout {

    private boolean needSave;

    public CanvasLayout(Context context) {
        super(context);
    }

    public CanvasLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean needsSave() {
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        needSave = true;
        return super.dispatchTouchEvent(ev);
    }
}
