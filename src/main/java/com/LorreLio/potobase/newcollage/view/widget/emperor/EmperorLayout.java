/*
 * Hosts one PrinceView per shape of a CollageLayout, binds each view to a shape (either fresh by
 * index or restored from saved PrinceEntity data), and lets the user select a "crown" view, resize
 * it with four edge handles, and drag views to swap shapes. Outer and inner spacing are
 * percentages of the smaller canvas side; any change recomputes them and clears every PrinceView's
 * bitmap and path. Handle placement runs through the posted refreshTask, and dragging a handle
 * shifts a staff entity's current percentage and detaches the views sharing it. setLayoutInfo or
 * bindLayout must run before handleTouch, layoutHandles or removeCrownIfMulti, and a QueenView
 * child must exist before the first size change, because refreshLayout uses it without a null
 * check.
 */
package com.LorreLio.potobase.newcollage.view.widget.emperor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.newcollage.view.BraveCollageActivity;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.utils.newsvg.SvgRectShape;
import com.LorreLio.potobase.utils.newsvg.SvgShape;
import com.LorreLio.potobase.widget.pieceview.StaffEntity;

import java.util.ArrayList;
import java.util.List;

public class EmperorLayout extends PercentRelativeLayout {
    /**
     * Default thickness in pixels of each resize handle; its 3/8 also gives the handle's drawn
     * inset and corner radius.
     */
    public static final int handleSize = DensityUtils.dpToPx(40);
    private static final int defaultMargin = DensityUtils.dpToPx(20);
    /**
     * Mirrors the PrinceView children through the addView and remove overrides; touch searches
     * walk it from the end, so later entries win overlapping hits, and reorderChildren rebuilds it
     * with shown views first.
     */
    protected final List<PrinceView> princeViews = new ArrayList<>();
    /**
     * The selected view; handles are shown only while it is non-null and isImageShown returns
     * true.
     */
    protected PrinceView crown;
    private CollageLayout layout;
    /**
     * Created lazily by getUnion and wrapped by supportCanvas, so both are reset together whenever
     * the bitmap is replaced.
     */
    private Bitmap unionBitmap;
    private Canvas supportCanvas;
    /**
     * Indexed 0 left, 1 top, 2 right, 3 bottom, matching the order of crown.getStaff().
     */
    private ResizeHandle[] handles;
    private QueenView queen;

    /**
     * Both derived in updatePaddingSizes from the two percentages below.
     */
    private transient float outerSize;
    private transient float innerPadding;

    /**
     * 0.025 means 2.5% of the smaller canvas side, e.g. 20px on an 800x1000 canvas.
     */
    private float outerPercent = 0.025f;
    private float innerPercent = 0.025f;
    private CrownListener crownListener;

    /**
     * Set below API 18; only then does refreshLayout resize the union bitmap and
     * setOuterPaddingPercent draw on its canvas.
     */
    private boolean legacyDraw = false;
    /**
     * When false, setCrown never changes the selection and only reports onCleared.
     */
    private boolean clickFocused = true;

    private RectF tempRect = new RectF();

    /**
     * Passing null makes layoutHandles use the crown's current rectTarget.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            layoutHandles(null);
        }
    };
    private PrinceView focusedView;
    private PrinceView lastFocus = null;
    /**
     * pickDragger records dragIndex before it moves the view to the end, so dragIndex holds the
     * view's original child index for reorderChildren.
     */
    private PrinceView dragger;
    private int dragIndex;
    private Paint debugPaint;
    private int debugColorMode = 0;
    /**
     * Shortens the handles in layoutHandles once it exceeds 0.4.
     */
    private float radiusPercent;

    public EmperorLayout(Context context) {
        super(context);
        init();
    }

    public EmperorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmperorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public QueenView getQueenView() {
        return queen;
    }

    /**
     * Removing before posting merges repeated calls made before the next loop pass into one
     * layoutHandles run.
     */
    public void scheduleRefresh() {
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending handle layout so it cannot run after the view leaves the window.
        try {
            removeCallbacks(refreshTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Hides all four handles when there is no ready crown or it has no staff; otherwise, for each
     * side it binds the staff relation, sizes the handle along that side, centres it on the side
     * and moves it onto the edge.
     */
    public synchronized void layoutHandles(RectF referenceRect) {
        if (!isCrownReady() || crown.getStaff() == null) {
            for (ResizeHandle handle : handles) handle.setVisibility(GONE);
        } else {
            RectF rect = referenceRect;
            for (int i = 0; i < 4; i++) {
                // Built once from crown.rectTarget on the first pass and reused for all four
                // sides.
                if (rect == null) rect = new RectF(crown.rectTarget);
                StaffRelationShip relationShip = layout.getHelper().getRelation(crown.getStaff()[i]);
                handles[i].setStaff(relationShip);
                ViewGroup.LayoutParams params = handles[i].getLayoutParams();
                params.width = handleSize;
                params.height = handleSize;
                // Handle length as a fraction of the side: radiusPercent 0 gives min(0.6, 1) =
                // 0.6, 0.4 still gives 0.6, 0.5 gives 0.5 + 0.1/5 = 0.52, 1 gives 0 + 0.6/5 =
                // 0.12.
                float ratio = Math.min(0.6f, 1 - radiusPercent + Math.max(0, radiusPercent - 1 + .6f) * 1f / 5);
                // Even (left/right) handles stretch vertically, e.g. 0.6 × 500px = 300px tall; odd
                // (top/bottom) handles stretch horizontally.
                if (i % 2 == 0) params.height = (int) (ratio * rect.height());
                else params.width = (int) (ratio * rect.width());
                handles[i].setLayoutParams(params);
                // Centres each handle along its side before the switch places it across the edge.
                if (i % 2 == 0)
                    handles[i].setY(rect.top + rect.height() / 2 - params.height / 2);
                else
                    handles[i].setX(rect.left + rect.width() / 2 - params.width / 2);
                // Each case centres the handle on its edge line and pulls it inward by a quarter
                // of DEFAULT_STROKE_DP.
                switch (i) {
                    case 0: // left
                        handles[i].setX(rect.left - params.width / 2 + PrinceView.DEFAULT_STROKE_DP / 4);
                        break;
                    case 1: // top
                        handles[i].setY(rect.top - params.height / 2 + PrinceView.DEFAULT_STROKE_DP / 4);
                        break;
                    case 2: // right
                        handles[i].setX(rect.right - params.width / 2 - PrinceView.DEFAULT_STROKE_DP / 4);
                        break;
                    case 3: // bottom
                        handles[i].setY(rect.bottom - params.height / 2 - PrinceView.DEFAULT_STROKE_DP / 4);
                        break;
                }
            }
        }
    }

    /**
     * Works on a copy of the relation's elements so each matched shape is removed and clears at
     * most one shown view; rect shapes are marked dirty, and the loop stops early once every shape
     * is matched.
     */
    public void detachStaff(StaffRelationShip relationShip) {
        List<SvgShape> shapes = new ArrayList<>();
        shapes.addAll(relationShip.getElements());
        for (PrinceView princeView : princeViews) {
            if (shapes.size() == 0) break;
            if (princeView.isShown()) {
                for (SvgShape shape : shapes) {
                    if (princeView.getPath().equals(shape)) {
                        shapes.remove(shape);
                        if (shape instanceof SvgRectShape) {
                            ((SvgRectShape) shape).markDirty();
                        }
                        princeView.setBitmapAndPath(null, null);
                        // Breaking right after removing from shapes keeps the for-each from
                        // continuing over the modified list.
                        break;
                    }
                }
            }
        }
        scheduleRefresh();
    }

    /**
     * Adds the four handles as hidden children; they are not PrinceViews, so the addView override
     * leaves princeViews unchanged.
     */
    private void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            legacyDraw = true;
        }
        handles = new ResizeHandle[4];
        for (int i = 0; i < 4; i++) {
            handles[i] = new ResizeHandle(getContext());
            handles[i].setVisibility(GONE);
            addView(handles[i]);
        }
    }

    /**
     * Clears the union bitmap to transparent, then has every PrinceView child draw its content
     * into it in child order; calling getUnion first makes sure getSupportCanvas has a bitmap to
     * wrap.
     */
    public void redrawUnion(PrinceView prince) {
        getUnion().eraseColor(0x00000000);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PrinceView) {
                ((PrinceView) child).drawContent(getSupportCanvas());
            }
        }
    }

    private Canvas getSupportCanvas() {
        if (supportCanvas == null && unionBitmap != null) supportCanvas = new Canvas(unionBitmap);
        return supportCanvas;
    }

    /**
     * Sized to the view minus the edge on each side, e.g. 1000 wide with edge 10 gives 980; sizes
     * that are not above 1, including NaN, fall back to 1. Once created, it keeps its size until
     * refreshLayout replaces it.
     */
    public Bitmap getUnion() {
        if (unionBitmap == null) {
            float width = getWidth() - getEdge() * 2, height = getHeight() - getEdge() * 2;
            if (!(width > 1)) width = 1;
            if (!(height > 1)) height = 1;
            unionBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        }
        return unionBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof QueenView) {
                queen = (QueenView) child;
            }
        }
    }

    private float getCanvasWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getCanvasHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * In legacy mode, builds a new bitmap and canvas before recycling the old bitmap, so
     * getSupportCanvas never wraps a recycled bitmap; then it recomputes spacing, updates the
     * queen's shader and redraws.
     */
    private void refreshLayout() {
        if (legacyDraw) {
            float width = getWidth(), height = getHeight();
            if (getUnion().getWidth() != width || getUnion().getHeight() != height) {
                Bitmap oldBitmap = unionBitmap;
                unionBitmap = null;
                supportCanvas = null;
                getUnion();
                getSupportCanvas();
                try {
                    oldBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        updatePaddingSizes();
        queen.updateShader();
        invalidate();
    }

    /**
     * Example: a canvas of 800x1000 with both percentages at 0.025 gives min 800, so outerSize 20
     * and innerPadding 20; clearing every view's bitmap and path makes them rebuild at the new
     * spacing.
     */
    private void updatePaddingSizes() {
        float min = Math.min(getCanvasWidth(), getCanvasHeight());
        outerSize = outerPercent * min;
        innerPadding = innerPercent * min;
        for (PrinceView princeView : princeViews) {
            princeView.setBitmapAndPath(null, null);
        }
    }

    /**
     * Besides redrawing each view, schedules a handle layout, so a crown change also moves or
     * hides the handles.
     */
    public void invalidateAll() {
        scheduleRefresh();
        for (PrinceView princeView : princeViews) {
            princeView.invalidate();
        }
    }

    public void applyPadding() {
        for (PrinceView princeView : princeViews) {
            princeView.updateStroke(getPadding());
        }
    }

    /**
     * Returns the first shape whose name equals id, or null if none matches; for rect shapes with
     * staff entities it writes the saved rect (left, top, right, bottom in layout units) as
     * fractions of layout size, e.g. top 750 in a 1500-high layout gives 0.5. It needs at least
     * four rect values.
     */
    private SvgShape findAndApplyPath(String id, float[] rect) {
        SvgShape ret = null;
        for (SvgShape svgShape : layout.getShapes()) {
            if (svgShape.getName().equals(id)) {
                ret = svgShape;
                if (ret instanceof SvgRectShape) {
                    StaffEntity[] entities = ((SvgRectShape) ret).getStaffEntities();
                    if (entities != null) {
                        // apply rect
                        entities[0].setCurrentPer(rect[0] / layout.getSize()[0]); // left
                        entities[1].setCurrentPer(rect[1] / layout.getSize()[1]); // top
                        entities[2].setCurrentPer(rect[2] / layout.getSize()[0]); // right
                        entities[3].setCurrentPer(rect[3] / layout.getSize()[1]); // bottom
                    }
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Grows the view list to the shape count, then restores flip, motion and shape for each index
     * that has a saved entry; views without an entry keep their previous state, and views beyond
     * the shape count are hidden.
     */
    private synchronized void bindCollageEntity(BraveCollageActivity.CollageEntity entity) {
        int childCount = layout.getShapeCount();
        if (princeViews.size() < childCount) {
            // add
            for (int i = princeViews.size(); i < childCount; i++) addView(createPrinceView());
        }

        for (int i = 0; i < childCount; i++) {
            PrinceView princeView = princeViews.get(i);
            if (entity.getPrinceEntities() == null || i < 0 || i >= entity.getPrinceEntities().size())
                continue;
            PrinceEntity entry = entity.getPrinceEntities().get(i);
            princeView.setFlip(entry.isFlip());
            princeView.setMotionValues(entry.getMotionmatrix());
            princeView.setPathFromInfo(findAndApplyPath(entry.getPathId(), entry.getRect()), layout);
            princeView.setVisibility(VISIBLE);
        }
        for (int i = childCount; i < princeViews.size(); i++) {
            princeViews.get(i).setVisibility(INVISIBLE);
        }
        invalidateAll();
        invalidate();
    }

    /**
     * Same growth and hiding as bindCollageEntity, but assigns shapes by index with no saved
     * state.
     */
    private void startEnter() {
        int childCount = layout.getShapeCount();
        if (princeViews.size() < childCount) {
            // add
            for (int i = princeViews.size(); i < childCount; i++) addView(createPrinceView());
        }

        for (int i = 0; i < childCount; i++) {
            princeViews.get(i).setPathFromInfo(layout.getShapes().get(i), layout);
            princeViews.get(i).setVisibility(VISIBLE);
        }
        for (int i = childCount; i < princeViews.size(); i++) {
            princeViews.get(i).setVisibility(INVISIBLE);
        }
        invalidateAll();
        invalidate();
    }

    /**
     * ViewGroup's other addView overloads lead here, so every added PrinceView is appended to
     * princeViews whatever child index it gets.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof PrinceView) {
            princeViews.add((PrinceView) child);
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (view instanceof PrinceView) {
            removeViewState((PrinceView) view);
        }

    }

    @Override
    public void removeViewAt(int index) {
        // Fetched before removal because the index no longer refers to it afterwards.
        View view = getChildAt(index);
        super.removeViewAt(index);
        if (view instanceof PrinceView) removeViewState((PrinceView) view);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        resetViews();
    }

    /**
     * Clears the list, then the crown and focus, notifying the crown listener only if a crown
     * existed.
     */
    protected void resetViews() {
        princeViews.clear();
        clearCrown();
        clearFocusedView();
    }

    /**
     * Crown state is cleared only if the crown's image is shown; otherwise crown still points at
     * the removed view.
     */
    private void removeViewState(PrinceView view) {
        princeViews.remove(view);
        if (isCrownReady() && isCrown(view)) clearCrown();
        if (hasFocusedView() && isFocused(view)) clearFocusedView();
    }

    protected PrinceView createPrinceView() {
        PrinceView view = new PrinceView(getContext());
        // -1 by -1 makes each view fill the layout (MATCH_PARENT).
        view.setLayoutParams(new PercentRelativeLayout.LayoutParams(-1, -1));
        return view;
    }

    /**
     * Half the inner padding is taken off so the outer gap plus the half stroke at the border
     * matches outerSize, e.g. 20 - 20/2 = 10.
     */
    public float getEdge() {
        return outerSize - innerPadding / 2;
    }

    public float getPadding() {
        return innerPadding;
    }

    public float getOuterPaddingPercent() {
        return outerPercent;
    }

    public float getInnerPaddingPercent() {
        return innerPercent;
    }

    public void setOuterPaddingPercent(float percent) {
        outerPercent = percent;
        if (legacyDraw && unionBitmap != null) getSupportCanvas().drawColor(0xffffff);
        refreshLayout();
    }

    public void setInnerPaddingPercent(float percent) {
        innerPercent = percent;
        refreshLayout();
    }

    public void setRadiusPercent(float percent) {
        radiusPercent = percent;
        refreshLayout();
    }

    public float getRadiusAttr() {
        return radiusPercent;
    }

    /**
     * Because of this, getCanvasWidth and getCanvasHeight never see padding set through this
     * method.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Ignored on purpose
    }

    /**
     * Releases the previous layout before replacing it, then assigns shapes by index.
     */
    public void setLayoutInfo(CollageLayout layout) {
        releaseLayout();
        this.layout = layout;
        startEnter();
    }

    /**
     * A null entity falls back to the same fresh assignment as setLayoutInfo.
     */
    public void bindLayout(CollageLayout layout, BraveCollageActivity.CollageEntity collageEntity) {
        releaseLayout();
        this.layout = layout;
        if (collageEntity != null) {
            bindCollageEntity(collageEntity);
        } else {
            startEnter();
        }
    }

    public Shader getShader() {
        return queen != null ? queen.getShader() : null;
    }

    /**
     * Only shown views are saved, in princeViews order.
     */
    public ArrayList<PrinceEntity> collectPrinceEntities() {
        ArrayList<PrinceEntity> entities = new ArrayList<>();
        for (int i = 0; i < princeViews.size(); i++) {
            PrinceView princeView = princeViews.get(i);
            if (!princeView.isShown()) continue;
            entities.add(princeView.toEntity());
        }
        return entities;
    }

    public List<PrinceView> getPrinceList() {
        return princeViews;
    }

    public boolean isCrownReady() {
        return crown != null && crown.isImageShown();
    }

    public boolean isCrown(PrinceView view) {
        return crown == view;
    }

    public PrinceView getCrownPrince() {
        return crown;
    }

    public void setFocusedView(PrinceView view) {
        focusedView = view;
    }

    public void clearFocusedView() {
        focusedView = null;
        invalidateAll();
    }

    public void setCrownListener(CrownListener crownListener) {
        this.crownListener = crownListener;
    }

    public void setClickFocused(boolean clickFocused) {
        this.clickFocused = clickFocused;
    }

    /**
     * On selection it schedules a handle layout through invalidateAll before telling the listener.
     */
    public void setCrown(PrinceView view) {
        if (clickFocused) {
            crown = view;
            invalidateAll();
            if (crownListener != null) crownListener.onSelected(view);
        } else {
            if (crownListener != null) crownListener.onCleared();
        }
    }

    /**
     * Unlike clearCrown, cancels any pending handle layout and hides the handles at once instead
     * of waiting for a refresh.
     */
    public void resetCrown() {
        boolean busted = crown != null;
        removeCallbacks(refreshTask);
        crown = null;
        for (PrinceView princeView : princeViews) {
            princeView.invalidate();
        }
        for (int i = 0; i < handles.length; i++) {
            handles[i].setVisibility(GONE);
        }
        if (busted && crownListener != null) crownListener.onCleared();
    }

    /**
     * Notifies and refreshes only if there was a crown, so repeated calls are quiet.
     */
    public void clearCrown() {
        boolean busted = crown != null;
        crown = null;
        if (busted) {
            invalidateAll();
            if (crownListener != null) crownListener.onCleared();
        }
    }

    /**
     * removeView already clears a ready crown and notifies the listener; the extra assignment
     * covers a crown whose image is not shown, which is cleared without notice.
     */
    public void removeCrownIfMulti() {
        int childCount = layout.getShapeCount();
        if (crown != null && childCount > 1) {
            removeView(crown);
            crown = null;
        }
    }

    /**
     * Tests from the end of the list so the topmost entry wins; a touch that hits no shown view
     * clears the crown.
     */
    public void handleTouch(MotionEvent event) {
        boolean success = false;
        for (int i = princeViews.size() - 1; i >= 0; i--) {
            PrinceView princeView = princeViews.get(i);
            if (princeView.isShown() && princeView.hitTest(event)) {
                setCrown(princeView);
                success = true;
                break;
            }
        }
        if (!success) clearCrown();
    }

    /**
     * Resets to null after each non-match, so the result is the last matching view or null.
     */
    public PrinceView findViewByEntity(ImageEntity imageEntity) {
        PrinceView princeView = null;
        for (int i = princeViews.size() - 1; i >= 0; i--) {
            princeView = princeViews.get(i);
            if (princeView.getImageEntity() != null && princeView.getImageEntity().equals(imageEntity)) {
                break;
            }
            princeView = null;
        }
        return princeView;
    }

    public PrinceView findShownViewByEntity(ImageEntity entity) {
        PrinceView view = null;
        for (int i = princeViews.size() - 1; i >= 0; i--) {
            view = princeViews.get(i);
            if (view.isShown()) {
                if (view.getImageEntity() != null && view.getImageEntity().equals(entity)) {
                    break;
                }
            }
            view = null;
        }
        return view;
    }

    public PrinceView getLastFocus() {
        return lastFocus;
    }

    /**
     * Undoes the drag's bring-to-front with repeated bringToFront calls. With only children A B C
     * D, dragging B onto D (current 1, target 2) goes from A C D B to A D C B, so B and D swap
     * stacking places; their shapes are then swapped too. Dropping on nothing restores A B C D and
     * clears the dragged view's bitmap and path.
     */
    public void reorderChildren(PrinceView view) {
        int current = dragIndex;
        dragger = null;
        if (lastFocus != null) {
            int target = indexOfChild(lastFocus);
            if (current <= target) {
                // forward
                getChildAt(target).bringToFront();
                for (int i = current; i < target; i++) getChildAt(current).bringToFront();
                getChildAt(indexOfChild(view)).bringToFront();
                for (int i = target + 1; i < getChildCount() - 1; i++)
                    getChildAt(current).bringToFront();
            } else {
                // backward
                for (int i = target; i < current; i++) getChildAt(target).bringToFront();
                getChildAt(indexOfChild(lastFocus)).bringToFront();
                for (int i = current; i < getChildCount() - 1; i++) getChildAt(target).bringToFront();
            }
            // swap
            PrinceView current2Target = lastFocus, target2Current = view;
            SvgShape shape1 = lastFocus.getPath(), shape2 = target2Current.getPath();
            lastFocus = null;
            current2Target.setPathFromInfo(shape2, layout);
            target2Current.setPathFromInfo(shape1, layout);
            current2Target.invalidate();
            target2Current.invalidate();

        } else {
            view.setBitmapAndPath(null, null);
            for (int i = current; i < getChildCount() - 1; i++) getChildAt(current).bringToFront();
        }

        // mark order
        {
            List<PrinceView> list1 = new ArrayList<>();
            List<PrinceView> list2 = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof PrinceView) {
                    if (getChildAt(i).isShown())
                        list2.add((PrinceView) getChildAt(i));
                    else list1.add((PrinceView) getChildAt(i));
                }
            }
            princeViews.clear();
            princeViews.addAll(list2);
            princeViews.addAll(list1);
        }
    }

    /**
     * The topmost shown view under the event, other than the dragged one, becomes lastFocus; both
     * the old and the new target are invalidated so each redraws.
     */
    public void updateFocusTarget(PrinceView current, MotionEvent event) {
        PrinceView lastView = lastFocus;
        lastFocus = null;

        for (int i = princeViews.size() - 1; i >= 0; i--) {
            PrinceView princeView = princeViews.get(i);
            if (princeView.isShown() && !princeView.equals(current) && princeView.hitTest(event)) {
                lastFocus = princeView;
                break;
            }
        }

        if (lastView != null) lastView.invalidate();
        if (lastFocus != null) lastFocus.invalidate();
    }

    public void pickDragger(MotionEvent event) {
        dragger = null;
        for (int i = princeViews.size() - 1; i >= 0; i--) {
            PrinceView princeView = princeViews.get(i);
            if (princeView.isShown() && princeView.hitTest(event)) {
                dragger = princeView;
                // Index taken before bringChildToFront moves the view to the last child slot.
                dragIndex = indexOfChild(princeView);
                bringChildToFront(princeView);
                break;
            }
        }
    }

    public PrinceView getDragger() {
        return dragger;
    }

    public void releaseLayout() {
        if (layout != null) {
            layout.iterateShapes();
        }
    }

    /**
     * Lazily built stroke paint 10px wide; modes 1 to 4 select fixed colours and any other value
     * gives white.
     */
    Paint getDebugPaint() {
        if (debugPaint == null) {
            debugPaint = new Paint();
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setStrokeWidth(10);
        }
        int color;
        switch (debugColorMode) {
            case 1:
                color = 0xffee0000;
                break;
            case 2:
                color = 0xff00aa00;
                break;
            case 3:
                color = 0xff0022aa;
                break;
            case 4:
                color = 0xffaaaa00;
                break;
            default:
                color = 0xffffffff;
        }
        debugPaint.setColor(color);
        return debugPaint;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public boolean isFocused(PrinceView view) {
        return focusedView == view;
    }

    public boolean hasFocusedView() {
        return focusedView != null;
    }

    /**
     * onSelected comes only from setCrown when clickFocused is true; onCleared comes from
     * clearCrown and resetCrown when a crown existed, and from setCrown when clickFocused is
     * false.
     */
    public interface CrownListener {
        void onSelected(PrinceView princeView);

        void onCleared();
    }

    private class ResizeHandle extends View {
        private final RectF bounds = new RectF();
        private StaffRelationShip staff;
        /**
         * Raw screen position of the last applied motion; it advances only by the applied offset,
         * so motion that computeOffset does not apply keeps accumulating.
         */
        private double[] lastTouch = new double[2];
        private Paint fillPaint;

        public ResizeHandle(Context context) {
            super(context);
        }

        @MainThread
        public void setStaff(StaffRelationShip staff) {
            this.staff = staff;
            if (layout.getHelper().containsRelation(staff)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                bringToFront();
            }
            updateBounds();
        }

        /**
         * Returning true from ACTION_DOWN keeps the move events coming to this handle; without a
         * staff it falls back to default handling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (staff == null) return super.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch[0] = event.getRawX();
                    lastTouch[1] = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // compute motion delta
                    double length = (staff.getEntity().getOrientation() == StaffEntity.LANDSCAPE ? getCanvasHeight() : getCanvasWidth()) - getEdge() * 2;
                    if (staff.getEntity().getOrientation() == StaffEntity.LANDSCAPE) {
                        double ratio = (event.getRawY() - lastTouch[1]) / length;
                        double offset = staff.computeOffset(ratio);
                        if (offset != 0) {
                            staff.getEntity().setCurrentPer(staff.getEntity().getCurrentPer() + offset);
                            // Clears the views using this staff so they rebuild with the new
                            // split, and schedules the handles to follow.
                            detachStaff(staff);
                            lastTouch[1] += length * offset;
                        }
                    } else {
                        double ratio = (event.getRawX() - lastTouch[0]) / length;
                        double offset = staff.computeOffset(ratio);
                        if (offset != 0) {
                            staff.getEntity().setCurrentPer(staff.getEntity().getCurrentPer() + offset);
                            detachStaff(staff);
                            lastTouch[0] += length * offset;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    return false;
                default:
                    break;
            }
            return true;
        }

        private Paint getFillPaint() {
            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(AppContext.getColor2(R.color.maincollage_text_selected));
            }
            return fillPaint;
        }

        private float getHandleInset() {
            return handleSize * 3f / 8;
        }

        /**
         * Portrait handles span the full height but are inset horizontally, e.g. 40dp wide gives a
         * 10dp bar; other handles span the full width and are inset vertically.
         */
        private void updateBounds() {
            bounds.left = getHandleInset();
            bounds.right = getWidth() - getHandleInset();
            bounds.top = getHandleInset();
            bounds.bottom = getHeight() - getHandleInset();
            if (staff.getEntity().getOrientation() == StaffEntity.PORTRAIT) {
                bounds.top = 0;
                bounds.bottom = getHeight();
            } else {
                bounds.left = 0;
                bounds.right = getWidth();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateBounds();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRoundRect(bounds, getHandleInset(), getHandleInset(), getFillPaint());
        }
    }
}
