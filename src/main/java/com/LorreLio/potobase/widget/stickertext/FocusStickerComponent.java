/*
 * A text sticker that wraps a borderless StickerEditText in a StickerComponent, built either empty
 * or from a saved TextStickerEntity, and turned back into an entity by buildEntity. Focus goes
 * through a StickerFocusHelper, which is registered on the EventBus only while the view is
 * attached to a window. A setFocus call made before attaching is kept in pendingFocus and replayed
 * in onAttachedToWindow once registration is done. refresh reads the helper's static focused field
 * and applies it through the base setFocus and through Android view focus.
 */
package com.LorreLio.potobase.widget.stickertext;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.LorreLio.potobase.entity.TextStickerEntity;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.utils.ViewAssistant;
import com.LorreLio.potobase.widget.gesture.StickerTransformer;
import com.LorreLio.potobase.widget.pieceview.Refreshable;
import com.LorreLio.potobase.widget.pieceview.StickerFocusHelper;

/**
 * 带有焦点信息的贴纸
 */

public class FocusStickerComponent extends StickerComponent implements Refreshable {


    /**
     * 是否注册了EventBus
     */
    private boolean registered = false;

    /**
     * 是否有待应用的焦点
     */
    private boolean pendingFocus = false;
    /**
     * Assigned in init, which the base constructor calls. It must have no field initializer,
     * because a subclass initializer runs after the super constructor returns and would overwrite
     * the helper.
     */
    private StickerFocusHelper focusHelper;

    public FocusStickerComponent(Context context) {
        super(context);
    }

    public FocusStickerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusStickerComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FocusStickerComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a new blank sticker that asks for focus as soon as it is attached. If it loses focus
     * while its text is still empty, StickerComponent.setFocus removes it from its parent.
     */
    public static FocusStickerComponent createEmptySticker(Context context){
        FocusStickerComponent rl = new FocusStickerComponent(context);
        rl.pendingFocus = true;
        // Lets a focused sticker pass touches inside its bounds on to the edit text, so the cursor
        // can be placed by tapping.
        rl.setCanDispatchEventToNext(true);
        StickerEditText editText = new StickerEditText(context);
        editText.setSelectAllOnFocus(false);
        editText.setPadding(0, 0, 0, 0);
        // setBackground exists only from API 16, so older devices clear the background through the
        // deprecated setter.
        if (Build.VERSION.SDK_INT >= 16) {
            editText.setBackground(null);
        } else {
            editText.setBackgroundDrawable(null);
        }

        editText.setText("");
        rl.setContent(editText);

        // setGestureDelegate also rebuilds the MultiTouchHandler around this transformer,
        // replacing the pair created in init.
        StickerTransformer transformer = new StickerTransformer(rl);
        rl.setGestureDelegate(transformer);
        return rl;
    }

    /**
     * Rebuilds a sticker from a saved entity. The text styling is applied before the edit text has
     * a parent, so its size-dependent text size stays unchanged until the edit text is attached
     * and applyStyle runs.
     */
    public static FocusStickerComponent createFromEntity(Context context, TextStickerEntity entity){
        FocusStickerComponent component = new FocusStickerComponent(context);
        component.setCanDispatchEventToNext(true);
        StickerEditText editText = new StickerEditText(context);
        editText.setSelectAllOnFocus(false);
        editText.setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= 16) {
            editText.setBackground(null);
        } else {
            editText.setBackgroundDrawable(null);
        }
        editText.setSelectAllOnFocus(false);
        // setScale calls applyStyle right away, but getParentSize returns 0 here, so only the
        // scale value is stored at this point.
        editText.setScale(entity.getScale());
        editText.setText(entity.getText());
        editText.setVerticalSpacing(entity.getVerticalSpacing());
        editText.setGravity(entity.getGravity());
        ViewAssistant.getInstance().setTextShadow(editText, entity.getShadow_distance_scale());
        ViewAssistant.getInstance().setLineSpacingScale(editText, entity.getVerticalSpacing());
        editText.setBold(entity.isBold());

        editText.setTransform(entity.getTransform());
        editText.setFontDir(entity.getFontDir());
        editText.setAlpha(entity.getAlpha());
        editText.setTextColor(entity.getColor());
        // Only the first view is kept as content, so the edit text must be fully styled before it
        // is added.
        component.setContent(editText);

        StickerTransformer transformer = new StickerTransformer(component);
        component.setGestureDelegate(transformer);
        // Positions are fractions of the parent size. They are only stored here and turned into
        // pixel translation in onAttachedToWindow through applyTranslation.
        component.setRotation(entity.getRotate());
        component.setPositionX(entity.getPositionX());
        component.setPositionY(entity.getPositionY());
        return component;
    }

    public StickerFocusHelper getStickeFocusHelper(){
        return focusHelper;
    }

    public View getStickerView() {
        return this;
    }

    /**
     * Requires the content view to be a StickerEditText, because of the cast. Rotation and
     * position come from this component, while scale, text and style come from the edit text.
     */
    public TextStickerEntity buildEntity(){
        StickerEditText view = (StickerEditText) getComponentView();
        TextStickerEntity entity = new TextStickerEntity();
        // The entity id is taken from the FontDir, so an entity built with no font set keeps its
        // default id.
        if(view.getFontDir() != null){
            entity.setFontDir(view.getFontDir());
            entity.setId(view.getFontDir().getId());
        }

        // Saves the color currently in use, not the full ColorStateList.
        entity.setColor(view.getCurrentTextColor());

        entity.setAlpha(view.getAlpha());
        entity.setBold(view.isBold());
        entity.setGravity(view.getGravity());

        entity.setShadow_distance_scale(view.getShadow_distance_scale());
        entity.setShadow_radius(view.getShadow_radius());
        entity.setShadow_dx(view.getShadow_dx());
        entity.setShadow_dy(view.getShadow_dy());
        entity.setShadow_color(view.getShadow_color());
        entity.setVerticalSpacing(view.getVerticalSpacing());
        entity.setText(view.getText().toString());

        entity.setRotate(getRotation());
        entity.setScale(view.getScale());
        entity.setPositionX(getPositionX());
        entity.setPositionY(getPositionY());
        return entity;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        focusHelper = new StickerFocusHelper(this);

    }



    /**
     * While registered, a focus request is handed to focusHelper.focus and any pending request is
     * dropped. Before attachment the request is only remembered, so setFocus(false) also cancels
     * an earlier pending true.
     */
    @Override
    public void setFocus(boolean focus) {
        super.setFocus(focus);
        if(registered){
            if(focus){
                focusHelper.focus();
            }
            pendingFocus = false;
        }else{
            pendingFocus = focus;
        }

    }

    /**
     * Returns the parent view only if it implements Refreshable; otherwise returns null.
     */
    public Refreshable getStickerParent() {
        if(getParent()!= null && getParent() instanceof Refreshable){
            return (Refreshable) getParent();
        }
        return null;
    }

    /**
     * Syncs the controls and keyboard focus with StickerFocusHelper.focused. Calls the base
     * setFocus so this does not go back through focusHelper.focus. Losing focus with empty
     * text still removes the sticker.
     */
    @Override
    public void refresh() {
        boolean focus = StickerFocusHelper.focused == this;
        super.setFocus(focus);
        if(focus){
            // Gives this view keyboard focus in both normal and touch mode, so the keyboard can
            // target the sticker after focus moves to it.
            requestFocus();
            requestFocusFromTouch();
        }else{
            clearFocus();
        }

    }




    /**
     * The base class applies translation and control visibility first. Registration comes before
     * the pending focus is replayed, so the helper is subscribed when focus() runs.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!registered){
            EventBus.getInstance().register(focusHelper);
            registered = true;
        }
        if(pendingFocus){
            focusHelper.focus();
            pendingFocus = false;
        }
    }

    /**
     * Unregisters before the base detach and resets the flag, so the next attach registers again.
     * A pending focus that was already applied is not restored.
     */
    @Override
    protected void onDetachedFromWindow() {
        if(registered){
            EventBus.getInstance().unregister(focusHelper);
            registered = false;
        }

        super.onDetachedFromWindow();
    }


}
