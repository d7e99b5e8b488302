/*
 * Runs a full-screen text editor that another activity starts for a result with request code 34.
 * launchEditor blurs the caller's content view into a static bitmap, and setupViews shows that
 * bitmap as the background and then drops the reference. The keyboard, font and color buttons set
 * panelState, and positionPanel moves the tool panel and the indicator to match. For font and
 * color, it also swaps a picker fragment into panelContainer, and picks arrive back through
 * onFontChanged and onTextColorChanged. A global layout listener works out whether the soft
 * keyboard is showing from view heights, and panelPending holds a panel move until the keyboard
 * has gone. saveAndExit returns text, size, color and font in the bundle format that
 * applyTextStyle reads.
 */
package com.LorreLio.Poto.activity.collage;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.BaseActivity;
import com.LorreLio.Poto.activity.collage.fragment.ColorChangeListener;
import com.LorreLio.Poto.activity.collage.fragment.ColorPickerFragment;
import com.LorreLio.Poto.activity.collage.fragment.FontChangeListener;
import com.LorreLio.Poto.activity.collage.fragment.FontPickerFragment;
import com.LorreLio.Poto.entity.FontDir;
import com.LorreLio.Poto.utils.BlurUtils;
import com.LorreLio.Poto.utils.ClickAction;
import com.LorreLio.Poto.utils.FontUtils;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.widget.pieceview.StickerText;

import jp.wasabeef.blurry.internal.BlurFactor;

import me.grantland.widget.AutofitTextView;

public class TextEditorActivity extends BaseActivity implements ColorChangeListener, FontChangeListener {
    /**
     * Hands the blurred screenshot from the calling activity's launchEditor to this activity's
     * setupViews. It is set to null once used.
     */
    private static Bitmap blurredBackground;

    private ImageView backgroundView;
    private View keyboardButton, fontButton, colorButton, doneButton;
    private RelativeLayout textPanel;
    private AutofitTextView editText;
    private FontDir selectedFont;
    private FrameLayout panelContainer;
    private ImageView indicator;
    private ImageView closeButton;

    /**
     * Holds the height of backgroundView measured while the keyboard is open, which serves as the
     * y where the keyboard begins. It stays 0 until the keyboard has been seen once.
     */
    private int keyboardHeight = 0; // default 0
    /**
     * The y of panelContainer, measured once it is laid out; 0 means not yet measured.
     */
    private float panelBaseY = 0f;
    /**
     * 0 means keyboard, 1 font and 2 color; the editor starts in the font state.
     */
    private int panelState = 1;
    /**
     * Set when the panel should move once the keyboard has finished hiding. It is consumed by
     * hideKeyboard or by the layout listener.
     */
    private boolean panelPending = false;
    private boolean keyboardVisible = false;

    /**
     * Reads the keys text, size, color and typeface, using the defaults "TEXT", 25 px, white and
     * the default typeface. The size is applied in pixels, which matches the pixel value
     * saveAndExit stores from getTextSize. StickerText views take the whole bundle instead.
     */
    public static void applyTextStyle(Bundle data, TextView view) {
        if (view instanceof StickerText) {
            ((StickerText) view).setText(data);
        } else {
            view.setText(data.getString("text", "TEXT"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getFloat("size", 25.0F));
            view.setTextColor(data.getInt("color", Color.WHITE));
            FontDir font = (FontDir) data.getSerializable("typeface");
            if (font != null) {
                view.setTypeface(FontUtils.getTypeface(font));
            } else {
                view.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    public static void startEditor(Activity activity) {
        launchEditor(activity, null);
    }

    /**
     * The typeface key is only added for a non-null font, so applyTextStyle and setupViews fall
     * back to their defaults without it.
     */
    public static void startEditorWithText(@NonNull Activity activity, @NonNull String text, @ColorInt int color,
            @Nullable FontDir font) {
        Bundle data = new Bundle();
        data.putString("text", text);
        data.putInt("color", color);
        if (font != null) {
            data.putSerializable("typeface", font);
        }
        launchEditor(activity, data);
    }

    /**
     * The blur is taken before the new activity starts, so it captures the caller's current
     * screen. The caller must handle the result under request code 34.
     */
    private static void launchEditor(@NonNull Activity activity, @Nullable Bundle data) {
        BlurFactor factor = new BlurFactor();
        TextEditorActivity.blurredBackground = BlurUtils.blur(
                activity.getWindow().getDecorView().findViewById(android.R.id.content), factor, 2);
        Intent i = new Intent(activity, TextEditorActivity.class);
        if (data != null) {
            i.putExtras(data);
        }
        activity.startActivityForResult(i, 34);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void inflateLayout() {
        setContentView(R.layout.activity_texteditor);
    }

    /**
     * Text that is empty after trimming closes the editor without setResult, so the caller
     * receives the default RESULT_CANCELED. Otherwise the untrimmed text is returned with the
     * pixel size, the current color and the selected font, which may be null.
     */
    private void saveAndExit() {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            hideKeyboard();
            finish();
        } else {
            Intent data = new Intent();
            Bundle b = new Bundle();
            b.putString("text", editText.getText().toString());
            b.putFloat("size", editText.getTextSize());
            b.putInt("color", editText.getCurrentTextColor());
            b.putSerializable("typeface", selectedFont);
            data.putExtras(b);
            setResult(Activity.RESULT_OK, data);
            hideKeyboard();
            finish();
        }
    }

    @Override
    protected void bindViews() {
        backgroundView = (ImageView) findView(R.id.text_background);
        keyboardButton = findView(R.id.btn_keyboard);
        colorButton = findView(R.id.btn_color);
        fontButton = findView(R.id.btn_font);
        doneButton = findView(R.id.btn_done);
        textPanel = (RelativeLayout) findView(R.id.text_panel);
        panelContainer = (FrameLayout) findView(R.id.panel_container);
        indicator = (ImageView) findView(R.id.indicator);
        editText = (AutofitTextView) findView(R.id.autofittext);
        closeButton = (ImageView) findView(R.id.textediter_close);
    }

    @Override
    protected void setupViews() {

        // Extras exist only when the editor was opened through startEditorWithText. Otherwise the
        // view keeps the text and color from its layout.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            editText.setText(data.getString("text", "Text"));
            editText.setTextColor(data.getInt("color", Color.WHITE));
            selectedFont = data.getSerializable("typeface") == null ? null
                    : (FontDir) data.getSerializable("typeface");

            if (selectedFont != null) {
                editText.setTypeface(FontUtils.getTypeface(selectedFont));
            }
        }

        closeButton.setOnClickListener(new ClickAction() {
            @Override
            public void onClickAction(View v) {
                finish();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key saves only non-empty text. Returning false otherwise leaves the
                // event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(v.getText().toString())) {
                    saveAndExit();
                    return true;
                }
                return false;
            }
        });

        // The static bitmap is consumed once and set to null, so the static field no longer
        // references it once it is shown.
        if (blurredBackground != null) {
            backgroundView.setImageDrawable(new BitmapDrawable(getResources(), blurredBackground));
            blurredBackground = null;
        }

        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolSelected(0);
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolSelected(1);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolSelected(2);
            }
        });

        doneButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                saveAndExit();
            }
        });

        observeKeyboard();

        // The callback hides the picker container.
        editText.setEditListener(new AutofitTextView.a() {
            @Override
            public void a() {
                panelContainer.setVisibility(View.GONE);
            }
        });

        // prepare the panel position.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the sizes of editText are known. The panel is placed just
                // below editText, using 600 px if the height is still 0, and is hidden until a
                // tool shows it.
                textPanel.setY(editText.getY()
                        + (editText.getHeight() > 0 ? editText.getHeight() : 600));
                textPanel.setVisibility(View.GONE);
            }
        });

        // After one second, a panel that is still hidden fades in over 300 ms. Both the end and
        // the cancel callbacks force it fully opaque and visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!textPanel.isShown()) {
                    textPanel.setVisibility(View.VISIBLE);
                    textPanel.setAlpha(0);
                    textPanel.animate().alpha(1).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            textPanel.setAlpha(1);
                            textPanel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            textPanel.setAlpha(1);
                            textPanel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).setDuration(300).start();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles a blurred bitmap that is still held and clears the static reference.
        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }
        blurredBackground = null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

    /**
     * The work is posted so that it reads view positions and sizes after pending layout passes.
     */
    private void positionPanel() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                int _indicatorX;
                float panelY;

                switch (panelState) {
                case 0: // keyboard
                    // Centers the indicator under the button. For example, a button at x 100 and
                    // 80 wide with a 20-wide indicator gives 100 + 40 - 10 = 130.
                    _indicatorX = (int) (keyboardButton.getX() + keyboardButton.getWidth() / 2)
                            - indicator.getWidth() / 2;
                    // Places the panel so its bottom edge meets the top of the keyboard.
                    panelY = keyboardHeight - textPanel.getHeight();

                    if (keyboardHeight > 0) {
                        if (!textPanel.isShown()) {
                            // On first show the panel is placed without animation at alpha 0; the
                            // end of the indicator animation then makes it opaque.
                            textPanel.setY(keyboardHeight - textPanel.getHeight());
                            textPanel.setVisibility(View.VISIBLE);
                            textPanel.setAlpha(0);
                        } else if (panelY > 0) {
                            textPanel.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).y(panelY)
                                    .start();
                        }
                    } else if (!textPanel.isShown()) {
                        textPanel.setVisibility(View.VISIBLE);
                        textPanel.setAlpha(0);
                    }

                    // Reveals the panel when the indicator animation ends or is cancelled.
                    indicator.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            textPanel.setAlpha(1);
                            textPanel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            textPanel.setAlpha(1);
                            textPanel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).alpha(1).x(_indicatorX).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
                    break;

                case 1: // font

                    panelContainer.setVisibility(View.VISIBLE);
                    keyboardVisible = false;

                    // panelBaseY is measured lazily. If the container still reports y 0,
                    // positionPanel posts itself again and retries on a later frame.
                    if (panelBaseY == 0f) {
                        panelBaseY = panelContainer.getY();
                        if (panelBaseY == 0f) {
                            positionPanel();
                            break;
                        }
                    }

                    _indicatorX = (int) (fontButton.getX() + fontButton.getWidth() / 2) - indicator.getWidth() / 2;
                    panelY = panelBaseY - textPanel.getHeight();

                    if (panelY > 0) {
                        textPanel.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).y(panelY)
                                .start();
                    }
                    indicator.animate().x(_indicatorX).setDuration(300).setInterpolator(new DecelerateInterpolator())
                            .start();

                    // "default" is sent to the font picker when no font has been chosen.
                    String selectedFile = selectedFont != null ? selectedFont.getFont().getFile() : "default";
                    // A fresh picker fragment replaces whatever the container held before.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.panel_container, FontPickerFragment.newInstance(selectedFile)).commit();
                    break;

                case 2: // color
                    // Follows the same steps as the font case, but with a color picker seeded with
                    // the current text color.
                    panelContainer.setVisibility(View.VISIBLE);

                    if (panelBaseY == 0f) {
                        panelBaseY = panelContainer.getY();
                        if (panelBaseY == 0f) {
                            positionPanel();
                            break;
                        }
                    }

                    _indicatorX = (int) (colorButton.getX() + colorButton.getWidth() / 2) - indicator.getWidth() / 2;
                    panelY = panelBaseY - textPanel.getHeight();

                    if (panelY > 0) {
                        textPanel.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).y(panelY)
                                .start();
                    }

                    indicator.animate().x(_indicatorX).setDuration(300).setInterpolator(new DecelerateInterpolator())
                            .start();

                    getSupportFragmentManager().beginTransaction().replace(R.id.panel_container,
                            ColorPickerFragment.newInstance(editText.getCurrentTextColor())).commit();
                    break;
                }
            }
        });
    }

    /**
     * The keyboard tool hides the picker and opens the keyboard. The font and color tools mark a
     * pending move and hide the keyboard, and the move then happens in hideKeyboard or in the
     * layout listener.
     */
    private void onToolSelected(int option) {
        switch (option) {
        case 0:
            panelContainer.setVisibility(View.GONE);
            panelState = 0;
            showKeyboard();
            break;
        case 1:
            panelState = 1;
            panelPending = true;
            hideKeyboard();
            break;
        case 2:
            panelState = 2;
            panelPending = true;
            hideKeyboard();
            break;
        }
    }

    @Override
    public void onTextColorChanged(@ColorInt int color) {
        editText.setTextColor(color);
    }

    @Override
    public void onFontChanged(@ColorInt Typeface typeface, FontDir fontdir) {
        editText.setTypeface(typeface);
        selectedFont = fontdir;
    }

    /**
     * Marks a pending move that the layout listener consumes when the keyboard later closes.
     */
    private void showKeyboard() {
        panelPending = true;
        editText.requestFocus();
        if (null != editText) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        // The keyboard is hidden only when editText holds focus.
        if (view == editText) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // When the keyboard is already closed, no layout change will arrive to move the panel, so
        // the move happens here.
        if (!keyboardVisible && panelPending) {
            positionPanel();
            panelPending = false;
        }
    }

    public void observeKeyboard() {
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A gap of more than 250 px between the root height and the background height
                // counts as the keyboard being open. For example, 1920 minus 1100 is 820, so the
                // keyboard is open and keyboardHeight becomes 1100.
                if (backgroundView.getRootView().getHeight() - backgroundView.getHeight() > 250) {
                    keyboardHeight = backgroundView.getHeight();
                    panelState = 0;
                    positionPanel();
                    keyboardVisible = true;
                } else {
                    keyboardVisible = false;

                    // After 300 ms, if the keyboard has been seen, is now closed, and the keyboard
                    // tool is still active, the editor closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (keyboardHeight > 0 && !keyboardVisible && panelState == 0) {
                                // keyboard hide, cancel edit
                                finish();
                            }
                        }
                    }, 300);

                    // Carries out the panel move that was waiting for the keyboard to close.
                    if (panelPending) {
                        positionPanel();
                        panelPending = false;
                    }
                }
            }
        });
    }
}
