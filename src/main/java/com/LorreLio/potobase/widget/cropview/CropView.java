/*
 * Draws a crop rectangle over an image of the same size, lets the user move or resize it, and
 * reports it as pixels or as fractions. The frame lives in view coordinates. onSizeChanged fits it
 * to the current mode, and touch events move or resize it within the view. setCropMode animates it
 * from where it is to the newly fitted rect, with the animation calling onUpdate with a fraction.
 * startFrame and targetFrame hold the two ends of that animation. onDraw dims everything outside
 * the frame, then draws the thirds guides, the border and the corner handles.
 */
package com.LorreLio.potobase.widget.cropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.LorreLio.potobase.widget.cropview.animation.AnimationListener;
import com.LorreLio.potobase.widget.cropview.animation.CropAnimation;
import com.LorreLio.potobase.widget.cropview.animation.ValueAnimation;

/**
 * Crop frame laid over the image view at the same size. The frame is dragged inside, or resized
 * by a corner; a fixed mode keeps its ratio. Choosing a mode animates the frame to the largest
 * centred rect of that ratio.
 */
public class CropView extends View implements AnimationListener {

    /**
     * Each mode is a width:height pair. FREE uses 0 for both, and fitFrame and resizeTo test
     * ratioWidth > 0 to skip the ratio for it.
     */
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_5(4, 5), RATIO_4_3(4, 3), RATIO_2_1(2, 1), RATIO_2_3(2, 3),
        COVER(960, 355), RATIO_16_9(16, 9), RATIO_3_4(3, 4);

        final int ratioWidth, ratioHeight;

        CropMode(int ratioWidth, int ratioHeight) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
    }

    /**
     * Codes for what the current gesture holds: nothing, the whole frame, or one of the four
     * corners.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private CropMode cropMode = CropMode.FREE;
    private final RectF frame = new RectF();
    private final RectF startFrame = new RectF(), targetFrame = new RectF();
    private final CropAnimation animation = new ValueAnimation(new DecelerateInterpolator());
    private final Paint dimPaint = new Paint(), framePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            guidePaint = new Paint(), handlePaint = new Paint();
    /**
     * Pixel sizes from dp: corners are grabbed within 24 dp, resizing keeps each side at least 48
     * dp, and handles reach 6 dp out from each corner.
     */
    private final float touchSlop, minSize, handleSize;
    private int touchArea = NONE;
    private float lastX, lastY;

    public CropView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 48 * density;
        handleSize = 6 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0x80FFFFFF);
        guidePaint.setStrokeWidth(density);
        handlePaint.setColor(Color.WHITE);
        animation.setListener(this);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        // Before the first layout the size is zero, so only the mode is stored; onSizeChanged
        // later fits the frame to it directly, with no animation.
        if (getWidth() > 0 && getHeight() > 0) {
            // Cancelling first and copying the present frame means a mode change during an
            // animation starts from wherever the frame has got to.
            animation.cancel();
            startFrame.set(frame);
            fitFrame(targetFrame);
            animation.start(200);
        }
    }

    /**
     * The frame in view pixels, as CropImageView.getCroppedBitmap reads them.
     */
    public Rect getCroppedRect() {
        Rect rect = new Rect();
        frame.round(rect);
        // The rounded rect is clipped to the view's bounds, so it never reaches past the image.
        rect.intersect(0, 0, getWidth(), getHeight());
        return rect;
    }

    /**
     * The frame as fractions of the view size, so it applies to the full-size photo as well.
     */
    public RectF getCroppedRatioRect() {
        Rect rect = getCroppedRect();
        // For a 1000x800 view and a frame from (100,200) to (600,600) this gives 0.1, 0.25, 0.6
        // and 0.75.
        return new RectF((float) rect.left / getWidth(), (float) rect.top / getHeight(),
                (float) rect.right / getWidth(), (float) rect.bottom / getHeight());
    }

    /**
     * The largest rect of the mode's ratio centred in the view; FREE takes the whole view.
     */
    private void fitFrame(RectF out) {
        float w = getWidth(), h = getHeight();
        if (cropMode.ratioWidth > 0) {
            float ratio = (float) cropMode.ratioWidth / cropMode.ratioHeight;
            // Example with a 1000x800 view: in SQUARE, 1.25 > 1, so the width becomes 800 and the
            // frame runs from (100,0) to (900,800). In RATIO_2_1, 1.25 < 2, so the height becomes
            // 500 and the frame spans y 150 to 650.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        out.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the frame from scratch, dropping whatever the user had dragged.
        fitFrame(frame);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUpdate(float fraction) {
        frame.set(startFrame.left + (targetFrame.left - startFrame.left) * fraction,
                startFrame.top + (targetFrame.top - startFrame.top) * fraction,
                startFrame.right + (targetFrame.right - startFrame.right) * fraction,
                startFrame.bottom + (targetFrame.bottom - startFrame.bottom) * fraction);
        invalidate();
    }

    @Override
    public void onEnd() {
        // Forcing fraction 1 makes the frame land exactly on the target, however the last update
        // fell.
        onUpdate(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = findTouchArea(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch away from the frame and its corners lets the event
                // go to views underneath; the rest of that gesture then does not come here.
                return touchArea != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == MOVE) {
                    // The offset is clamped so the frame stops at the view edges: with left at 10
                    // and a drag of -30, dx becomes -10.
                    float dx = Math.max(-frame.left, Math.min(getWidth() - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(getHeight() - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (touchArea != NONE) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the gesture.
                touchArea = NONE;
                return true;
        }
    }

    private int findTouchArea(float x, float y) {
        boolean left = Math.abs(x - frame.left) < touchSlop, right = Math.abs(x - frame.right) < touchSlop;
        boolean top = Math.abs(y - frame.top) < touchSlop, bottom = Math.abs(y - frame.bottom) < touchSlop;
        // Corners are checked before the inside, and left and top before right and bottom. So on a
        // frame narrower than twice the slop, the left or top corner wins.
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return frame.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Moves the touched corner while the opposite corner stays; a fixed mode takes the width and
     * derives the height, shrinking both when the height would leave the view.
     */
    private void resizeTo(float x, float y) {
        boolean leftSide = touchArea == LEFT_TOP || touchArea == LEFT_BOTTOM;
        boolean topSide = touchArea == LEFT_TOP || touchArea == RIGHT_TOP;
        // The corner opposite the touched one stays fixed. The limits are the room from it to the
        // view edge in the direction being dragged.
        float anchorX = leftSide ? frame.right : frame.left, anchorY = topSide ? frame.bottom : frame.top;
        float maxW = leftSide ? anchorX : getWidth() - anchorX, maxH = topSide ? anchorY : getHeight() - anchorY;
        // Width and height are the finger's distance from the anchor, clamped between minSize and
        // that room, so dragging past the anchor does not flip the frame.
        float w = Math.max(minSize, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(minSize, Math.min(maxH, Math.abs(y - anchorY)));
        if (cropMode.ratioWidth > 0) {
            float ratio = (float) cropMode.ratioWidth / cropMode.ratioHeight;
            // Example in RATIO_4_3: a width of 400 gives a height of 300. If only 240 is free from
            // the anchor, the height becomes 240 and the width 320.
            h = w / ratio;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        frame.set(leftSide ? anchorX - w : anchorX, topSide ? anchorY - h : anchorY,
                leftSide ? anchorX : anchorX + w, topSide ? anchorY : anchorY + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The four dim rects cover above, below, left and right of the frame without overlapping,
        // so the shade is even.
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        // i = 1 and 2 put the guides at one third and two thirds of each side.
        for (int i = 1; i < 3; i++) {
            float gx = frame.left + frame.width() * i / 3, gy = frame.top + frame.height() * i / 3;
            canvas.drawLine(gx, frame.top, gx, frame.bottom, guidePaint);
            canvas.drawLine(frame.left, gy, frame.right, gy, guidePaint);
        }
        canvas.drawRect(frame, framePaint);
        for (float cx : new float[]{frame.left, frame.right}) {
            for (float cy : new float[]{frame.top, frame.bottom}) {
                canvas.drawRect(cx - handleSize, cy - handleSize, cx + handleSize, cy + handleSize, handlePaint);
            }
        }
    }
}
