/*
 * Hosts sticker views, adds each StickerComponent centered, and sends touches to the sticker held
 * in StickerFocusHelper.focused when that sticker is a FocusStickerComponent. The layout's
 * StickerFocusHelper is built in every constructor and is registered on the EventBus only while
 * the view is attached to a window. When a layout pass changes the bounds, each StickerComponent
 * child reapplies its translation, and StickerEditText content also reapplies its style.
 * getStickerEntities turns StickerView and FocusStickerComponent children into entities in child
 * order, and setTouchIntercept can make the layout consume every touch.
 */
package com.LorreLio.potobase.widget.stickertext;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.LorreLio.potobase.entity.StickerParentEntity;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.widget.pieceview.Refreshable;
import com.LorreLio.potobase.widget.pieceview.StickerFocusHelper;
import com.LorreLio.potobase.widget.pieceview.StickerView;

import java.util.ArrayList;

public class StickerParentLayout extends RelativeLayout implements Refreshable, StickerSizeProvider {
    private final String tag = "StickerParentLayout";

    private boolean touchIntercept;
    private StickerFocusHelper focusHelper;

    /**
     * One matrix is reused for every touch event, so no Matrix is allocated per event; each invert
     * call in dispatchTouchEvent overwrites it.
     */
    private Matrix invertMatrix = new Matrix();

    public StickerParentLayout(Context context) {
        super(context);
        initView();
    }

    public StickerParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public StickerParentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public int getSize() {
        // Sticker sizing follows the layout width, which reads 0 before the first layout pass.
        return getWidth();
    }

    private void initView() {
        focusHelper = new StickerFocusHelper(this);

        // Being focusable in touch mode lets the layout itself take focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public StickerFocusHelper getStickeFocusHelper() {
        return focusHelper;
    }

    public View getStickerView() {
        return this;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper is registered on attach and unregistered on detach, so it gets bus events
        // only while the layout is in a window.
        EventBus.getInstance().register(focusHelper);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(focusHelper);
        super.onDetachedFromWindow();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The stickers are repositioned only when the bounds really changed, not on every layout
        // pass.
        if (changed) {
            refreshStickers();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touchIntercept is true, every event is consumed here and no child sees it.
        if (touchIntercept) {
            return true;
        } else if (StickerFocusHelper.focused != null && StickerFocusHelper.focused instanceof FocusStickerComponent) {
            // route the touch to the focused sticker, mapped into its local coordinates
            FocusStickerComponent focusStickerComponent = (FocusStickerComponent) StickerFocusHelper.focused;
            // The event is copied so that ev stays unchanged for the caller; the copy is recycled
            // after dispatch.
            MotionEvent e = MotionEvent.obtain(ev);
            // The offset moves the point from this layout's coordinates into the child's
            // untransformed frame. For example, a touch at (200,150) with no scroll and a child at
            // left 100, top 50 becomes (100,100). The inverse of the child's matrix then undoes
            // its rotation and scale.
            e.offsetLocation(getScrollX() - focusStickerComponent.getLeft(), getScrollY() - focusStickerComponent.getTop());
            focusStickerComponent.getMatrix().invert(invertMatrix);
            e.transform(invertMatrix);
            // The focused component's result is returned directly and super.dispatchTouchEvent is
            // skipped, so other children get no touches while a focused component exists.
            boolean ret = focusStickerComponent.dispatchTouchEvent(e);
            e.recycle();
            return ret;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void addView(View child) {
        // Only the single-argument addView centers stickers; the other overloads add children
        // without these layout params.
        if (child instanceof StickerComponent) {
            StickerComponent stickerComponent = (StickerComponent) child;
            if (stickerComponent.getComponentView() instanceof StickerEditText) {
                ((StickerEditText) stickerComponent.getComponentView()).setStickerParent(this);
            }
            // Stickers start as wrap-content views centered in the layout; refreshStickers later
            // calls applyTranslation on them.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            super.addView(child, layoutParams);
        } else {
            super.addView(child);
        }
    }

    private void refreshStickers() {
        // Children that are not StickerComponent are skipped.
        for (int i = 0; i < this.getChildCount(); i++) {
            final View child = this.getChildAt(i);
            if (child instanceof StickerComponent) {
                ((StickerComponent) child).applyTranslation();
                if (((StickerComponent) child).getComponentView() instanceof StickerEditText) {
                    ((StickerEditText) ((StickerComponent) this.getChildAt(i)).getComponentView()).applyStyle();
                }
            }
        }
    }


    public ArrayList<StickerParentEntity> getStickerEntities() {
        ArrayList<StickerParentEntity> list = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i++) {
            final View child = this.getChildAt(i);
            // StickerView is tested first, so a child matching both types yields toEntity. Other
            // children are skipped, and an empty layout returns an empty list.
            if (child instanceof StickerView) {
                list.add(((StickerView) child).toEntity());
            } else if (child instanceof FocusStickerComponent) {
                list.add(((FocusStickerComponent) child).buildEntity());
            }
        }
        return list;
    }

    public void setTouchIntercept(boolean touchIntercept) {
        this.touchIntercept = touchIntercept;
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshStickers();
        }
    };
}
