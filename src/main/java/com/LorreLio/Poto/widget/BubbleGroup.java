/*
 * Shows a pop-up menu of round buttons next to a tapped piece view, animating it open from the
 * touch point and closed again. Each touch is recorded while being intercepted. show() then finds
 * the piece's rectangle relative to the nearest GoodParentRelativeLayout ancestor, picks a side
 * and clamps the menu to the canvas. A single shared animator moves the children, with the
 * expanded flag choosing the direction of each run. A button click is reported through
 * OnBubbleListener together with the piece the menu was opened for.
 */
package com.LorreLio.Poto.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.widget.pieceview.FloatPoint;
import com.LorreLio.Poto.widget.pieceview.PieceView;

public class BubbleGroup extends FrameLayout {
    /**
     * Static, so every instance shares the size last loaded by any constructor; it sets each
     * child's square size and all menu geometry.
     */
    private static float bubbleSize;
    private static float bubbleSpacing = 0;

    /**
     * Last touch in this group's coordinates, set on each intercepted event; while it is null,
     * show() only hides.
     */
    private FloatPoint touchPoint;

    private float menuX;
    private float menuY;

    /**
     * When false, the bubbles form a horizontal row above or below the piece.
     */
    private boolean menuOnSide;  // true 则垂直居中
    private ValueAnimator animator = null;
    /**
     * True while the menu is open or opening; it picks the animation's start point and whether the
     * end handler hides the bubbles.
     */
    private boolean expanded = false;
    /**
     * Piece the open menu belongs to; cleared when a collapse finishes.
     */
    private PieceView targetPiece;

    private OnBubbleListener bubbleListener;

    public interface OnBubbleListener {
        boolean onPieceChosen(PieceView piece, int btnId);
    }

    public BubbleGroup(Context context) {
        super(context);
        loadDimensions();
    }

    public BubbleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions();
    }

    public BubbleGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimensions();
    }

    @TargetApi(21)
    public BubbleGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadDimensions();
    }

    private void loadDimensions() {
        bubbleSize = getContext().getResources().getDimension(R.dimen.bubble_height);
    }

    private void setTouchPoint(FloatPoint touchPoint) {
        this.touchPoint = touchPoint;
    }

    private float getCanvasWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getCanvasHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Length of the bubble row or column along its own axis; e.g. 3 bubbles of 48 px with zero
     * spacing give 144.
     */
    private float getMenuHeight() {
        return bubbleSize * getChildCount() + bubbleSpacing * (getChildCount() - 1);
    }

    /**
     * Tries, in order: beside the piece towards the wider half, then above or below towards the
     * taller half, and finally overlapping the piece; each side needs 1.5 bubble sizes of free
     * room.
     */
    private void setLocation(Rect rect) {
        // These hold twice the center, so comparing them with the canvas size tests the halves
        // without dividing; e.g. left 100 and right 300 give 400, within the left half of a
        // 1000-wide canvas.
        float matchedCenterX = rect.left + rect.right;
        float matchedCenterY = rect.top + rect.bottom;

        // 中心是否位于左半部分 / 上半部分
        boolean fitX = matchedCenterX <= getCanvasWidth();
        boolean fitY = matchedCenterY <= getCanvasHeight();

        matchedCenterX /= 2;
        matchedCenterY /= 2;

        if (fitX) {
            if (rect.right + bubbleSize * 1.5f <= getCanvasWidth()) {
                menuX = rect.right + bubbleSize * 0;

                menuY = matchedCenterY - getMenuHeight() / 2;
                menuOnSide = true;
                return;
            }
        } else {
            if (rect.left >= bubbleSize * 1.5f) {
                menuX = rect.left - bubbleSize - bubbleSize * 0;

                menuY = matchedCenterY - getMenuHeight() / 2;
                menuOnSide = true;
                return;
            }
        }

        if (!fitY) {
            if (rect.top >= bubbleSize * 1.5f) {
                menuX = matchedCenterX - getMenuHeight() / 2;

                menuY = rect.top - bubbleSize - bubbleSize * 0;
                menuOnSide = false;
                return;
            }
        } else {
            if (rect.bottom + bubbleSize * 1.5f <= getCanvasHeight()) {
                menuX = matchedCenterX - getMenuHeight() / 2;

                menuY = rect.bottom + bubbleSize * 0;
                menuOnSide = false;
                return;
            }
        }

        // Fallback: a column centered three quarters across the piece, e.g. left 0, right 400 and
        // 48 px bubbles give 400 - 100 - 24 = 276.
        menuX = rect.right - (rect.right - rect.left) / 4f - bubbleSize / 2;
        menuY = matchedCenterY - getMenuHeight() / 2;
        menuOnSide = true;
    }

    private float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    /**
     * Created once and reused; show() and hide() only swap the value direction, so these listeners
     * serve both opening and closing.
     */
    private ValueAnimator getAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(250);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float t = (float) animation.getAnimatedValue();

                    // Opening runs t from 0 to 1, starting with each bubble centered on the touch
                    // point; closing runs t from 1 to 0, ending at the middle of the menu line.
                    float prevX = expanded ? (touchPoint.X - bubbleSize / 2) :
                            (menuOnSide ? menuX : menuX + getMenuHeight() / 2);
                    float prevY = expanded ? (touchPoint.Y - bubbleSize / 2) :
                            (menuOnSide ? menuY + getMenuHeight() / 2 : menuY);

                    for (int i = 0; i < getChildCount(); ++i) {
                        View btn = getChildAt(i);

                        if (menuOnSide) {
                            btn.setX(lerp(t, prevX, menuX));
                            btn.setY(lerp(t, prevY, menuY + i * bubbleSize + i * bubbleSpacing));
                        } else {
                            btn.setX(lerp(t, prevX, menuX + i * bubbleSize + i * bubbleSpacing));
                            btn.setY(lerp(t, prevY, menuY));
                        }
                    }
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (int i = 0; i < getChildCount(); ++i) {
                        View bubble = getChildAt(i);

                        bubble.setVisibility(View.VISIBLE);
                        bubble.setX(touchPoint.X - bubbleSize / 2);
                        bubble.setY(touchPoint.Y - bubbleSize / 2);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a finished collapse hides the bubbles and forgets the piece.
                    if (!expanded) {
                        for (int i = 0; i < getChildCount(); ++i) {
                            View bubble = getChildAt(i);
                            bubble.setVisibility(View.GONE);
                        }

                        targetPiece = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling counts as ending, so an interrupted run goes through the same
                    // state check.
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        return animator;
    }

    public void show(PieceView v) {
        // Without a visible piece or a recorded touch, the call closes any open menu instead.
        if (v == null || !v.isShown() || touchPoint == null) {
            hide();
            return;
        }

        // Showing again on the piece whose menu is open toggles it closed.
        if (expanded && targetPiece == v) {
            hide();
            return;
        }

        expanded = false;

        targetPiece = v;
        View tmp = v;

        Rect matched = new Rect(0, 0, v.getWidth(), v.getHeight());

        // Adds each view's position to its parent's until the nearest GoodParentRelativeLayout is
        // reached; if the chain leaves the view tree first, the call returns without showing.
        do {
            matched.offset((int) tmp.getX(), (int) tmp.getY());

            if (tmp.getParent() == null || !(tmp.getParent() instanceof View)) {
                return;
            }

            tmp = (View) tmp.getParent();
        } while (!(tmp instanceof GoodParentRelativeLayout));

        setLocation(matched);

        // Near edges are clamped to 0, the far edge only along the menu's own axis: a row stays
        // inside the width, a column inside the height.
        if (menuX < 0) {
            menuX = 0;
        } else {
            if (!menuOnSide && (menuX + getMenuHeight() > getCanvasWidth())) {
                menuX = getCanvasWidth() - getMenuHeight();
            }
        }

        if (menuY < 0) {
            menuY = 0;
        } else {
            if (menuOnSide && (menuY + getMenuHeight() > getCanvasHeight())) {
                menuY = getCanvasHeight() - getMenuHeight();
            }
        }

        // The animator restarts on the main looper, and expanded changes only when this runs; it
        // is set before cancel() so an interrupted run's end handler sees the new state.
        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getAnimator().setFloatValues(0, 1);
                expanded = true;
                getAnimator().cancel();
                getAnimator().start();
            }
        });
    }

    /**
     * Returns true when a collapse was scheduled, false when the menu was already closed.
     */
    public boolean hide() {
        if (expanded) {
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getAnimator().setFloatValues(1, 0);
                    expanded = false;
                    getAnimator().cancel();
                    getAnimator().start();
                }
            });

            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reaching the group itself, which no bubble took, closes the menu.
        hide();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded before children see the event, so a later show() opens from this point.
        setTouchPoint(new FloatPoint(ev.getX(), ev.getY()));
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The ViewGroup addView overloads all end here, so children inflated from XML are checked
        // too; their layout params are replaced by a bubble-sized square.
        if (!(child instanceof BubbleBtn)) {
            throw new RuntimeException("only BubbleBtn can be used");
        }

        BubbleBtn btn = (BubbleBtn) child;
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setVisibility(GONE);
        int paddingEx = (int) Math.ceil(getResources().getDimension(R.dimen.bubble_padding));
        btn.setPadding(paddingEx, paddingEx, paddingEx, paddingEx);
        btn.setBackgroundResource(R.drawable.bubble_bg);
        btn.setClickable(true);

        super.addView(btn, index, new LayoutParams((int) bubbleSize, (int) bubbleSize));
    }

    @Deprecated
    @Override
    public void setOnClickListener(OnClickListener l) {
        throw new RuntimeException("only BubbleBtn can be used");
    }

    /**
     * Passes the opening piece and the button id to the listener; a true result closes the menu,
     * and with no listener the click is reported as not handled.
     */
    public boolean onBubbleClicked(int id) {
        if (bubbleListener != null) {
            boolean result = bubbleListener.onPieceChosen(targetPiece, id);

            if (result) {
                hide();
            }

            return result;
        }

        return false;
    }

    public void setOnBubbleListener(OnBubbleListener bubbleListener) {
        this.bubbleListener = bubbleListener;
    }

    public static class BubbleBtn extends ImageView {
        public BubbleBtn(Context context) {
            super(context);
        }

        public BubbleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public BubbleBtn(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @TargetApi(21)
        public BubbleBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean performClick() {
            // Forwards the id to the parent group and plays the click sound; superclass click
            // handling does not run, and the click counts as handled even outside a group.
            if (getParent() != null && getParent() instanceof BubbleGroup) {
                BubbleGroup par = (BubbleGroup) getParent();
                par.onBubbleClicked(getId());

                playSoundEffect(SoundEffectConstants.CLICK);
            }

            return true;
        }
    }  // end class
}
