/*
 * Measures how far the soft keyboard pushes up the window's visible area. startWatching hooks a
 * global-layout listener onto the decor view. Each layout pass measures the space below the
 * visible display frame, keeps the first reading as a baseline, and reports changes relative to it
 * to the KeyboardHeightListener. The activity is held weakly, so readings stop once it is
 * collected.
 */
package com.LorreLio.potobase.newcollage;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class KeyboardHeightWatcher {
    /**
     * Latest reading of the space below the visible frame; -1 before the first one.
     */
    private int keyboardHeight = -1;
    /**
     * First reading, the zero point for all later ones; -1 until measured.
     */
    private int baseHeight = -1;
    private WeakReference<Activity> activityRef;
    private KeyboardHeightListener listener;
    private Rect visibleFrame;

    private Rect getVisibleFrame() {
        if (visibleFrame == null) {
            visibleFrame = new Rect();
        }

        return visibleFrame;
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public KeyboardHeightWatcher(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean isKeyboardShown(){
        return !(baseHeight == -1 || getKeyboardHeight() == 0);

    }

    /**
     * Baseline 120 and reading 920 give 800; before any reading both fields are -1, giving 0.
     */
    public int getKeyboardHeight(){
        return keyboardHeight - baseHeight;
    }

    /**
     * Every caller here passes null, so this yields null once the weakly held activity is
     * collected.
     */
    private Activity getActivity(View fromView) {
        Activity act = null;
        if (activityRef != null && activityRef.get() != null) {
            act = activityRef.get();
        } else if(fromView != null && fromView.getContext() != null &&
                fromView.getContext() instanceof Activity){
            act = (Activity) fromView.getContext();
        }

        return act;
    }

    public void startWatching() {
        watching = true;
        Activity activity = getActivity(null);
        if(activity != null) {
            ViewTreeObserver obs = activity.getWindow().getDecorView().getViewTreeObserver();
            if (obs.isAlive()) {
                obs.addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    public void stopWatching() {
        watching = false;
        Activity activity = getActivity(null);
        if(activity != null) {
            ViewTreeObserver obs = activity.getWindow().getDecorView().getViewTreeObserver();
            if (obs.isAlive()) {
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(layoutListener);
                }
            }
        }
    }

    private boolean watching = false;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes after stopWatching are ignored even if the listener is still
                    // attached.
                    if (watching) {
                        Activity activity = getActivity(null);
                        if (activity == null) return;
                        activity.getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(getVisibleFrame());
                        // Root height 1920 with frame bottom 1800 gives 120; a keyboard covering
                        // 800 more pixels gives 920.
                        int curHeight = activity.getWindow().getDecorView()
                                .getRootView().getHeight() - getVisibleFrame().bottom;

                        if (keyboardHeight != curHeight || keyboardHeight == -1) {

                            int previousDiff = 0;
                            // The first reading is both current and baseline, so the listener
                            // first receives 0 with previousDiff 0.
                            if (baseHeight == -1) {
                                keyboardHeight = curHeight;
                                baseHeight = keyboardHeight;
                            } else {
                                // Reading 920 after 120 gives +800; closing the keyboard then
                                // gives -800.
                                previousDiff = curHeight - keyboardHeight;
                                keyboardHeight = curHeight;
                            }

                            if (listener != null) {
                                listener.onKeyboardHeightChanged(keyboardHeight - baseHeight,
                                        previousDiff, baseHeight);
                            }
                        }

                    }
                }
            };

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int changedHeight, int preDiff, int
                max);
    }
}
