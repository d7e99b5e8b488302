/*
 * Runs the collage editing screen. It turns incoming images (a share intent, a picker result list
 * or a saved Template) into piece views laid out by a layout spec, lets the user add stickers and
 * text and change filters, spacing, radius and aspect ratio, and can export the result as a PNG or
 * save it as a Template. The images, thumbnails and spacing values live in parallel arrays and
 * fields of the inner CollageData, indexed by piece position in step with pieceViews. Fragments
 * and widgets reach that state through the host interfaces, and EventBus events delivered to the
 * @Subscribe methods. A shared ValueAnimator slides the tool panel in and out and locks piece and
 * sticker touches while it runs.
 */
package com.LorreLio.Poto.activity.collage;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.BaseActivityWithShare;
import com.LorreLio.Poto.activity.bg.CollageBgFragment;
import com.LorreLio.Poto.activity.collage.layout.CollageLayoutFragment;
import com.LorreLio.Poto.activity.collage.layout.FilterFragment;
import com.LorreLio.Poto.activity.imgpicker.ImagePickerActivity;
import com.LorreLio.Poto.activity.imgpicker.entity.ImageEntity;
import com.LorreLio.Poto.data.TemplateStore;
import com.LorreLio.Poto.entity.FilterProxy;
import com.LorreLio.Poto.entity.FontDir;
import com.LorreLio.Poto.entity.PieceEntity;
import com.LorreLio.Poto.entity.StickerEntity;
import com.LorreLio.Poto.entity.Template;
import com.LorreLio.Poto.entity.VectorPercentGroup;
import com.LorreLio.Poto.utils.BitmapNativeManager;
import com.LorreLio.Poto.utils.DataLoader;
import com.LorreLio.Poto.utils.DisplayUtils;
import com.LorreLio.Poto.utils.ImageFileUtils;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.utils.analytics.ActionLogger;
import com.LorreLio.Poto.utils.asvg.SvgSource;
import com.LorreLio.Poto.utils.asvg.VectorSvg;
import com.LorreLio.Poto.utils.event.BgColorEvent;
import com.LorreLio.Poto.utils.event.BgShaderEvent;
import com.LorreLio.Poto.utils.event.EventBus;
import com.LorreLio.Poto.utils.event.FilterChangedEvent;
import com.LorreLio.Poto.utils.event.LayoutChangeEvent;
import com.LorreLio.Poto.utils.event.LayoutSelectedEvent;
import com.LorreLio.Poto.utils.event.LayoutTransitionEvent;
import com.LorreLio.Poto.utils.event.PieceCountChangedEvent;
import com.LorreLio.Poto.utils.event.RadiusChangedEvent;
import com.LorreLio.Poto.utils.event.RatioChangedEvent;
import com.LorreLio.Poto.utils.event.StickerChangedEvent;
import com.LorreLio.Poto.utils.event.SwitchImageEvent;
import com.LorreLio.Poto.utils.event.ThumbnailsLoadedEvent;
import com.LorreLio.Poto.utils.image.ImageRequestBuilder;
import com.LorreLio.Poto.widget.BubbleGroup;
import com.LorreLio.Poto.widget.ForceRectLayout;
import com.LorreLio.Poto.widget.GoodParentRelativeLayout;
import com.LorreLio.Poto.widget.MagnetHelper;
import com.LorreLio.Poto.widget.negativepercent.PiecesLayout;
import com.LorreLio.Poto.widget.pieceview.FocusHelper;
import com.LorreLio.Poto.widget.pieceview.PieceFocusListener;
import com.LorreLio.Poto.widget.pieceview.PieceView;
import com.LorreLio.Poto.widget.pieceview.Stickable;
import com.LorreLio.Poto.widget.pieceview.StickerText;
import com.LorreLio.Poto.widget.pieceview.StickerView;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollageActivity extends BaseActivityWithShare implements CollageHost, LayoutHost, BgHost, StickerHost, StickerText.OnEditListener, PieceFocusListener {

    /**
     * Static, so it outlives a single activity instance in the process. loadIncomingData picks a
     * default only while it is null, layoutChanged and applyTemplate replace it, and
     * finishActivity clears it so the next collage starts from the image count again.
     */
    public static SvgSource layoutSpec = null;
    /**
     * Single owner of the per-piece arrays. Every method that indexes images or thumbs
     * bounds-checks against these arrays, because pieceViews and the arrays are replaced at
     * different moments.
     */
    public CollageData collageData = new CollageData();
    private View btnBack;
    /**
     * bgOutside gets every unfocused sticker and is the view drawn into the exported bitmap.
     * focusContainer holds at most the one focused sticker (see refreshStickers) and is kept at
     * the same ratio and padding as bgOutside, so a moved sticker stays in place.
     */
    private ForceRectLayout bgOutside, focusContainer;
    private PiecesLayout piecesLayout;
    private GoodParentRelativeLayout showLayout;
    private CollageLayoutFragment collageLayoutFragment;
    private ImageView magnetView;
    private MagnetHelper magnetHelper;
    private BubbleGroup bubbleGroup;
    private View collageBg, collageBgBlur;
    private CollageBgFragment collageBgFragment;
    private FilterFragment layoutFragment;
    private ValueAnimator expandAnimator;
    private Toolbar toolbar;
    private StickerText editingText;
    /**
     * Rebuilt by each buildLayout call. Position i lines up with collageData.images[i] and
     * thumbs[i] after applyLayout or layoutChanged.
     */
    private List<PieceView> pieceViews;
    private View btnCollage, btnFilter, btnText, btnSticker, btnPreview;
    private LinearLayout expandPanel;
    private FragmentManager fragmentManager;
    private ImageView expandArrow;
    /**
     * Every fragment added to fragment_container, so each show method can hide all but the one it
     * shows.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Current animated value of the panel slide, 0 when collapsed and 1 when fully open. The show
     * and hide tasks start from it, so a reversed slide continues from where it was.
     */
    private float expandProgress = 0f;
    /**
     * Target state of the panel rather than its current position. onKeyDown and onPieceFocused
     * read it while the slide is still running.
     */
    private boolean expanded = false;
    /**
     * Posted by showPanel so that only the latest show or hide request reaches the animator.
     */
    private Runnable showPanelTask = new Runnable() {

        @Override
        public void run() {
            if (!expanded) {
                // cancel fires onAnimationCancel, which turns the CHANGING transition back on. The
                // disable below must therefore come after this cancel.
                expandAnimator.cancel();
                expanded = true;
            }
            // At progress 0 the panel was left INVISIBLE by onAnimationEnd, so it has to be shown
            // before it starts sliding.
            if (expandProgress == 0f)
                expandPanel.setVisibility(View.VISIBLE);
            LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
            if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null)
                layoutTransition.disableTransitionType(LayoutTransition.CHANGING);
            // Animating from the current progress makes a reversed slide smooth. If a hide stopped
            // at 0.4, the panel opens from 0.4 to 1 over the same 300 ms duration.
            expandAnimator.setFloatValues(expandProgress, 1f);
            expandAnimator.start();
        }
    };
    /**
     * Mirrors showPanelTask, but runs the animator back toward 0 and ends by storing the spacing
     * values.
     */
    private Runnable hidePanelTask = new Runnable() {

        @Override
        public void run() {
            if (expanded) {
                expandAnimator.cancel();
                expanded = false;
            }
            expandAnimator.setFloatValues(expandProgress, 0f);
            expandAnimator.start();
            // Spacing and radius are persisted each time the panel closes, and restoreState reads
            // them back on the next launch.
            saveState();
        }
    };
    @ColorInt
    private int bgColor = Color.WHITE;
    /**
     * Slot waiting for an ImagePickerActivity result, set by resetPiece and consumed by
     * setPieceImage. Its value is -1 until the first reset.
     */
    private int pendingIndex = -1;

    @Override
    public CollageData getData() {
        return collageData;
    }

    @Override
    @LayoutRes
    protected int getContentLayoutId() {
        return R.layout.activity_collage;
    }

    @Override
    protected void initViews() {
        BitmapNativeManager.getInstance().setBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.about_greenlogo)).getBitmap());
        toolbar = (Toolbar) findView(R.id.collage_toolbar);
        btnBack = findViewIn(toolbar, R.id.btn_back);
        btnCollage = findView(R.id.btn_collage);
        btnFilter = findView(R.id.btn_filter);
        btnText = findView(R.id.btn_text);
        btnSticker = findView(R.id.btn_sticker);
        btnPreview = findView(R.id.btn_preview);
        expandPanel = (LinearLayout) findView(R.id.collage_expandpanel);
        expandArrow = (ImageView) findView(R.id.collage_expandpanel_arrow);
        bgOutside = (ForceRectLayout) findView(R.id.bg_outside);
        focusContainer = (ForceRectLayout) findView(R.id.focus_container);
        piecesLayout = (PiecesLayout) findView(R.id.main_percent);
        magnetView = (ImageView) findView(R.id.magnet);
        showLayout = (GoodParentRelativeLayout) findView(R.id.collage_show_layout);
        bubbleGroup = (BubbleGroup) findView(R.id.bubble_layout);
        collageBg = findView(R.id.collage_bg);
        collageBgBlur = findView(R.id.collage_bg_blur);
        // A tap on the empty background drops focus from every piece and sticker. The
        // StickerChangedEvent then makes refreshStickers move the formerly focused sticker back
        // into bgOutside.
        collageBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FocusHelper.clearAll();
                EventBus.getInstance().post(new StickerChangedEvent());
            }
        });
    }


    /**
     * Builds at most one ImageEntity from the EXTRA_STREAM URI of an ACTION_SEND intent. Both time
     * fields get the current time. Without a URI it returns an empty list, not null.
     */
    List<ImageEntity> parseSingleImage(Intent intent) {
        List<ImageEntity> arrayList = new ArrayList<>();
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            long dateTaken = System.currentTimeMillis();
            ImageEntity newImage = new ImageEntity(null, imageUri.toString(), "send.jpg", dateTaken, dateTaken, "",
                    0, -1, -1, null);
            arrayList.add(newImage);
        }
        return arrayList;
    }

    /**
     * Same as parseSingleImage for ACTION_SEND_MULTIPLE. Each URI becomes one entity and all of
     * them share a single timestamp taken before the loop. A missing extra yields an empty list.
     */
    List<ImageEntity> parseMultipleImages(Intent intent) {
        List<ImageEntity> arrayList = new ArrayList<>();
        long dateTaken = System.currentTimeMillis();
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            for (Uri uri : imageUris) {
                ImageEntity newImage = new ImageEntity(null, uri.toString(), "sends.jpg", dateTaken, dateTaken, "", 0, -1,
                        -1, null);
                arrayList.add(newImage);
            }
        }
        return arrayList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionLogger.log(this, 5);

    }

    @Override
    protected void bindListeners() {
        showLayout.setTouchedListener(new GoodParentRelativeLayout.TouchedListener() {

            @Override
            public void onTouched() {
                onContentTouched();
            }
        });
        // Handles the bubble menu of a focused piece. It returns true for filter, reset and an
        // in-range delete. It returns false for flip, rotate, a delete out of range and a null
        // piece.
        bubbleGroup.setOnBubbleListener(new BubbleGroup.OnBubbleListener() {

            @Override
            public boolean onPieceChosen(PieceView piece, int id) {
                if (piece != null) {
                    switch (id) {
                        case R.id.bubble_btn_filter:
                            // Opens the filter fragment for this piece's position only. The
                            // toolbar filter button passes -1 instead.
                            showLayoutPicker(piece.getPos());
                            showPanel();
                            return true;
                        case R.id.bubble_btn_reset:
                            // fromCut true sends resetPiece to the picker in "act_edit" mode for
                            // this one slot.
                            resetPiece(piece.getPos(), piece, true);
                            return true;
                        case R.id.bubble_btn_flip:
                            piece.flip();
                            break;
                        case R.id.bubble_btn_rotate:
                            piece.rotate();
                            break;
                        case R.id.bubble_btn_del:
                            // Delete clears the drawable, the image slot and, when that index
                            // exists, the thumbnail. It then releases the native bitmap registered
                            // under the image's id.
                            piece.setImageDrawable(null);
                            if (piece.getPos() < collageData.images.length) {
                                ImageEntity image = collageData.images[piece.getPos()];
                                collageData.images[piece.getPos()] = null;
                                if (piece.getPos() < collageData.thumbs.length) {
                                    collageData.thumbs[piece.getPos()] = null;
                                }
                                BitmapNativeManager.getInstance().unregister(ImageEntity.getIdForNative(image));
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // The helper gets the piece list in applyLayout and layoutChanged. It stays registered on
        // the bus until finishActivity unregisters it.
        magnetHelper = new MagnetHelper(magnetView);
        EventBus.getInstance().register(magnetHelper);
        LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN)
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        expandProgress = 0f;
        // Drives the panel and toolbar from one value. The panel's top margin is (1 - p) times
        // height_bottompanel and its bottom margin is (p - 1) times height_expandpanel_collage. At
        // p = 0.5 both margins are half of those dimensions, the bottom one negative, and at p = 1
        // both are 0.
        AnimatorUpdateListener listener = new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expandProgress = (Float) animation.getAnimatedValue();
                MarginLayoutParams lp = (MarginLayoutParams) expandPanel.getLayoutParams();
                lp.setMargins(lp.leftMargin, (int) ((1f - expandProgress) * getResources().getDimension(
                        R.dimen.height_bottompanel)), lp.rightMargin, (int) ((expandProgress - 1) * getResources()
                        .getDimension(R.dimen.height_expandpanel_collage)));
                expandPanel.setLayoutParams(lp);

                MarginLayoutParams tlp = (MarginLayoutParams) toolbar.getLayoutParams();

                // The toolbar's top margin goes from 0 to minus its measured height, so at p = 1
                // it sits fully above the screen. At p = 0.5 it is pushed up by half its height.
                tlp.setMargins(tlp.leftMargin, (int) (expandProgress * -1 * toolbar.getMeasuredHeight()), tlp.rightMargin,
                        tlp.bottomMargin);
                toolbar.setLayoutParams(tlp);

            }
        };
        // Built once here and reused by both panel tasks, which only swap its float values before
        // each start.
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.setDuration(300);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.addUpdateListener(listener);
        expandAnimator.addListener(new AnimatorListener() {

            // While the panel slides, pieces, stickers and text are locked and the CHANGING
            // transition is off, so the pieces are not animated on every margin change.
            @Override
            public void onAnimationStart(Animator animation) {
                expandPanel.setVisibility(View.VISIBLE);
                PieceView.setLock(true);
                StickerView.setLOCK(true);
                StickerText.setLOCK(true);
                LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null)
                    layoutTransition.disableTransitionType(LayoutTransition.CHANGING);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A slide that ends collapsed hides the panel and leaves CHANGING off. A slide
                // that ends open restores a 300 ms transition duration, which changeFocus may have
                // set to 0, and turns CHANGING back on.
                if (expandProgress <= 0) {
                    LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null)
                        layoutTransition.disableTransitionType(LayoutTransition.CHANGING);
                    expandPanel.setVisibility(View.INVISIBLE);
                } else {
                    piecesLayout.getLayoutTransition().setDuration(300);
                    LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null)
                        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
                }
                PieceView.setLock(false);
                StickerView.setLOCK(false);
                StickerText.setLOCK(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel also unlocks touches. Unlike the end case, it turns CHANGING back on in
                // both directions.
                if (expandProgress <= 0) {
                    expandPanel.setVisibility(View.INVISIBLE);
                }
                PieceView.setLock(false);
                StickerView.setLOCK(false);
                StickerText.setLOCK(false);
                LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null)
                    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            }
        });
        expanded = false;
        // Incoming data is loaded before the first fragment appears, so fragments that ask for
        // counts or thumbnails see the built layout.
        loadIncomingData();
        showCollageBgFragment();
        // The ad view stays GONE until an ad loads or opens, and returns to GONE on failure, close
        // or when the user leaves the app.
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * True when there is no data, no images array, or every slot is null. One filled slot makes
     * the collage non-empty.
     */
    @Override
    protected boolean isCollageEmpty() {

        if (collageData == null || collageData.images == null)
            return true;
        for (ImageEntity im : collageData.images) {
            if (im != null)
                return false;
        }

        return true;
    }

    @Override
    public int getCount() {
        return collageData.count;
    }

    /**
     * Lets other components switch the pieces' CHANGING transition on or off. On platforms older
     * than JELLY_BEAN, or with no transition, the event is ignored.
     */
    @Subscribe
    public void setLayoutTransition(LayoutTransitionEvent event) {
        LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null) {
            if (event.isEnabled())
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            else
                layoutTransition.disableTransitionType(LayoutTransition.CHANGING);
        }
    }

    /**
     * Adds the layout fragment the first time and shows it afterwards. Every other tracked
     * fragment is hidden in the same transaction, so only one is visible in fragment_container.
     */
    private void showLayoutFragment() {
        fragmentManager = getSupportFragmentManager();
        if (collageLayoutFragment == null)
            collageLayoutFragment = new CollageLayoutFragment();
        Fragment temp = collageLayoutFragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!temp.isAdded()) {
            ft.add(R.id.fragment_container, temp);
            fragments.add(temp);
        } else {
            ft.show(temp);
        }
        List<Fragment> needDestroy = new ArrayList<>();
        for (Fragment f : fragments) {
            if (!f.equals(temp))
                ft.hide(f);
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, where commit would throw.
        ft.commitAllowingStateLoss();
    }

    private void showCollageBgFragment() {
        fragmentManager = getSupportFragmentManager();
        if (collageBgFragment == null)
            collageBgFragment = new CollageBgFragment();
        Fragment temp = collageBgFragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!temp.isAdded()) {
            ft.add(R.id.fragment_container, temp);
            fragments.add(temp);
        } else {
            ft.show(temp);
        }
        List<Fragment> needDestroy = new ArrayList<>();
        for (Fragment f : fragments) {
            if (!f.equals(temp))
                ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * pos selects which piece the filter fragment targets, and -1 targets all pieces. An existing
     * fragment for the same position is just shown.
     */
    private void showLayoutPicker(int pos) {
        fragmentManager = getSupportFragmentManager();
        if (layoutFragment == null)
            layoutFragment = FilterFragment.newInstance(pos);
        Fragment temp = layoutFragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!temp.isAdded()) {
            ft.add(R.id.fragment_container, temp);
            fragments.add(temp);
        } else if (layoutFragment.getPosition() != pos) {
            fragments.remove(layoutFragment);
            layoutFragment = FilterFragment.newInstance(pos);
            ft.remove(temp);
            ft.add(R.id.fragment_container, layoutFragment);
            temp = layoutFragment;
            fragments.add(temp);
        } else {
            ft.show(temp);
        }
        List<Fragment> needDestroy = new ArrayList<>();
        for (Fragment f : fragments) {
            if (!f.equals(temp))
                ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Unregistering is wrapped, so a failed unregister on the bus cannot stop the activity from
     * finishing.
     */
    @Override
    public void finishActivity() {
        try {
            EventBus.getInstance().unregister(magnetHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finishActivity();
        overridePendingTransition(R.anim.slide_halfin_left, R.anim.slide_out_right);
        // Clears the static spec, so the next collage picks a layout from its image count.
        layoutSpec = null;
        magnetHelper = null;
    }

    @Override
    protected void bindClicks() {
        super.bindClicks();
        btnCollage.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                showLayoutFragment();
                showPanel();
            }
        });
        btnFilter.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // -1 opens the filter picker for all pieces. filterChanged applies an event with a
                // negative position to every filled slot.
                showLayoutPicker(-1);
                showPanel();
            }
        });
        btnText.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // editingText is not set here, so the editor's result adds a new text sticker
                // instead of replacing one.
                TextEditorActivity.startEditor(context);
            }
        });
        btnSticker.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                showCollageBgFragment();
                showPanel();
            }
        });
        btnPreview.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // All focus is dropped before the share panel opens on bgOutside.
                clearFocus();
                toggleSharePanel(bgOutside, true);
            }
        });
        btnBack.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
        expandArrow.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                hidePanel();
            }
        });
    }

    // drops the focus of the focused sticker and of all pieces
    private void clearFocus() {
        if (focusContainer.getChildCount() >= 1 && focusContainer.getChildAt(0) instanceof Stickable) {
            ((Stickable) focusContainer.getChildAt(0)).getFocusHelper().loseFocus();
        }
        PieceView.clearFocus();
    }

    /**
     * Renders bgOutside into a new bitmap and writes it as a PNG. It returns the file, or null
     * when the canvas or the output file cannot be made or writing fails. Pieces are switched to
     * their full-size drawables only for the capture and are released afterwards.
     */
    @Override
    protected File createShareFile() {
        // The memory cache is emptied and a collection is requested before the large bitmap is
        // allocated.
        ImageRequestBuilder.memoryCache(context).clear();
        System.gc();
        setCapturing(true);
        // Only filled slots get a full drawable. The loop stops at the shorter of pieceViews and
        // images, since the two can differ in length.
        for (int i = 0; i < Math.min(pieceViews.size(), collageData.images.length); i++) {
            if (collageData.images[i] != null) {
                pieceViews.get(i).setFullDrawable(collageData.images[i]);
            }
        }

        PieceView.setFullQualitySwitch(true);

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        // the output keeps about 1920x1080 pixels at the collage's aspect ratio
        double maxSize = 1920 * 1080;
        // width / height equals the ratio, and width times height stays near 2,073,600. A ratio of
        // 1 gives 1440 by 1440, and a ratio of 16/9 gives 1920 by 1080.
        double width = Math.sqrt(maxSize * bgOutside.getRatio());
        double height = maxSize / width;

        // ARGB_8888 uses 4 bytes a pixel, so the 1920 by 1080 case needs about 8.3 MB.
        Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas cas = null;
        try {
            cas = new Canvas(bmp);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                bmp.recycle();
            } catch (Throwable e1) {
            }
            PieceView.setFullQualitySwitch(false);
            return null;
        }
        cas.save();
        // The matrix stretches bgOutside's on-screen size to the bitmap size, so the view draws
        // itself at export resolution without being laid out again.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bgOutside.getWidth(), bgOutside.getHeight()),
                new RectF(0, 0, (float) width, (float) height), Matrix.ScaleToFit.FILL);
        cas.concat(matrix);
        bgOutside.draw(cas);
        cas.restore();

        // The full-quality switch and full drawables are turned off right after drawing. Later
        // failures therefore cannot leave pieces holding the large images.
        PieceView.setFullQualitySwitch(false);
        for (PieceView piece : pieceViews)
            piece.releaseFullDrawable();

        File file = null;
        try {
            file = ImageFileUtils.createOutputFile();
            // A null output file ends the export after the bitmap is recycled and the views are
            // restored. An IOException only logs, and the null file is skipped below.
            if (file == null) {
                bmp.recycle();
                restoreViews();
                setCapturing(false);
                return null;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        if (file != null) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // A false result from compress is turned into an IOException, so the same catch
                // deletes the partial file and returns null.
                if (!bmp.compress(CompressFormat.PNG, 100, outputStream))
                    throw new IOException("PNG compression failed");
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                file = null;
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        restoreViews();
        setCapturing(false);
        // The media scan runs only for a file that was fully written.
        if (file != null)
            ImageFileUtils.scanFile(this, file);
        System.gc();
        return file;
    }

    /**
     * Picks the image source in a fixed order: an image ACTION_SEND, an image
     * ACTION_SEND_MULTIPLE, a "template" extra, and then a "resultlist" extra. Each image becomes
     * a PieceEntity with zero values before the layout is built.
     */
    private void loadIncomingData() {

        List<ImageEntity> incomingImages = null;
        List<PieceEntity> pieceEntitys = new ArrayList<>();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        PieceView.clearFocus();

        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/")) {
            incomingImages = parseSingleImage(intent);

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null && type.startsWith("image/")) {
            incomingImages = parseMultipleImages(intent);

        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.getSerializable("template") != null) {
                Template template = (Template) extras.getSerializable("template");
                // A template that applies returns at once, with its own ratio, spacing and
                // stickers. One whose vector cannot be loaded falls through to the "resultlist"
                // extra.
                if (applyTemplate(template))
                    return;
            }
            if (extras != null && extras.getSerializable("resultlist") != null) {
                incomingImages = (List<ImageEntity>) extras.getSerializable("resultlist");
            }

        }
        if (incomingImages == null)
            incomingImages = new ArrayList<>();
        for (ImageEntity image : incomingImages) {
            PieceEntity pieceEntity = new PieceEntity(image, false, 0f, 0f, 0f, 0f);
            pieceEntitys.add(pieceEntity);
        }
        // Only without a spec chosen earlier, and with at least one image, is a layout requested
        // for that image count. With no images and no spec, applyLayout builds no pieces.
        if (layoutSpec == null && incomingImages.size() > 0) {
            layoutSpec = DataLoader.getInstance().getLayout(incomingImages.size());
        }
        collageData.ratio = 1;
        // restoreState must run before applyLayout, so buildLayout uses the stored inner space and
        // radius. setInnerSpace does not rebuild here while collageData.layoutSpec is still null.
        restoreState();
        applyLayout(pieceEntitys, null);
    }

    /**
     * Reads the values saveState wrote. When nothing is stored, the defaults are 0.025 inner
     * space, 0.05 outer space and 0 radius.
     */
    private void restoreState() {
        SharedPreferences prefs = getSharedPreferences("collagestate", MODE_PRIVATE);
        setInnerSpace(prefs.getFloat("inner", 0.025F));
        setOuterSpace(prefs.getFloat("outer", 0.05F));
        setRadius(prefs.getFloat("radius", 0.0F));
    }

    /**
     * commit writes synchronously, so the values are on disk before hidePanelTask returns.
     */
    private synchronized void saveState() {
        SharedPreferences.Editor editor = getSharedPreferences("collagestate", MODE_PRIVATE).edit();
        editor.putFloat("inner", collageData.innerSpace);
        editor.putFloat("outer", collageData.outerSpace);
        editor.putFloat("radius", collageData.radius);
        editor.commit();
    }

    /**
     * Builds pieceViews from the static spec and sizes every CollageData array to the piece count.
     * It adds stickers, fills slots from the entities and starts a thread that makes thumbnails.
     * Entities beyond the piece count are dropped, and missing ones leave null slots.
     */
    private void applyLayout(List<PieceEntity> pieceEntitys, List<StickerEntity> stickerEntitys) {
        // A ratio of 0 or below leaves both containers at their current ratio.
        if (collageData != null && collageData.ratio > 0) {
            bgOutside.setRatio(collageData.ratio);
            focusContainer.setRatio(collageData.ratio);

        }
        collageData.layoutSpec = layoutSpec;
        if (collageData.layoutSpec == null) {
            pieceViews = new ArrayList<>();

        } else {
            pieceViews = collageData.layoutSpec.buildLayout(piecesLayout, collageData.innerSpace, collageData.radius);
        }

        //set Piece Views
        magnetHelper.setPieces(pieceViews);
        // The arrays are always rebuilt fresh, so images from an earlier layout do not carry over.
        // The slots are then filled from pieceEntitys below.
        collageData.images = new ImageEntity[pieceViews.size()];
        collageData.filters = new FilterProxy[pieceViews.size()];

        collageData.thumbs = new Bitmap[pieceViews.size()];
        collageData.count = pieceViews.size();

        //set sticker views
        if (stickerEntitys != null) {
            for (StickerEntity sticker : stickerEntitys) {
                if (sticker.asText()) {
                    addTextSticker(sticker);
                } else {
                    addStickerView(sticker, false);
                }
            }
            // Sticker creation is posted, so this clearFocus is queued after them on the same
            // handler and runs once every sticker is attached.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    clearFocus();
                }
            });
        }

        // set Piecies
        for (int i = 0; i < Math.min(collageData.images.length, pieceEntitys.size()); i++) {
            // refreshPiece loads the filtered or plain image for each filled slot, and a null
            // entity or image leaves that slot empty.
            if (pieceEntitys.get(i) != null && pieceEntitys.get(i).getImage() != null) {
                pieceViews.get(i).applyEntity(pieceEntitys.get(i));
                collageData.images[i] = pieceEntitys.get(i).getImage();
                refreshPiece(i, false);
            } else {
                collageData.images[i] = null;
            }

        }
        // Thumbnails are made one after another off the main thread at layout_preview_size. Each
        // result is handed to setThumbForImage, and a failed one is stored as null.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (isFinishing() && collageData == null)
                    return;
                final ImageEntity[] images = collageData.images;
                for (int i = 0; i < images.length; i++) {
                    final ImageEntity image = images[i];
                    if (image == null)
                        continue;
                    try {
                        RequestCreator br = ImageRequestBuilder.with(CollageActivity.this).load(image.getUri());
                        br.a(
                                (int) getResources().getDimension(R.dimen.layout_preview_size),
                                (int) getResources().getDimension(R.dimen.layout_preview_size)).c().e();
                        setThumbForImage(image, br.g());
                    } catch (Exception e) {
                        e.printStackTrace();
                        setThumbForImage(image, null);
                    }
                    // Stops between images once the activity is finishing, and then no
                    // ThumbnailsLoadedEvent is posted.
                    if (isFinishing())
                        return;
                }
                // The event is posted on the main thread after every thumbnail has been queued
                // there, so its listeners see the filled thumbs array.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        EventBus.getInstance().post(new ThumbnailsLoadedEvent());
                    }
                });
                System.gc();

            }
        }).start();
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Runs on the main thread and matches the image by reference, not by index. If switchImage
     * moved the image before its thumbnail arrived, the thumbnail lands in the new slot. If the
     * image was removed, the thumbnail is dropped.
     */
    private void setThumbForImage(final ImageEntity image, final Bitmap thumb) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < Math.min(collageData.images.length, collageData.thumbs.length); i++) {
                    if (collageData.images[i] == image) {
                        collageData.thumbs[i] = thumb;
                        return;
                    }
                }
            }
        });
    }

    /**
     * Both pending tasks are removed before posting, so a rapid show then hide runs only the last
     * request. Piece focus is cleared first, and no bubble stays over an open panel.
     */
    private void showPanel() {
        PieceView.clearFocus();
        bubbleGroup.hide();
        handler.removeCallbacks(showPanelTask);
        handler.removeCallbacks(hidePanelTask);
        handler.post(showPanelTask);
    }

    /**
     * Same as showPanel but leaves piece focus as it is.
     */
    private void hidePanel() {
        bubbleGroup.hide();
        handler.removeCallbacks(showPanelTask);
        handler.removeCallbacks(hidePanelTask);
        handler.post(hidePanelTask);
    }

    /**
     * While the panel is open, any key closes it and is consumed. Otherwise the key goes to the
     * base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (expanded) {
            hidePanel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public float getOuterSpace() {
        return collageData.outerSpace;
    }

    @Override
    public float getInnerSpace() {
        return collageData.innerSpace;
    }

    /**
     * Outer space is applied as padding to both containers, keeping the focus layer on top of the
     * background.
     */
    @Override
    public void setOuterSpace(float space) {
        collageData.outerSpace = space;
        bgOutside.setPadding(collageData.outerSpace);
        focusContainer.setPadding(collageData.outerSpace);
    }

    /**
     * Rebuilds the layout with the new gap only when a spec exists. Before applyLayout runs, it
     * just stores the value.
     */
    @Override
    public void setInnerSpace(float space) {
        collageData.innerSpace = space;
        if (collageData.layoutSpec != null)
            pieceViews = collageData.layoutSpec.buildLayout(piecesLayout, collageData.innerSpace, collageData.radius);

    }

    @Override
    public float getRadius() {
        return collageData.radius;
    }

    /**
     * Only stores the value and posts a RadiusChangedEvent. Views that listen for the event apply
     * the new radius.
     */
    @Override
    public void setRadius(float radius) {
        collageData.radius = radius;
        EventBus.getInstance().post(new RadiusChangedEvent(radius));
    }

    @Override
    public int getBgColor() {
        return bgColor;
    }

    /**
     * Affects only bgOutside's background. getTemplate stores this color in the template.
     */
    @Override
    public void setBgColor(@ColorInt int color) {
        bgColor = color;
        bgOutside.setBackgroundColor(bgColor);


    }

    /**
     * Stores and announces the new ratio at once, then animates both containers from the displayed
     * ratio to it over 300 ms. Touches and the CHANGING transition are off during the animation
     * and are restored on end or cancel.
     */
    @Override
    public void setRatio(double ratio) {
        collageData.ratio = ratio;
        EventBus.getInstance().post(new RatioChangedEvent((float) ratio));
        // Starts from bgOutside's current ratio, not collageData.ratio, which has already changed
        // above. A change from 1 to 0.75 therefore passes through values such as 0.875.
        ValueAnimator animator = ValueAnimator.ofFloat((float) bgOutside.getRatio(), (float) ratio);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float) animation.getAnimatedValue();
                bgOutside.setRatio(ratio);
                focusContainer.setRatio(ratio);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                PieceView.setLock(true);
                StickerView.setLOCK(true);
                StickerText.setLOCK(true);
                LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null) {
                    layoutTransition.disableTransitionType(LayoutTransition.CHANGING);

                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
                PieceView.setLock(false);
                StickerView.setLOCK(false);
                StickerText.setLOCK(false);
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null) {
                    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LayoutTransition layoutTransition = piecesLayout.getLayoutTransition();
                PieceView.setLock(false);
                StickerView.setLOCK(false);
                StickerText.setLOCK(false);
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && layoutTransition != null) {
                    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
                }
            }
        });
        animator.start();
    }

    @Override
    public double getRatio() {
        return collageData.ratio;
    }

    /**
     * Records the slot for the picker result. fromCut opens the picker in "act_edit" mode.
     * Otherwise the picker is asked for as many images as there are empty slots, and nothing opens
     * when every slot is filled.
     */
    @Override
    public void resetPiece(int pos, final PieceView piece, boolean fromCut) {
        pendingIndex = pos;

        if (fromCut)
            ImagePickerActivity.startForAction(this, "act_edit");
        else {
            int unfilled = 0;
            // With slots [A, null, C, null] unfilled ends at 2, so the picker is started for two
            // images.
            for (int i = 0; i < collageData.images.length; i++)
                if (collageData.images[i] == null)
                    ++unfilled;
            if (unfilled > 0)
                ImagePickerActivity.startForImages(this, unfilled);
        }
    }

    /**
     * Remembers the sticker being edited, so the editor's result updates it instead of adding a
     * new text.
     */
    @Override
    public void onTextEdit(StickerText text, String string, int color, FontDir font) {
        editingText = text;
        TextEditorActivity.startEditorWithText(context, string, color, font);
    }

    /**
     * Puts the picked image into pendingIndex and releases the native bitmap of the image it
     * replaces. It then loads the piece and a 600 by 600 thumbnail in the background. An index
     * outside the images array changes nothing.
     */
    private void setPieceImage(ImageEntity resultImage) {
        if (collageData.images.length > pendingIndex && pendingIndex >= 0) {
            if (collageData.images[pendingIndex] != null)
                BitmapNativeManager.getInstance().unregister(ImageEntity.getIdForNative(collageData.images[pendingIndex]));
            collageData.images[pendingIndex] = resultImage;
            final PieceView piece = pieceViews.get(pendingIndex);

            if (resultImage != null) {
                int[] dim = DisplayUtils.getFitSize(getWindowManager(), collageData.images[pendingIndex].getWidth(), collageData.images[pendingIndex].getHeight());

                // A usable fit size loads at that size. A zero or negative size from getFitSize
                // falls back to a screen-size transformation.
                if (dim[0] > 0 && dim[1] > 0)
                    ImageRequestBuilder.with(this).load(collageData.images[pendingIndex].getUri()).a(dim[0], dim[1]).e().into(piece, new Callback() {
                        @Override
                        public void onSuccess() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    piece.onImageLoaded();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                        }
                    });
                else
                    ImageRequestBuilder.with(this).load(collageData.images[pendingIndex].getUri()).a(new ImageRequestBuilder.ScreenSizeTransformation(DisplayUtils.getScreenSize(getWindowManager()))).into(piece, new Callback() {
                        @Override
                        public void onSuccess() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    piece.onImageLoaded();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                        }
                    });


            } else
                piece.setImageDrawable(null);
            final int index = pendingIndex;
            // The thumbnail thread writes thumbs directly and checks both array lengths first,
            // since a layout change can shrink the arrays meanwhile.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (index < collageData.images.length) {
                            RequestCreator br = ImageRequestBuilder.with(CollageActivity.this).load(collageData.images[index].getUri());
                            br.a(600, 600).c().e();
                            if (index < collageData.thumbs.length)
                                collageData.thumbs[index] = br.g();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (index < collageData.thumbs.length)
                            collageData.thumbs[index] = null;
                    }
                }
            }).start();
        }
        pendingIndex = 0;
    }


    /**
     * Request 34 with RESULT_OK is a text editor result. Request 101 with result 637 fills only
     * the pending slot. Request 101 with result 636 puts the first image into the pending slot and
     * the others into empty slots in order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 34 && resultCode == Activity.RESULT_OK) {

            Bundle b = data.getExtras();
            // With no sticker being edited, a new text is added. Otherwise the edited one is
            // updated, reactivated and cleared from editingText.
            if (editingText == null)
                addTextFromBundle(b);
            else {
                editingText.setText(b);
                editingText.activate();
                editingText = null;
            }
        }
        if (requestCode == 101 && resultCode == 637) {
            Bundle bundle = data.getExtras();
            List<ImageEntity> results = (List<ImageEntity>) bundle.getSerializable("resultlist");
            if (results != null)
                setPieceImage(results.get(0));

        } else if (requestCode == 101 && resultCode == 636) {
            Bundle bundle = data.getExtras();
            List<ImageEntity> results = (List<ImageEntity>) bundle.getSerializable("resultlist");
            // Given images [A, null, null, D], pending slot 1 and results [X, Y, Z], X goes to
            // slot 1. The loop then skips slot 1, puts Y in slot 2, skips D, and Z is left unused.
            if (results != null && !results.isEmpty()) {
                setPieceImage(results.get(0));
                int pos = 1;
                for (int i = 0; i < collageData.images.length; i++) {
                    if (collageData.images[i] == null && pos < results.size()) {
                        collageData.images[i] = results.get(pos);
                        final PieceView piece = pieceViews.get(i);

                        if (collageData.images[i] != null) {
                            int[] dim = DisplayUtils.getFitSize(getWindowManager(), collageData.images[i].getWidth(), collageData.images[i].getHeight());

                            if (dim[0] > 0 && dim[1] > 0)
                                ImageRequestBuilder.with(this).load(collageData.images[i].getUri()).a(dim[0], dim[1]).e().into(piece, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                piece.onImageLoaded();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
                            else
                                ImageRequestBuilder.with(this).load(collageData.images[i].getUri()).a(new ImageRequestBuilder.ScreenSizeTransformation(DisplayUtils.getScreenSize(getWindowManager()))).into(piece, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                piece.onImageLoaded();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
                        } else
                            piece.setImageDrawable(null);
                        final int index = i;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (index < collageData.images.length) {
                                        RequestCreator br = ImageRequestBuilder.with(CollageActivity.this).load(collageData.images[index].getUri());
                                        br.a(600, 600).c().e();
                                        if (index < collageData.thumbs.length)
                                            collageData.thumbs[index] = br.g();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (index < collageData.thumbs.length)
                                        collageData.thumbs[index] = null;
                                }
                            }
                        }).start();

                        // pos counts the results placed so far, and the loop stops once every
                        // result has a slot.
                        pos++;
                        if (pos >= results.size()) break;
                    }
                }
            }
        }
    }

    /**
     * Keeps the focused sticker alone in focusContainer and every other sticker in bgOutside. A
     * sticker that loses focus goes back into bgOutside and is brought to the front.
     */
    private synchronized void refreshStickers() {
        if (focusContainer.getChildCount() > 0) {
            if (!focusContainer.getChildAt(0).equals(FocusHelper.focused)) {
                View temp;
                // When focus moved to another sticker, adding it puts it at index 1. The old
                // sticker still at index 0 is then taken out and returned to bgOutside.
                if (FocusHelper.focused != null) {
                    bgOutside.removeView(FocusHelper.focused);
                    focusContainer.addView(FocusHelper.focused);
                    temp = focusContainer.getChildAt(0);
                    focusContainer.removeViewAt(0);
                    bgOutside.addView(temp);
                    bgOutside.bringChildToFront(temp);
                } else {
                    temp = focusContainer.getChildAt(0);
                    focusContainer.removeViewAt(0);
                    bgOutside.addView(temp);
                    bgOutside.bringChildToFront(temp);
                }
            }
        } else {
            // With an empty container, the newly focused sticker simply moves in. With no focus at
            // all, nothing changes.
            if (FocusHelper.focused != null) {
                bgOutside.removeView(FocusHelper.focused);
                focusContainer.addView(FocusHelper.focused);
            }
        }
    }

    @Subscribe
    public void stickerChanged(StickerChangedEvent event) {
        refreshStickers();
    }

    /**
     * A non-null layout replaces the spec and resizes the slots. A null layout just hides the
     * bubble and rebuilds the current spec with the present spacing and radius.
     */
    @Subscribe
    public void layoutChanged(LayoutSelectedEvent event) {
        if (event.layout != null) {
            PieceView.clearFocus();
            layoutSpec = event.layout;
            collageData.layoutSpec = event.layout;
        } else {
            bubbleGroup.hide();
        }

        pieceViews = collageData.layoutSpec.buildLayout(piecesLayout, collageData.innerSpace, collageData.radius);

        if (event.layout != null) {
            // copyOfRange keeps the leading slots and pads with nulls. Four images moved to a
            // two-piece layout keep the first two, and moved to a six-piece layout gain two empty
            // slots.
            collageData.images = Arrays.copyOfRange(collageData.images, 0, pieceViews.size());
            collageData.thumbs = Arrays.copyOfRange(collageData.thumbs, 0, pieceViews.size());
            magnetHelper.setPieces(pieceViews);
            collageData.count = collageData.images.length;

            EventBus.getInstance().post(new PieceCountChangedEvent());
        }
    }

    /**
     * Creation is posted to the main thread. The sticker fills bgOutside and is added last, which
     * places it above the earlier children. Only user-added stickers (needAct) are activated, and
     * template stickers are restored inactive.
     */
    private void addStickerView(final StickerEntity entity, final boolean needAct) {
        handler.post(new Runnable() {

            @Override
            public void run() {

                StickerView sticker = new StickerView(context);
                sticker.setNeedAct(false);
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                sticker.setLayoutParams(layoutParams);

                if (needAct)
                    sticker.activate();
                if (entity != null) {
                    sticker.setPath(entity.getImgpath());


                    ImageRequestBuilder.with(context)
                            .load(new File(entity.getImgpath()))
                            .a(sticker);

                    sticker.applyEntity(entity);
                }
                bgOutside.addView(sticker);
            }
        });

    }

    /**
     * A new sticker starts from an entity with only the path set and every number at 0, and it is
     * activated.
     */
    @Override
    public void addSticker(final String path) {
        addStickerView(new StickerEntity(path, 0, 0f, 0f, 0), true);
    }

    /**
     * Restores a saved text sticker inactive, with the activity as its edit listener, so a later
     * edit goes through onTextEdit.
     */
    private void addTextSticker(final StickerEntity entity) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                StickerText text = new StickerText(context);
                text.setNeedAct(false);
                text.setOnEditListener(CollageActivity.this);
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                text.setLayoutParams(layoutParams);

                text.setGravity(Gravity.CENTER);

                text.applyEntity(entity, false);
                bgOutside.addView(text);
            }
        });
    }

    /**
     * Builds a new text sticker from the editor's result bundle, activates it and adds it on top
     * of bgOutside.
     */
    public void addTextFromBundle(final Bundle b) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                StickerText text = new StickerText(context);
                text.setNeedAct(false);
                text.setOnEditListener(CollageActivity.this);
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                text.setLayoutParams(layoutParams);
                text.setGravity(Gravity.CENTER);
                TextEditorActivity.applyTextStyle(b, text);
                text.activate();

                bgOutside.addView(text);
            }
        });

    }

    /**
     * Swaps two slots' images, and their thumbnails when both indexes fit the thumbs array. An
     * index beyond the images array ignores the event.
     */
    @Subscribe
    public void switchImage(SwitchImageEvent event) {
        if (collageData == null || event.from >= collageData.images.length || event.to >= collageData.images.length)
            return;
        ImageEntity temp = collageData.images[event.from];
        collageData.images[event.from] = collageData.images[event.to];
        collageData.images[event.to] = temp;
        if (collageData == null || event.from >= collageData.thumbs.length || event.to >= collageData.thumbs.length)
            return;
        Bitmap tempBitmap = collageData.thumbs[event.from];
        collageData.thumbs[event.from] = collageData.thumbs[event.to];
        collageData.thumbs[event.to] = tempBitmap;

    }

    /**
     * Returns the live thumbs array, so callers see later changes to it.
     */
    @Override
    public Bitmap[] getBitmaps() {
        return collageData.thumbs;
    }

    /**
     * Captures the current layout, pieces, stickers, spacing and color as a Template. A JPEG
     * thumbnail is written beside it, the template is stored and the share panel is reset.
     */
    @Override
    protected Template getTemplate() {

        setCapturing(true);

        List<PieceEntity> pieces = new ArrayList<PieceEntity>();
        for (int i = 0; i < collageData.images.length; i++) {
            // Reads pieceViews at each image index, so the two lists must be the same length here.
            PieceEntity entity = pieceViews.get(i).createEntity(collageData.images[i]);
            pieces.add(entity);
        }
        List<StickerEntity> stickerEntitys = new ArrayList<>();
        // Only Stickable children of bgOutside are saved. Pieces and other views in that container
        // are skipped.
        for (int i = 0; i < bgOutside.getChildCount(); i++) {
            if (bgOutside.getChildAt(i) instanceof Stickable) {
                stickerEntitys.add(((Stickable) bgOutside.getChildAt(i)).toEntity());
            }
        }
        Template template = null;
        // The template's form follows the spec type. Any other SvgSource leaves template null.
        if (collageData.layoutSpec instanceof VectorPercentGroup) {
            VectorPercentGroup item = (VectorPercentGroup) collageData.layoutSpec;
            template = new Template(item.getData(), item.getStaffEntitys(), getRatio(), getInnerSpace(),
                    getOuterSpace(), getRadius(), pieces, stickerEntitys, bgColor);
        } else if (collageData.layoutSpec instanceof VectorSvg) {
            VectorSvg item = (VectorSvg) collageData.layoutSpec;
            template = new Template(item.getPath(), getRatio(), getInnerSpace(), getOuterSpace(),
                    getRadius(), pieces, stickerEntitys, bgColor);
        }

        File file = null;
        try {
            file = ImageFileUtils.createThumbnailFile(this);
            // A null thumbnail file returns null before the template is saved.
            if (file == null)
                return null;
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (file != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // The thumbnail is JPEG at quality 80 from getCaptureBitmap, unlike the PNG
                // export.
                getCaptureBitmap().compress(CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (file != null && template != null)
            template.setThumbnail(file.getPath());
        TemplateStore.save(this, template);
        restoreViews();
        setCapturing(false);
        setShareState(0);
        toggleSharePanel(null, false);

        return template;
    }

    /**
     * Sets the static spec from the template, by loading the SVG asset for vector templates or
     * building rect data otherwise. It then applies ratio, color and spacing, and builds pieces
     * and stickers. A parse or read failure returns false, so loadIncomingData can fall back.
     */
    private boolean applyTemplate(Template template) {
        if (template.asVector())
            try {
                layoutSpec = new VectorSvg(SVG.getFromAsset(getAssets(), template.getVectorId()),
                        template.getVectorId());
            } catch (SVGParseException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        else
            layoutSpec = VectorPercentGroup.formatRectData(template);

        // These values are set before applyLayout, so the containers and buildLayout already use
        // the template's ratio, spacing and radius.
        collageData.ratio = template.getRatio();
        setBgColor(template.getTempColor());
        setOuterSpace(template.getPadding());
        setInnerSpace(template.getInnerSpace());
        setRadius(template.getRadius());

        applyLayout(template.getPieces(), template.getStickers());

        return true;
    }

    @Override
    public SvgSource getLayoutSpec() {
        return collageData.layoutSpec;
    }

    @Subscribe
    public void resetBgColor(BgColorEvent event) {
    }

    @Subscribe
    public void resetBgShader(BgShaderEvent event) {
    }

    /**
     * The pieces' transition duration is set to 0, so the refresh below applies at once.
     * onAnimationEnd sets it back to 300 the next time the panel finishes opening.
     */
    @Subscribe
    public void changeFocus(LayoutChangeEvent event) {

        piecesLayout.getLayoutTransition().setDuration(0);
        if (PieceView.focusedView != null)
            hidePanel();
        piecesLayout.refreshPieces(event);

    }

    /**
     * The bubble menu appears only while the panel is collapsed.
     */
    @Override
    public void onPieceFocused(PieceView piece) {
        if (!expanded)
            bubbleGroup.show(piece);

    }

    @Override
    public void hideBubble() {
        bubbleGroup.hide();
    }

    /**
     * A negative or out-of-range position applies the filter to every filled slot. A valid
     * position changes only that slot, and an empty slot is left as is.
     */
    @Subscribe
    public void filterChanged(FilterChangedEvent event) {
        if (event.position < 0 || event.position >= collageData.images.length) {
            for (int i = 0; i < Math.min(pieceViews.size(), collageData.images.length); i++) {
                PieceView piece = pieceViews.get(i);
                if (collageData.images[i] != null) {
                    collageData.images[i].setFilterProxyWithStamp(event.filter);
                    refreshPiece(i, false);
                }

            }

        } else {
            if (event.position >= 0 && event.position < collageData.images.length) {
                ImageEntity entity = collageData.images[event.position];
                if (entity != null) {
                    entity.setFilterProxyWithStamp(event.filter);
                    refreshPiece(event.position, false);
                }
            }
        }

    }

    /**
     * For a filtered image, the filtered bitmap is loaded asynchronously under the image's native
     * id. A failed native load falls back to loadPieceImage, and an unfiltered image goes straight
     * there. full chooses which loaded callback the piece gets.
     */
    private void refreshPiece(final int index, final boolean full) {
        if (index < 0 || index >= collageData.images.length)
            return;
        final ImageEntity entity = collageData.images[index];

        final PieceView piece = pieceViews.get(index);

        if (entity == null)
            piece.setImageDrawable(null);
        else {
            FilterProxy filterProxy = entity.getFilterProxy();
            if (filterProxy != null) {
                try {
                    // The stamp is captured before the request. A result arrives only if the
                    // filter is still the same, so of two quick filter changes, only the later one
                    // reaches the piece.
                    final long stamp = entity.getTheFilterTimeStamp();
                    BitmapNativeManager.getInstance().loadBitmapAsync(this, ImageEntity.getIdForNative(entity), entity.getFilterProxy(), new BitmapNativeManager.LoadCallback() {
                        @Override
                        public void onSuccess(Bitmap bmp) {
                            if (pieceViews != null && pieceViews.size() > index) {
                                if (stamp == entity.getTheFilterTimeStamp()) {
                                    piece.setImageBitmap(bmp);
                                    if (full)
                                        piece.onFullImageLoaded();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            loadPieceImage(index, full);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else
                loadPieceImage(index, full);
        }
    }

    /**
     * Loads the plain image at the fit size, or at screen size when the fit size is not positive,
     * and then notifies the piece on the main thread. An empty slot just clears the drawable.
     */
    private void loadPieceImage(final int index, final boolean full) {
        if (index < 0 || index >= collageData.images.length)
            return;
        final ImageEntity entity = collageData.images[index];
        final PieceView piece = pieceViews.get(index);
        if (entity != null) {
            int[] dim = DisplayUtils.getFitSize(getWindowManager(), collageData.images[index].getWidth(), collageData.images[index].getHeight());
            if (dim[0] > 0 && dim[1] > 0) {
                ImageRequestBuilder.with(context).load(collageData.images[index].getUri()).a(dim[0], dim[1]).e().into(piece, new Callback() {
                    @Override
                    public void onSuccess() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (full)
                                    piece.onFullImageLoaded();
                                else
                                    piece.onImageLoaded();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // On a load failure, the first slot whose native id matches the image is
                        // emptied. The piece is still told the load ended, so it can leave its
                        // loading state.
                        for (int i = 0; i < collageData.images.length; i++) {
                            if (ImageEntity.getIdForNative(entity).equals(ImageEntity.getIdForNative(collageData.images[i]))) {
                                collageData.images[i] = null;
                                break;
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (full)
                                    piece.onFullImageLoaded();
                                else
                                    piece.onImageLoaded();
                            }
                        });
                    }
                });

            } else {
                ImageRequestBuilder.with(context).load(collageData.images[index].getUri()).a(new ImageRequestBuilder.ScreenSizeTransformation(DisplayUtils.getScreenSize(getWindowManager()))).into(piece, new Callback() {
                    @Override
                    public void onSuccess() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (full)
                                    piece.onFullImageLoaded();
                                else
                                    piece.onImageLoaded();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        } else
            piece.setImageDrawable(null);
    }

    /**
     * Per-collage state, as parallel arrays indexed by piece position and sized to count by
     * applyLayout, plus the layout values. ratio is width over height, as the export sizing in
     * createShareFile shows.
     */
    public class CollageData {
        public ImageEntity[] images;
        /**
         * Small preview bitmaps for the slots, filled in the background and set to null when
         * loading fails.
         */
        public Bitmap[] thumbs;
        public SvgSource layoutSpec;
        public FilterProxy[] filters;
        public double ratio;
        public int count = 0;
        /**
         * radius, innerSpace and outerSpace are fractions stored in preferences by saveState.
         * outerSpace is applied as container padding.
         */
        public float radius = 0.0F;
        public float innerSpace = 0.0F;
        public float outerSpace = 0.0F;
    }
}
