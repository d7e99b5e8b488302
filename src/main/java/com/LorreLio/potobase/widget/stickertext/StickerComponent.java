/*
 * Wraps a single content view as a sticker: the layout view_sticker_component provides a
 * FrameLayout container, a close button, a drag handle and a focus background. Position is kept as
 * fractions of the size reported by a StickerSizeProvider parent, turned into translation on
 * attach and recomputed whenever translation is set. Every touch is intercepted. onTouchEvent arms
 * the MultiTouchHandler when a press lands near the drag handle, handles close and activation when
 * the finger lifts, and sends parent-space copies of events to the handler. Raw events reach the
 * container only while the sticker is focused. Removing focus from a sticker whose EditText
 * content is empty removes the sticker from its parent.
 */
package com.LorreLio.potobase.widget.stickertext;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.widget.gesture.MultiTouchHandler;
import com.LorreLio.potobase.widget.gesture.StickerTransformer;
import com.LorreLio.potobase.widget.pieceview.StickerFocusHelper;

/**
 * 用于封装View成贴纸，有缩放、移动、删除功能 ,View放在FrameLayout中
 */
public class StickerComponent extends RelativeLayout implements StickerSizeProvider{
    /**
     * target component
     */
    private FrameLayout container;
    /**
     *framelayout该事件是否传递给子view
     */
    private boolean canDispatchEventToNext;
    /**
     * The drag handle and the close button are hit-tested by distance from their centers, and only
     * while enabled, which updateControlsVisibility ties to focus.
     */
    private ImageView dragHandle;
    private ImageView closeButton;

    private View focusBackground;
    private boolean focused;

    private StickerTransformer gestureDelegate;

    /**
     * Receives events converted to parent coordinates, so gestures stay stable while the view
     * itself moves, rotates or scales.
     */
    private MultiTouchHandler touchHandler;
    private final String tag = "StickerComponent";

    private long touchTime = 0;
    private MotionEvent lastEvent = null;

    /**
     * Offsets are stored as fractions of getSize(). For example, 0.25 with a size of 800 gives a
     * translation of 200px.
     */
    private float positionX = 0;
    private float positionY = 0;

    private int spare = 0;
    private Paint debugPaint;

    /**
     * One rectangle reused for the bounds test on every touch event.
     */
    private Rect hitRect;




    public StickerComponent(Context context) {
        super(context);

        hitRect = new Rect();
        init(context);
    }

    public StickerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        hitRect = new Rect();
        init(context);
    }

    public StickerComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hitRect = new Rect();
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StickerComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        hitRect = new Rect();
        init(context);
    }

    /**
     * 设置菜单监听
     */
    public interface OnMenuOpenListener{
        public void onMenuOpen(View target);
    }

    /**
     * Set only when the Context implements OnMenuOpenListener; otherwise it is null and activate
     * skips the callback.
     */
    private OnMenuOpenListener menuListener;

    /**
     * Called from every constructor. Because it runs inside the super constructor, subclass
     * overrides run before the subclass's own field initializers. The default transformer and
     * handler created here are replaced by setGestureDelegate.
     */
    protected void init(Context context){
        if(context instanceof OnMenuOpenListener){
            menuListener = (OnMenuOpenListener) context;
        }
        inflate(context, R.layout.view_sticker_component, this);
        closeButton = (ImageView) findViewById(R.id.close);
        dragHandle = (ImageView) findViewById(R.id.drager);
        focusBackground = findViewById(R.id.focus_bg);
        container = (FrameLayout)findViewById(R.id.container);

        gestureDelegate = new StickerTransformer(this);
        touchHandler = new MultiTouchHandler(gestureDelegate);
    }

    /**
     * Returns 0 while detached or under a parent that is not a StickerSizeProvider. A size of 0
     * turns off translation updates, fraction updates and the onMeasure override.
     */
    @Override
    public int getSize() {
        if(getParent() != null && getParent() instanceof StickerSizeProvider){
            return ((StickerSizeProvider)getParent()).getSize();
        }else{
            return 0;
        }
    }

    /**
     * 获取焦点后所处状态
     * @param focus
     */
    public void setFocus(boolean focus){
        focused = focus;
        updateControlsVisibility();
        if(!focus){//组合控件清除焦点且文本为空时，移除组合控件
            if(getComponentView() instanceof EditText){
                EditText editText = (EditText)getComponentView();
                if(TextUtils.isEmpty(editText.getText())){
                    // Removal happens only when the parent is a ViewGroup; with any other parent
                    // the empty sticker stays in place.
                    if(getParent() != null && getParent() instanceof ViewGroup){
                        ((ViewGroup)getParent()).removeView(this);
                    }
                }
            }
        }
    }







    /**
     * Stored fractions can only be applied once a parent can report a size, so translation is set
     * here. Control visibility is also synced with the current focus state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTranslation();
        updateControlsVisibility();
    }

    /**
     * 应用平移效果
     */
    public void applyTranslation() {
        int size = getSize();
        if(size > 0){
            // Calls super directly, because this class's own setTranslationX would divide the
            // result back into positionX and change the stored fraction.
            super.setTranslationX(positionX * size);
            super.setTranslationY(positionY * size);
        }
    }

    /**
     * 以父容器尺寸为单位的位置
     */
    public float getPositionX() {
        return positionX;
    }

    /**
     * Only stores the value. The view does not move until applyTranslation runs, which happens on
     * attach.
     */
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    /**
     * Keeps the fraction in step with pixel translation set from outside, for example by gestures.
     * A translation of 200 with a size of 800 stores 0.25. When the size is 0, the old fraction is
     * kept.
     */
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        int size = getSize();
        if(size > 0){
            positionX = translationX / size;
        }



    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        int size = getSize();
        if(size > 0){
            positionY = translationY / size;
        }
    }

    /**
     * 更新控件显示
     */
    public void updateControlsVisibility(){
        // INVISIBLE keeps the controls' layout space, so the sticker's size does not change when
        // focus changes. The enabled flags are what onTouchEvent checks before the drag and close
        // hit tests.
        if(focused){
            closeButton.setVisibility(VISIBLE);
            closeButton.setEnabled(true);
            dragHandle.setVisibility(VISIBLE);
            dragHandle.setEnabled(true);
            focusBackground.setVisibility(VISIBLE);
        }else {
            closeButton.setVisibility(INVISIBLE);
            closeButton.setEnabled(false);
            dragHandle.setVisibility(INVISIBLE);
            dragHandle.setEnabled(false);
            focusBackground.setVisibility(INVISIBLE);
        }
    }



    /**
     * 获取焦点并打开菜单，返回此前是否未获得焦点
     */
    private boolean activate() {
        boolean consume = !focused;
        setFocus(true);
        if(menuListener != null){
            menuListener.onMenuOpen(getComponentView());
        }
        // An already focused sticker also passes keyboard focus to its content view. The menu
        // callback fires on every activation.
        if(!consume){
            getComponentView().requestFocus();
        }


        return consume;
    }

    private Paint getDebugPaint(){
        if(debugPaint == null){
            debugPaint = new Paint();
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setStrokeWidth(6);
        }
        return debugPaint;
    }

    /**
     * Events arrive in local coordinates. Since onInterceptTouchEvent always returns true, this
     * method decides what the handler and the container receive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();


        hitRect.left = 0;
        hitRect.top = 0;
        hitRect.right = getWidth();
        hitRect.bottom = getHeight();
        boolean inRegion = hitRect.contains((int) event.getX(), (int) event.getY());
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Button centers are the middle of each button's layout bounds in this view's
            // coordinates.
            int dragX = (dragHandle.getRight() + dragHandle.getLeft()) / 2;
            int dragY = (dragHandle.getTop() + dragHandle.getBottom()) / 2;
            // A press within 20dp (converted to pixels) of the drag handle center counts as
            // hitting it.
            boolean inDrag = Math.hypot(event.getX() - dragX, event.getY() - dragY) < DensityUtils.dpToPx(20);


            // Arming only happens while the handle is enabled, which means only while the sticker
            // is focused.
            if(dragHandle.isEnabled() && inDrag){
                touchHandler.arm();
            }
        }

        // The close and activation checks only run on a lift while touchHandler reports itself
        // active.
        if(event.getAction() == MotionEvent.ACTION_UP && touchHandler.isActive()){

            // Lifting outside the sticker's own bounds clears focus on the content view and in the
            // global helper, and the event is consumed.
            if(!inRegion){
                getComponentView().clearFocus();
                StickerFocusHelper.clearFocus();
                return true;
            }

            int closeX = (closeButton.getRight() + closeButton.getLeft()) / 2;
            int closeY = (closeButton.getTop() + closeButton.getBottom()) / 2;
            // Uses the same 20dp circle as the drag handle, centered on the close button.
            boolean inClose = Math.hypot(event.getX() - closeX, event.getY() - closeY) < DensityUtils.dpToPx(20);
            if(inClose && closeButton.isEnabled()){
                getComponentView().clearFocus();
                StickerFocusHelper.clearFocus();
                // The cast assumes the parent is a ViewGroup; the sticker is removed after focus
                // has been cleared.
                if(getParent() != null){
                    ((ViewGroup)getParent()).removeView(this);
                }
                return true;
            }

            // When the sticker was not focused before, this lift only activates it. The event goes
            // to the handler and the method returns early, without forwarding anything to the
            // container.
            if(activate()){
                // The copy is mapped through this view's matrix (rotation, scale and translation)
                // and then offset by its layout position minus the parent's scroll, which puts it
                // in parent coordinates. It is recycled once the handler is done with it.
                MotionEvent correct = MotionEvent.obtain(event);
                correct.transform(getMatrix());
                correct.offsetLocation(getLeft() - ((ViewGroup)getParent()).getScrollX(),
                        getTop() - ((ViewGroup)getParent()).getScrollY());


                boolean b = false;

                // Any exception from the handler is printed and ignored, and b stays false.
                try {
                    b = touchHandler.handleTouch(correct);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                correct.recycle();
                return super.onTouchEvent(event) || b;
            }




        }

        // Every other event is converted to parent coordinates the same way and passed to the
        // handler.
        MotionEvent correct = MotionEvent.obtain(event);
        correct.transform(getMatrix());
        correct.offsetLocation(getLeft() - ((ViewGroup)getParent()).getScrollX(),
                getTop() - ((ViewGroup)getParent()).getScrollY());


        boolean b = false;

        try {
            b = touchHandler.handleTouch(correct);
        } catch (Exception e) {
            e.printStackTrace();
        }

        correct.recycle();
        // The container gets the original local event only when the sticker is focused, the
        // handler is active, the touch is inside and dispatching is allowed. This lets the edit
        // text see taps without losing gestures.
        if(focused && touchHandler.isActive() && inRegion && canDispatchEventToNext){
            container.dispatchTouchEvent(event);
        }

        return super.onTouchEvent(event) || b;
    }




    /**
     * Children never get touches directly; every event comes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public FrameLayout getFlContainer() {
        return container;
    }






    /**
     * Builds a new MultiTouchHandler for the delegate, so any armed state of the previous handler
     * is dropped.
     */
    public void setGestureDelegate(StickerTransformer delegate){
        this.gestureDelegate  = delegate;
        this.touchHandler = new MultiTouchHandler(delegate);
    }

    /**
     * The content is the container's first child, or null when nothing has been set.
     */
    public View getComponentView(){
        if(container.getChildCount() > 0){
            return container.getChildAt(0);
        }
        return null;
    }

    /**
     * A null view is ignored, and once the container has a child, later calls do nothing.
     */
    public void setContent(View textView){
        if(textView != null){
            if(container.getChildCount() == 0){
                container.addView(textView);
            }

        }

    }

    public void setCanDispatchEventToNext(boolean canDispatchEventToNext) {
        this.canDispatchEventToNext = canDispatchEventToNext;
    }

    /**
     * When the parent size is positive, each non-zero spec size is replaced while its mode is
     * kept: width becomes 1.5 × size and height 10 × size. For example, a size of 600 gives 900
     * and 6000.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int size = getSize();
        if(size * 2 > 0){
            if(widthSize > 0){
                widthMeasureSpec = MeasureSpec.makeMeasureSpec( size * 3 / 2, widthMode);
            }
            if(heightSize > 0){
                heightMeasureSpec = MeasureSpec.makeMeasureSpec( size * 10, heightMode);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }




}
