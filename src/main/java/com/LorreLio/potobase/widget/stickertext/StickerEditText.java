/*
 * An EditText for sticker text whose font size is always computed as parent size × 0.15 × scale.
 * That size is reapplied, together with shadow and line spacing through ViewAssistant, whenever
 * the view is attached or its scale changes. Every setText goes through TypefaceLoader.inject, so
 * letter spacing and case transforms take effect by setting the text again. The text action mode,
 * long click and insertion handle are turned off. Shadow and spacing fields mostly hold values for
 * applyStyle and for building entities.
 */
package com.LorreLio.potobase.widget.stickertext;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.LorreLio.potobase.entity.FontDir;
import com.LorreLio.potobase.utils.FontLoader;
import com.LorreLio.potobase.utils.ViewAssistant;
import com.LorreLio.potobase.utils.display.DensityUtils;

import de.morrox.fontinator.utilities.TypefaceLoader;

import java.lang.reflect.Field;

/**
 * 封装EditText成贴纸的文本
 */
public class StickerEditText extends EditText{
    /**
     * Multiplier in setTextSizeByScale; 1.0 gives a text size of 15% of the parent size.
     */
    private float scale = 1.0f;

    /**
     * Created after the EditText super constructor returns, in every constructor, and used by
     * setText, setFont, setLetterSpace and setTransform.
     */
    private TypefaceLoader fontLoader;
    private TypefaceLoader.TRANSFORM transform;
    private boolean bold;
    private float shadowRadius;
    private int shadowColor;
    private float shadowDx;
    private float shadowDy;



    private FontDir fontDir; //记录字体存储
    private float verticalSpacing;

    /**
     * Passed to ViewAssistant.setTextShadow each time applyStyle runs.
     */
    private float shadowDistanceScale;

    /**
     * When set, this provider is used before the view parent in getParentSize.
     */
    private StickerSizeProvider stickerParent;

    private Paint tempPaint;

    public StickerEditText(Context context) {
        super(context);
        fontLoader = TypefaceLoader.get(this, context, null);
        initDefaults();
    }

    public StickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontLoader = TypefaceLoader.get(this, context, attrs);
        initDefaults();
    }

    public StickerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fontLoader = TypefaceLoader.get(this, context, attrs);
        initDefaults();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StickerEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        fontLoader = TypefaceLoader.get(this, context, attrs);
        initDefaults();
    }

    /**
     * The parent size is usually known only after attaching, so text size, shadow and spacing are
     * reapplied here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyStyle();
    }

    /**
     * Turns horizontal view scaling into text scaling: the view's own scaleX is left as it is,
     * getScaleX returns the text scale and setScaleY does nothing.
     */
    @Deprecated
    @Override
    public void setScaleX(float scaleX){
        setScale(scaleX);
    }

    @Deprecated
    @Override
    public void setScaleY(float scaleY){

    }

    /**
     * Stores the scale and restyles. Without a parent size, the text size stays unchanged until
     * the view is attached.
     */
    public void setScale(float scale){
        this.scale = scale;
        applyStyle();

    }

    public float getScale(){
        return scale;
    }

    @Deprecated
    @Override
    public float getScaleX(){
        return scale;
    }
    /**
     * Sizes set directly are overwritten by the next applyStyle, which sets the size from scale
     * and parent size.
     */
    @Deprecated
    @Override
    public void setTextSize(float size){
        super.setTextSize(size);
    }

    @Deprecated
    @Override
    public void setTextSize(int unit, float size){
        super.setTextSize(unit, size);
    }

    /**
     * 重新应用字号、阴影和行距
     */
    public void applyStyle(){
        setTextSizeByScale(scale);
        ViewAssistant.getInstance().setTextShadow(this, getShadow_distance_scale());
        ViewAssistant.getInstance().setLineSpacingScale(this, getVerticalSpacing());
    }

    public void setStickerParent(StickerSizeProvider stickerParent) {
        this.stickerParent = stickerParent;
    }

    /**
     * Checks the explicit provider first, then a parent that implements StickerSizeProvider, and
     * returns 0 when neither is available.
     */
    public int getParentSize(){
        if(stickerParent != null){
            return stickerParent.getSize();
        }else if(getParent() != null && getParent() instanceof StickerSizeProvider){
            return ((StickerSizeProvider)getParent()).getSize();
        }
        return 0;
    }

    /**
     * Sets the size in pixels as size × 0.15 × scale; for example, size 1000 and scale 2 give
     * 300px. A size of 0 leaves the current text size unchanged.
     */
    public synchronized void setTextSizeByScale(float scale){
        int size = getParentSize();
        if(size > 0){
            Log.d("stsb", size * 0.15f*scale + "#" + size + "#" + scale  );
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.15f * scale);
        }

    }



    protected void initDefaults() {
        // Keeps a width of 10dp when the text is empty, so a blank sticker still has an area that
        // can be touched.
        setMinWidth(DensityUtils.dpToPx(10));
        setLongClickable(false);
        // Stops the input method from replacing the view with its full-screen extract editor.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        //屏蔽copy/cut/paste/select
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so the copy, cut, paste and select menu
                // never appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

    }

    private Paint getTempPaint(){
        if(tempPaint == null){
            tempPaint = new Paint();
            tempPaint.setStyle(Paint.Style.FILL);
            tempPaint.setColor(0xffffaa00);

        }
        return tempPaint;
    }


    /** 抑制系统带来的长按出现的插入控件，启用该控件会影响交互
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        disableInsertionHandle();
        return super.onTouchEvent(event);
    }

    /**
     * Uses reflection to set the platform Editor's insertion-controller flag to false before each
     * touch. Any failure, such as a missing field, is ignored, and the platform's default behavior
     * stays.
     */
    private void disableInsertionHandle() {
        try {
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);

            Object obj = mEditor.get(this);

            Class<?> c = Class.forName("android.widget.Editor");

            Field mInsertionControllerEnabled = c
                    .getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabled.setAccessible(true);
            mInsertionControllerEnabled.set(obj, false);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Every text set, including the ones from setLetterSpace and setTransform, goes through
        // inject, which returns the text and buffer type to use.
        Pair pair = TypefaceLoader.inject(fontLoader, text,  type);
        super.setText((CharSequence) pair.first, (BufferType) pair.second);
    }

    /**
     * 设置字库
     */
    public void setFont(String absolutePathAssets){
        fontLoader.setFont(absolutePathAssets);
    }



    public void setFont(@StringRes int res){
        fontLoader.setFont(getResources().getString(res));
    }

    /**
     * A null FontDir is ignored and the current font is kept; otherwise the typeface is loaded
     * from the FontDir.
     */
    public void setFontDir(FontDir fontDir) {
        if(fontDir != null){
            this.fontDir = fontDir;
            setTypeface(FontLoader.loadFontFile(fontDir).getInstance());
        }
    }

    public FontDir getFontDir() {
        return fontDir;
    }
    /**
     * Sets the current text again as a plain String so that inject applies the new spacing;
     * toString drops any spans on the current text.
     */
    public void setLetterSpace(float scaleSpace){
        fontLoader.setLetterSpace(scaleSpace);
        setText(getText().toString(), BufferType.NORMAL);
    }

    public TypefaceLoader.TRANSFORM getTransform(){
        return transform;
    }

    /**
     * A null transform is ignored. Otherwise the text is set again so the case change takes effect
     * right away.
     */
    public void setTransform(TypefaceLoader.TRANSFORM transform) {
        if(transform != null){
            this.transform = transform;
            fontLoader.setUpperCase(transform);
            setText(getText().toString(), BufferType.NORMAL);
        }

    }

    public boolean isBold(){
        return bold;
    }

    /**
     * Uses fake bold on the paint instead of a bold typeface, so it works with whatever font is
     * loaded.
     */
    public void setBold(boolean bold){
        this.bold = bold;
        getPaint().setFakeBoldText(bold);
    }

    public int getShadow_color() {
        return shadowColor;
    }

    /**
     * Shadow setters only store values; drawing uses setShadowLayer and
     * ViewAssistant.setTextShadow.
     */
    public void setShadow_color(int shadow_color) {
        this.shadowColor = shadow_color;
    }

    public float getShadow_distance_scale() {
        return shadowDistanceScale;
    }

    public void setShadow_distance_scale(float shadow_distance_scale) {
        this.shadowDistanceScale = shadow_distance_scale;
    }

    public float getShadow_dy() {
        return shadowDy;
    }

    public void setShadow_dy(float shadow_dy) {
        this.shadowDy = shadow_dy;
    }

    public float getShadow_dx() {
        return shadowDx;
    }


    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Limits the blur radius to 25, so 40 becomes 25. Offsets and color are passed through
        // unchanged, and the stored shadow fields are not updated.
        if(radius > 25){
            radius = 25;
        }

        super.setShadowLayer(radius, dx, dy, color);
    }



    public void setShadow_dx(float shadow_dx) {
        this.shadowDx = shadow_dx;
    }

    public float getShadow_radius() {
        return shadowRadius;
    }

    public void setShadow_radius(float shadow_radius) {
        this.shadowRadius = shadow_radius;
    }

    public float getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * Stored here and applied as line spacing through ViewAssistant in applyStyle.
     */
    public void setVerticalSpacing(float lineSpacingScale) {
        this.verticalSpacing = lineSpacingScale;
    }





}
