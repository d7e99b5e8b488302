/*
 * Runs the text-sticker editing toolbar: a placeholder view sized to the soft keyboard or to a
 * child panel for font, color or style, plus buttons that switch between them. showPanel hides the
 * other child fragments, resizes the placeholder through resizePanel (jumping or animating), and
 * shows or hides the keyboard. Style callbacks apply each change to the host's edit text when a
 * HostCallback is attached and to the directly set edit text, and set textDirty. Without a host, a
 * global layout listener measures the keyboard and, after a 300 ms debounce, records its height or
 * collapses the panel. The done button reports the dirty flag to the ValueChangeCallback.
 */
package com.LorreLio.potobase.editor.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.editor.callback.ValueChangeCallback;
import com.LorreLio.potobase.editor.listener.ColorSelectListener;
import com.LorreLio.potobase.editor.listener.FontSelectListener;
import com.LorreLio.potobase.entity.FontDir;
import com.LorreLio.potobase.utils.ViewAssistant;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.widget.stickertext.StickerEditText;
import com.LorreLio.potobase.widget.stickertext.StickerParentLayout;

import de.morrox.fontinator.utilities.TypefaceLoader;

/**
 * Implements the panel listener interfaces. Each change method writes to the host's edit text when
 * attached with a host, and also to the directly set edit text.
 */
public class TextStickerFragment extends BaseFragment
        implements ColorSelectListener, FontSelectListener, OperationFragment.OperationListener {

    private final String tag = "TextStickerFragment";
    /**
     * Set true by showKeyboard and false by hideKeyboard and the delayed task; only while true
     * does the placeholder's layout listener move the edit text on or off screen.
     */
    private boolean keyboardShown;
    private LinearLayout textPanel;
    private FrameLayout panelContainer;
    /**
     * Edit text supplied through setEditText; getEditText prefers the host's edit text over it
     * whenever a host is attached.
     */
    private StickerEditText editText;
    private FragmentManager childFragmentManager;

    private RelativeLayout rootLayout;
    private ImageView keyboardButton;
    private ImageView colorButton;
    private ImageView styleButton;
    private ImageView fontButton;
    private LinearLayout doneButton;

    private int keyboardHeight;      // height of the keyboard in pixel; 0 means the keyboard has not popup yet
    /**
     * Measured against initialHeight, so a permanent bottom inset present at the first layout
     * counts as zero keyboard.
     */
    private int keyboardHeightDelta; // delta height when the keyboard pops up or hidden
    /**
     * Last raw obscured height seen by the layout listener; the delayed task is rescheduled only
     * when this value changes.
     */
    private int lastKeyboardHeight;
    /**
     * Stays -1 until the first global layout, then holds that first obscured height as the
     * no-keyboard baseline; e.g. an initial 120 px and a later 900 px give a delta of 780 px.
     */
    private int initialHeight = -1;
    /**
     * Placeholder view whose height reserves room below the editor for the keyboard or for a child
     * panel.
     */
    private View keyboardLayout;

    /**
     * panelType only ever holds KEYBOARD, FONT, COLOR or STYLE; NONE and OPERATION_CLOSE are
     * requests to showPanel and both leave panelType at PANEL_KEYBOARD.
     */
    public final static int PANEL_KEYBOARD = 0;
    public final static int PANEL_FONT = 1;
    public final static int PANEL_COLOR = 2;
    public final static int PANEL_STYLE = 3;
    public final static int PANEL_NONE = -1;
    public final static int PANEL_OPERATION_CLOSE = -50; //operation panel close
    private int panelType;

    /**
     * Child panels are created and added on first use only, then shown and hidden in later
     * transactions.
     */
    private FontChooserFragment fontFragment;
    private ColorPanelFragment colorFragment;
    private OperationFragment operationFragment;

    /**
     * Read from a dimension resource in onCreate, so it is set before any panel is shown.
     */
    private int containerHeight = 0;                   // height of the panel container
    /**
     * Endpoints for the placeholder height animation; the animator reads targetHeight on every
     * frame, so a new target set during a running animation changes where it ends.
     */
    private int targetHeight;
    private int startHeight;

    /**
     * Ensures only one height animation runs; a resize request arriving while it is false only
     * updates targetHeight.
     */
    private boolean heightAnimationIdle = true;
    private ValueChangeCallback editorCallback;
    private HostCallback hostCallback;

    /**
     * When true, a keyboard detected by the delayed task sets the placeholder to its height and
     * reselects the keyboard panel.
     */
    private boolean forcedPanel = false;
    private StickerParentLayout stickerParentLayout;

    /**
     * Last font picked while a direct edit text exists; its file name preselects the font chooser
     * when that panel is first created.
     */
    private FontDir fontDir;

    /**
     * Kept so onDestroyView can unregister the same listener; stays null when a host exists,
     * because none is registered then.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public TextStickerFragment() {

    }

    /**
     * The child fragment manager and container height are resolved here, before any view exists,
     * because showPanel relies on both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_text, container, false);
        // Views must be bound before setupListeners, which attaches listeners to them.
        bindViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks the starting panel once the views exist, since showPanel touches them.
        updatePanelForText();
    }

    /**
     * With a host, empty text opens the keyboard and non-empty text collapses the placeholder;
     * without a host, only empty text triggers a change (PANEL_NONE) and non-empty text leaves the
     * panel as it is.
     */
    public void updatePanelForText() {

        if (!isAdded()) return;

        // Defaults to empty, so if reading the text throws (for example a null edit text without a
        // host) the fragment behaves as for empty text.
        boolean isEmpty = true;
        try {
            isEmpty = TextUtils.isEmpty(getEditText().getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hostCallback != null) {
            if (isEmpty) {
                showPanel(PANEL_KEYBOARD);
            } else {
                showPanel(PANEL_OPERATION_CLOSE);
            }
        } else {
            if (isEmpty) {
                showPanel(PANEL_NONE);
            }
        }
    }

    public int getPanelType() {
        return panelType;
    }

    /**
     * Each callback is taken from the activity first, otherwise from the parent fragment. onAttach
     * runs before onCreateView, so hostCallback is already known when setupListeners decides
     * whether to register the keyboard listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ValueChangeCallback) {
            editorCallback = (ValueChangeCallback) context;
        } else if (getParentFragment() instanceof ValueChangeCallback) {
            this.editorCallback = (ValueChangeCallback) getParentFragment();
        }
        if (context instanceof HostCallback) {
            hostCallback = (HostCallback) context;
        } else if (getParentFragment() instanceof HostCallback) {
            hostCallback = (HostCallback) getParentFragment();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After detach isAdded() is false, so the change methods skip the host branch and only
        // reach the direct edit text.
        this.editorCallback = null;
        hostCallback = null;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the keyboard listener so layout passes no longer run it once the fragment's
        // view is gone.
        if (globalLayoutListener != null && rootLayout != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        super.onDestroyView();
    }

    private void bindViews(View view) {
        rootLayout = (RelativeLayout) findView(view, R.id.rela_root);

        keyboardButton = (ImageView) findView(view, R.id.btn_keyboard);
        colorButton = (ImageView) findView(view, R.id.btn_color);
        // The style button is bound to the operation button id; it opens the OperationFragment
        // panel.
        styleButton = (ImageView) findView(view, R.id.btn_operation);
        fontButton = (ImageView) findView(view, R.id.btn_font);
        doneButton = (LinearLayout) findView(view, R.id.btn_done);

        keyboardLayout = findView(view, R.id.layout_keyboard);
        textPanel = (LinearLayout) findView(view, R.id.text_panel);
        panelContainer = (FrameLayout) findView(view, R.id.panel_container);

    }

    private void setupListeners() {

        // keyboard height will be changed when the keyboard pop-up and hidden
        // if there is a host fragment, it's taken charge of the keyboard
        if (hostCallback == null) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(

                    globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // Obscured bottom height is the root view height minus the visible
                            // frame bottom; e.g. a 2000 px root with a visible bottom at 1100 px
                            // gives 900 px.
                            Rect rect = new Rect();
                            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                            int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();

                            int heightDifference = screenHeight - (rect.bottom);
                            if (initialHeight == -1) {
                                initialHeight = heightDifference;
                            }

                            // Only a changed value reschedules the task; removing the pending run
                            // first means the task fires once, 300 ms after the last change, on a
                            // settled height.
                            if (lastKeyboardHeight != heightDifference) {
                                keyboardHeightDelta = heightDifference - initialHeight;
                                handler.removeCallbacks(delayedLayoutTask);
                                handler.postDelayed(delayedLayoutTask, 300);
                                lastKeyboardHeight = heightDifference;
                            }
                        }
                    }

            );
        }


        // While the keyboard counts as shown, the edit text is visible only when the placeholder
        // is at least as tall as the known keyboard height.
        keyboardLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (keyboardShown) {
                    // Before any keyboard height is recorded, 200 dp serves as the threshold.
                    int baseline = keyboardHeight == 0 ? DensityUtils.dpToPx(200.0F) : keyboardHeight;
                    if (keyboardLayout.getHeight() >= baseline) {
                        showEditor();
                    } else {
                        hideEditor();
                    }
                }
            }
        });

        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPanel(PANEL_KEYBOARD);
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPanel(PANEL_FONT);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(PANEL_COLOR);
            }
        });

        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(PANEL_STYLE);
            }
        });


        doneButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finishEditing();
            }
        });

    }

    private void initChildFragmentManager() {
        // The child manager hosts the font, color and operation panels inside panel_container.
        childFragmentManager = getChildFragmentManager();
        containerHeight = getResources().getDimensionPixelSize(R.dimen.sticker_text_fragment_container);
    }

    /**
     * show corresponding panel and hide other panels
     * reset the corresponding button's image resources
     *
     * @param panelId ID of the panel which should be shown
     */
    public void showPanel(int panelId) {
        // Does nothing unless the fragment is added. Every branch hides all child panels in one
        // transaction, committed at the end with state loss allowed so it also works after the
        // state has been saved.
        if (isAdded()) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            switch (panelId) {
                // Like PANEL_KEYBOARD but without resizing the placeholder or notifying the host.
                case PANEL_NONE:

                    panelContainer.setVisibility(View.GONE);
                    panelType = PANEL_KEYBOARD;
                    showKeyboard();
                    resetButtonImages();
                    hidePanels(transaction);

                    keyboardButton.setImageResource(R.drawable.sticker_text_keyboard_selected);
                    break;
                case PANEL_KEYBOARD:
                    panelContainer.setVisibility(View.GONE);
                    panelType = PANEL_KEYBOARD;
                    showKeyboard();
                    // Resizes to the recorded keyboard height; while none has been recorded (0)
                    // this collapses the placeholder.
                    resizePanel(keyboardHeight);
                    resetButtonImages();
                    hidePanels(transaction);

                    keyboardButton.setImageResource(R.drawable.sticker_text_keyboard_selected);
                    if (hostCallback != null) {
                        hostCallback.onPanelSelected(PANEL_KEYBOARD);
                    }
                    break;
                // Collapses the placeholder to 0 without showing the keyboard, and leaves every
                // button unselected.
                case PANEL_OPERATION_CLOSE:
                    panelContainer.setVisibility(View.GONE);
                    panelType = PANEL_KEYBOARD;
                    resizePanel(0);
                    resetButtonImages();
                    hidePanels(transaction);
                    break;

                // The panel container is made visible by resizePanel or at the end of the
                // animation, because panelType is no longer PANEL_KEYBOARD there.
                case PANEL_FONT:
                    panelType = PANEL_FONT;
                    hideKeyboard();
                    resizePanel(containerHeight);
                    resetButtonImages();
                    hidePanels(transaction);

                    fontButton.setImageResource(R.drawable.sticker_text_font_selected);

                    // "default" is passed when no font has been picked yet.
                    String fontFile = "default";
                    if (fontDir != null) {
                        fontFile = fontDir.getFont().getFile();
                    }


                    // First use adds the fragment under a tag; later calls only show the existing
                    // instance.
                    if (fontFragment == null) {
                        fontFragment = FontChooserFragment.newInstance(fontFile);
                        transaction.add(R.id.panel_container, fontFragment, "mFontChooserFragment");
                    } else {
                        transaction.show(fontFragment);
                    }
                    if (hostCallback != null) {
                        hostCallback.onPanelSelected(PANEL_FONT);
                    }
                    break;
                case PANEL_COLOR:
                    panelType = PANEL_COLOR;
                    hideKeyboard();
                    resizePanel(containerHeight);
                    resetButtonImages();
                    hidePanels(transaction);

                    colorButton.setImageResource(R.drawable.sticker_text_color_selected);

                    if (colorFragment == null) {
                        colorFragment = ColorPanelFragment.newInstance(0);
                        transaction.add(R.id.panel_container, colorFragment, "mColorChooserFragment");
                    } else {
                        transaction.show(colorFragment);
                    }
                    if (hostCallback != null) {
                        hostCallback.onPanelSelected(PANEL_COLOR);
                    }
                    break;

                case PANEL_STYLE:
                    panelType = PANEL_STYLE;
                    hideKeyboard();
                    resizePanel(containerHeight);
                    resetButtonImages();
                    hidePanels(transaction);

                    styleButton.setImageResource(R.drawable.sticker_text_style_selected);

                    if (operationFragment == null) {

                        operationFragment = OperationFragment.newInstance(0);


                        transaction.add(R.id.panel_container, operationFragment, "mOperationFragment");
                    } else {
                        transaction.show(operationFragment);
                    }

                    if (hostCallback != null) {
                        hostCallback.onPanelSelected(PANEL_STYLE);
                    }


                    break;
            }
            // The transaction carries the hides from hidePanels plus any add or show from the
            // chosen case.
            transaction.commitAllowingStateLoss();
        }
    }

    //reset the button images
    private void resetButtonImages() {
        keyboardButton.setImageResource(R.drawable.sticker_text_keyboard_unselected);
        fontButton.setImageResource(R.drawable.sticker_text_font_unselected);
        colorButton.setImageResource(R.drawable.sticker_text_color_unselected);
        styleButton.setImageResource(R.drawable.sticker_text_style_unselected);
    }

    //hide all panels
    private void hidePanels(FragmentTransaction transaction) {

        if (fontFragment != null) {
            transaction.hide(fontFragment);
        }
        if (colorFragment != null) {
            transaction.hide(colorFragment);
        }
        if (operationFragment != null) {
            transaction.hide(operationFragment);
        }
    }


    /**
     * Brings the edit text back to its place at full opacity and stops the parent layout from
     * intercepting touches.
     */
    public void showEditor() {
        if (editText != null) {
            if (stickerParentLayout != null)
                stickerParentLayout.setTouchIntercept(false);
            this.editText.setTranslationY(0);
            this.editText.setAlpha(1.0f);
        }
    }

    /**
     * Moves the edit text 1000 px up and makes it transparent while the placeholder is shorter
     * than 200 dp, and has the parent layout intercept touches meanwhile.
     */
    public void hideEditor() {
        if (editText != null && keyboardLayout.getHeight() < DensityUtils.dpToPx(200.0F)) {
            if (stickerParentLayout != null)
                stickerParentLayout.setTouchIntercept(true);
            this.editText.setTranslationY(-1000);
            this.editText.setAlpha(0.0f);
        }
    }


    /**
     * Does nothing unless the fragment is added. The dirty flag is read before it is cleared, so
     * the callback receives whether anything changed since the last finish; with no
     * editorCallback, the flag is left untouched.
     */
    public void finishEditing() {
        if (isAdded()) {
            hideKeyboard();
            resetButtonImages();
            if (editorCallback != null) {
                if (hostCallback != null && hostCallback.getEditText() != null) {
                    hostCallback.getEditText().clearFocus();
                }

                boolean dirty = textDirty;
                this.clearTextDirty();
                editorCallback.onValueChanged(this, dirty);
            }
        }
    }

    /**
     * Returns the host's edit text when attached with a host, otherwise the directly set one.
     */
    public StickerEditText getEditText() {
        return isAdded() && hostCallback != null ? hostCallback.getEditText() : editText;
    }

    public void clearTextDirty() {
        this.textDirty = false;
    }

    /**
     * Color goes to the host's edit text and the direct one, and marks the text dirty if either
     * exists.
     */
    @Override
    public void onColorSelected(@ColorInt int color) {
        if (isAdded() && hostCallback != null) {
            EditText outer = hostCallback.getEditText();
            if (outer != null) {
                outer.setTextColor(color);
                textDirty = true;
            }
        }

        if (editText != null) {
            editText.setTextColor(color);
            textDirty = true;
        }
    }

    @Override
    public void onFontSelected(Typeface typeface, FontDir fontDir) {
        if (isAdded() && hostCallback != null) {
            StickerEditText outer = hostCallback.getEditText();
            if (outer != null) {
                outer.setFontDir(fontDir);
                textDirty = true;
            }
        }

        if (this.editText != null) {
            editText.setTypeface(typeface);
            editText.setFontDir(fontDir);
            textDirty = true;

            this.fontDir = fontDir;
        }
    }

    @Override
    public void onBoldChanged(boolean isBold) {
        if (isAdded() && hostCallback != null) {
            EditText outer = hostCallback.getEditText();
            if (outer != null) {
                outer.getPaint().setFakeBoldText(isBold);
                textDirty = true;
            }

        }
        if (editText != null) {
            editText.setBold(isBold);
            textDirty = true;
        }
    }

    @Override
    public void onTransformChanged(TypefaceLoader.TRANSFORM transform) {
        if (isAdded() && hostCallback != null) {
            StickerEditText outer = hostCallback.getEditText();
            if (outer != null) {
                outer.setTransform(transform);
                textDirty = true;
            }
        }

        if (this.editText != null) {
            editText.setTransform(transform);
            textDirty = true;
        }
    }

    @Override
    public void onAlignmentChanged(OperationFragment.Alignment alignment) {
        if (isAdded() && hostCallback != null) {
            EditText outer = hostCallback.getEditText();
            if (outer != null) {
                switch (alignment) {

                    case LEFT:
                        outer.setGravity(Gravity.LEFT);
                        break;
                    case CENTER:
                        outer.setGravity(Gravity.CENTER);
                        break;
                    case RIGHT:
                        outer.setGravity(Gravity.RIGHT);
                        break;
                }
                textDirty = true;
            }
        }

        if (editText != null) {
            switch (alignment) {

                case LEFT:
                    editText.setGravity(Gravity.LEFT);
                    break;
                case CENTER:
                    editText.setGravity(Gravity.CENTER);
                    break;
                case RIGHT:
                    editText.setGravity(Gravity.RIGHT);
                    break;
            }
            textDirty = true;
        }
    }

    /**
     * Letter spacing is ignored here and does not mark the text dirty.
     */
    @Override
    public void onLetterSpacingChanged(float spacing) {
    }

    @Override
    public void onVerticalSpacingChanged(float spacing) {
        // Maps a 0–100 slider to a line-spacing scale centred on 50; e.g. 50 gives 0, 150 gives
        // 0.5 and 0 gives -0.25.
        float lineSpacing = (spacing - 50f) / 100f / 2f;
        if (isAdded() && hostCallback != null) {
            StickerEditText outer = hostCallback.getEditText();
            if (outer != null) {
                ViewAssistant.getInstance().setLineSpacingScale(outer, lineSpacing);
                textDirty = true;
            }
        }

        if (this.editText != null) {
            ViewAssistant.getInstance().setLineSpacingScale(editText, lineSpacing);
            textDirty = true;
        }
    }

    @Override
    public void onOpacityChanged(float opacity) {
        if (isAdded() && hostCallback != null) {
            EditText outer = hostCallback.getEditText();
            if (outer != null) {
                // A percentage becomes view alpha; e.g. 50 gives 0.5.
                outer.setAlpha(opacity / 100);
                textDirty = true;
            }
        }

        if (editText != null) {
            editText.setAlpha(opacity / 100);
            textDirty = true;
        }
    }

    @Override
    public void onShadowChanged(float opacity) {
        // Shadow strength is the percentage as a fraction. Unlike the other change methods, it
        // returns after updating the host's edit text, so the direct one changes only when no host
        // edit text exists.
        float strength = opacity / 100f;
        if (isAdded() && hostCallback != null) {
            StickerEditText outer = hostCallback.getEditText();
            if (outer != null) {
                ViewAssistant.getInstance().setTextShadow(outer, strength);
                textDirty = true;
                return;
            }
        }
        if (editText != null) {
            ViewAssistant.getInstance().setTextShadow(editText, strength);
            textDirty = true;
        }
    }

    /**
     * Set by every applied style change, and by setEditText for an empty edit text; read and
     * cleared in finishEditing.
     */
    public boolean textDirty = false;

    /**
     * Created together with the fragment, so it posts to that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Runs 300 ms after the last obscured-height change. A delta above 250 px counts as an open
     * keyboard and is recorded, e.g. 780 px. If the delta is smaller but a keyboard height above
     * 250 px was recorded, the keyboard panel is active and an editor callback exists, the
     * keyboard counts as closed and the placeholder collapses.
     */
    private Runnable delayedLayoutTask = new Runnable() {
        @Override
        public void run() {

            if (keyboardHeightDelta > 250) {
                keyboardHeight = keyboardHeightDelta;
                if (forcedPanel) {
                    setPanelHeight(keyboardHeight);
                    showPanel(PANEL_NONE);
                }
            } else if (keyboardHeight > 250 && panelType == PANEL_KEYBOARD && editorCallback != null) {
                keyboardShown = false;
                showPanel(PANEL_OPERATION_CLOSE);
            }

        }
    };

    /**
     * With a host edit text, it is moved off screen and made transparent when the host reports the
     * editor inactive, then focused and given the soft keyboard; the method returns there. Only
     * without one is the direct edit text focused.
     */
    public void showKeyboard() {
        keyboardShown = true;

        if (isAdded() && hostCallback != null) {
            EditText outer = hostCallback.getEditText();
            if (outer != null) {

                if (!hostCallback.isEditorActive()) {
                    outer.setTranslationY(-1000);
                    outer.setAlpha(0.0f);
                }

                outer.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(outer, 0);
                return;
            }
        }


        if (this.editText != null) {

            editText.requestFocus();
            StickerEditText editText2 = this.editText;
            if (editText2 != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText2, 0);

            }

        }

    }

    /**
     * Restores the edit text first, so it is visible once the keyboard is gone. The keyboard is
     * hidden through whichever view currently has focus.
     */
    public void hideKeyboard() {
        showEditor();
        keyboardShown = false;
        if (isAdded()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    /**
     * Duration in milliseconds of the placeholder height animation.
     */
    private final int animationDuration = 200;

    public void setEditText(StickerEditText editText) {
        // An edit text with empty text starts out dirty.
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            textDirty = true;
        }
        this.editText = editText;

    }

    /**
     * set the max height that it usually the height of the system keyboard
     *
     * @param height height in pixel
     */
    public void setPanelHeight(int height) {
        this.keyboardHeight = height;
        resizePanel(this.keyboardHeight);
    }

    /**
     * Enabling forced mode collapses the panel at once.
     */
    public void setForcedPanel(boolean forcedPanel) {
        this.forcedPanel = forcedPanel;
        if (forcedPanel) {
            closePanel();
        }
    }

    /**
     * Unlike showPanel(PANEL_OPERATION_CLOSE), sets the placeholder height to 0 directly without
     * animation, and resets the operation panel if it exists.
     */
    public void closePanel() {
        if (!isAdded()) return;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hidePanels(transaction);
        transaction.commitAllowingStateLoss();

        this.panelType = PANEL_KEYBOARD;
        resetButtonImages();
        startHeight = 0;
        ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();
        params.height = 0;
        keyboardLayout.setLayoutParams(params);
        panelContainer.setVisibility(View.GONE);

        if (operationFragment != null) {
            operationFragment.reset();
        }
    }


    private void resizePanel(int targetHeight) {


        // Does nothing when the placeholder already has the target height. With a host the height
        // changes in one step; otherwise it is animated, and a request during a running animation
        // only moves its target.
        if (keyboardLayout.getHeight() != targetHeight) {
            if (hostCallback != null) {
                this.targetHeight = targetHeight;
                startHeight = keyboardLayout.getHeight();
                ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();
                // This sum equals targetHeight.
                params.height = startHeight + (this.targetHeight - startHeight);
                keyboardLayout.setLayoutParams(params);

                keyboardLayout.setLayoutParams(params);
                // A non-keyboard panel's container is revealed immediately in the one-step path.
                if (panelType != PANEL_KEYBOARD) {
                    panelContainer.setVisibility(View.VISIBLE);
                }
            } else {
                this.targetHeight = targetHeight;

                if (heightAnimationIdle) {
                    heightAnimationIdle = false;
                    startHeight = keyboardLayout.getHeight();
                    startHeightAnimation();
                }

            }
        }

    }

    /**
     * Animates a 0→1 fraction over animationDuration and sets height = start + (target − start) ×
     * fraction; e.g. from 0 to 600 px, a fraction of 0.5 gives 300 px.
     */
    private void startHeightAnimation() {

        final ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();


        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(animationDuration);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationValue = (float) animation.getAnimatedValue();
                params.height = (int) (startHeight + (targetHeight - startHeight) * animationValue);
                keyboardLayout.setLayoutParams(params);

            }
        });
        anim.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Marks the animation idle and reveals the container for a non-keyboard
                        // panel, so the panel appears only after its space is reserved.
                        heightAnimationIdle = true;
                        if (panelType != PANEL_KEYBOARD && panelContainer.getVisibility() != View.VISIBLE) {
                            panelContainer.setVisibility(View.VISIBLE);
                        }
                    }

                });
        anim.start();
    }

    /**
     * Parent layout whose touch interception showEditor and hideEditor toggle.
     */
    public void setParentLayout(StickerParentLayout parentLayout) {
        this.stickerParentLayout = parentLayout;
    }

    /**
     * When attached, the host supplies the edit text that receives every change, is told which
     * panel was selected, and reports through isEditorActive whether showKeyboard should hide the
     * edit text off screen.
     */
    public interface HostCallback {
        StickerEditText getEditText();

        void onPanelSelected(int panelId);

        boolean isEditorActive();
    }
}
