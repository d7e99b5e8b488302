/*
 * Runs the poster editor screen. The screen has a canvas of image slots and a bottom area that
 * switches between a photo picker, a control bar and expandable panels for layout, filter,
 * watermark and theme. A slide-up crown bar offers actions on one selected slot.
 * PosterLayoutManager owns the poster model and the slot views. This fragment feeds it gallery
 * picks, filter changes, watermark colour picks, theme events and layout downloads, and marks the
 * work unsaved after each one. currentFragment records the active panel and decides how slot taps
 * react. onStart must run before any panel opens, because it creates posterHelper, the slot
 * overlays and the crown bar.
 */
package com.LorreLio.potobase.postcard2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.activity.mainpage.gallery.ControllerHost;
import com.LorreLio.potobase.activity.mainpage.gallery.CameraCaptureHelper;
import com.LorreLio.potobase.activity.mainpage.gallery.GalleryFragment;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollector;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollectorFactory;
import com.LorreLio.potobase.activity.mainpage.gallery.LimitedImageCollector;
import com.LorreLio.potobase.activity.mainpage.gallery.PickerListener;
import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;
import com.LorreLio.potobase.activity.scer.ImageScerActivity;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.activity.Placeholder;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.d.StickerHolder;
import com.LorreLio.potobase.d.ThemeHolder;
import com.LorreLio.potobase.editor.fragment.FilterFragment;
import com.LorreLio.potobase.editor.utils.BitmapNativeManager;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.poster.Theme;
import com.LorreLio.potobase.newcollage.view.widget.emperor.EmperorLayout;
import com.LorreLio.potobase.newcollage.view.widget.emperor.PrinceView;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.postcard2.data.PosterExporter;
import com.LorreLio.potobase.poster.gallery.PosterStripFragment;
import com.LorreLio.potobase.poster.gallery.ThemeListFragment;
import com.LorreLio.potobase.poster.layout.EditorSession;
import com.LorreLio.potobase.poster.layout.PosterLayoutManager;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.PrefsHelper;
import com.LorreLio.potobase.widget.RatioLayout;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * Implements the picker host, gallery selection, filter, layout-manager and control-bar callbacks,
 * so that each child fragment and helper reports back to this single editor.
 */
public class PosterEditorFragment extends BaseFragment implements ControllerHost, ItemSelectListener,
        FilterFragment.FilterListener, PosterLayoutManager.PosterLayoutListener, PosterEditorBarFragment.PosterEditorBarListener {
    /**
     * Converts dp to pixels, for example the 144dp bottom height in enterSaveMode.
     */
    private final float density = PotoApplication.getAppContext().getResources().getDisplayMetrics().density;
    /**
     * Duration in milliseconds shared by the panel, arrow, crown and bottom-height animations.
     */
    private int animDuration = 300;
    /**
     * Held weakly, so getPoster returns null once the view model has been garbage collected.
     */
    private WeakReference<PostcardListViewModel> poster;
    /**
     * True at start, false after any layout, photo, filter, watermark or theme edit, and true
     * again once openSaver has handed the state to the saver screen.
     */
    private boolean saved = true;
    private PosterLayoutManager posterHelper;
    /**
     * One overlay ImageView per slot, added to rootLayout by rebuildPieceViews. It carries the
     * picked image on its flight into the slot and stays at alpha 0 when idle.
     */
    private HashMap<PrinceView, ImageView> pieceImageViews;
    private EmperorLayout emperorLayout;
    private RatioLayout canvasLayout;
    /**
     * The running fly-in animator for each slot. Its entry is removed when the flight ends or is
     * cancelled, so that a newer pick or a delete on the same slot can stop the old flight first.
     */
    private HashMap<PrinceView, ValueAnimator> pieceAnimators;
    private Interpolator interpolator = new DecelerateInterpolator(2);
    private PosterBackground backgroundView;
    /**
     * The selection collector that limits how many gallery images can be chosen. showPhotoPicker
     * swaps it each time it builds a new galleryManager.
     */
    private ImageCollector galleryAdapter;
    /**
     * Set to null after a layout switch, so that the next showPhotoPicker builds a collector
     * limited to the new slot count.
     */
    private CameraCaptureHelper galleryManager;
    private int defaultDuration = 1000;
    private FragmentManager childFragmentManager;
    private Toolbar toolbar;
    private TextView titleText;
    private TextView doneText;
    private RelativeLayout rootLayout;
    View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Set once a newly shown panel has been measured and its slide-in started. It is cleared when
     * that slide-in ends, so the layout listener triggers collapseFilterPanel only once per panel.
     */
    boolean layoutPending = false;

    /**
     * True only after setCrownShown has finished raising the crown bar. It returns to false when
     * animateCrown lowers the bar.
     */
    boolean crownShown = false;
    /**
     * Compared by identity with the panel fields to decide what slot taps, edit-area taps and
     * crown selections do.
     */
    private Fragment currentFragment;
    private Fragment photoFragment;
    private Fragment layoutFragment;
    private FilterFragment filterFragment;
    private Fragment controlFragment;
    private Fragment watermarkFragment;
    private Fragment themeFragment;
    /**
     * True while the photo picker is the visible panel, and exposed through isPickingPhoto. Each
     * change is followed by invalidateOptionsMenu so the activity menu can follow it.
     */
    private boolean photoPickerShown;
    private View downArrow;
    private CrownSelectFragment crownFragment;
    private Subscription layoutSubscription;
    private boolean blinkPending = false;
    private boolean filterChanged = false;
    private boolean watermarkChanged = false;
    private boolean themeApplied = false;
    private boolean photoDirty = false;
    /**
     * Names the last kind of edit. showControlPanel or enterSaveMode(false) logs it once as
     * designSaveItem and clears it. A later edit overwrites an earlier one that has not been
     * logged.
     */
    private String pendingSaveItem = null;
    /**
     * Set by onPhotoClick. From then on each gallery selection also sets photoDirty.
     */
    private boolean photoPicked = false;

    private FrameLayout controlLayout;//控制面板，
    private FrameLayout contentExLayout;//贴图，滤镜，模板面板
    private RelativeLayout stickerLayout;//刻度模式标签个日历贴图模式的Layout
    private FrameLayout pickPhotoLayout;
    private Subscription watermarkSubscription;
    private RelativeLayout editLayout; //贴图，滤镜，模板面板，的容器。
    private FrameLayout crownLayout;
    private LinearLayout bottomLayout;
    private ViewGroup titleBar;

    /**
     * Must be called before onStart, because onStart reads getPoster() to build the layout
     * manager.
     */
    public void setPostcardRef(PostcardListViewModel postcard) {
        poster = new WeakReference<>(postcard);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any pick or delete can store an animator in
        // it.
        pieceAnimators = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared BitmapNativeManager singleton once the editor itself is destroyed.
        BitmapNativeManager.getInstance().clearAll();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_poster_editor, container, false);
        emperorLayout = (EmperorLayout) findView(layout, R.id.bc_pieces);
        emperorLayout.setOuterPaddingPercent(0);
        emperorLayout.setInnerPaddingPercent(0);

        emperorLayout.requestFocus();

        controlLayout = ((FrameLayout) findView(layout, R.id.fragment_control));
        pickPhotoLayout = ((FrameLayout) findView(layout, R.id.fragment_pick_photo));

        //将PickPhoto的高度设置成屏幕的二分之一
        LinearLayout.LayoutParams pickPhotoParams = (LinearLayout.LayoutParams) pickPhotoLayout.getLayoutParams();
        // Sets the picker to half the screen height, for example 960 px on a 1920 px screen.
        // showPhotoPicker animates the bottom area back to this same value when the picker is
        // reopened.
        pickPhotoParams.height = ImageSizeUtils.getScreenHeight() / 2;
        pickPhotoLayout.setLayoutParams(pickPhotoParams);


        childFragmentManager = getChildFragmentManager();
        downArrow = findView(layout, R.id.img_down_arrow);
        // The arrow goes back to the control bar and closes whatever panel is expanded.
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControlPanel();
            }
        });

        stickerLayout = (RelativeLayout) findView(layout, R.id.sticker_layout);
        // A touch on blank sticker space hides the keyboard, moves focus here and posts a
        // StickerHolder holding null. Returning false lets the touch keep being dispatched.
        stickerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                stickerLayout.requestFocus();

                // 点击空白处，关闭编辑窗口
                EventBus.getInstance().post(new StickerHolder(null));
                return false;
            }
        });

        canvasLayout = (RatioLayout) findView(layout, R.id.bc_canvas);
        rootLayout = (RelativeLayout) findView(layout, R.id.root_layout);
        backgroundView = (PosterBackground) findView(layout, R.id.bg_content);
        editLayout = (RelativeLayout) findView(layout, R.id.layout_edit);
        bottomLayout = (LinearLayout) findView(layout, R.id.layout_bottom);
        crownLayout = (FrameLayout) findView(layout, R.id.crownlayout);

        //initialize save mode layout
        titleBar = (ViewGroup) findView(layout, R.id.layout_title_bar);
        // The title bar stays hidden until the animation in enterSaveMode ends.
        titleBar.setVisibility(View.GONE);

        contentExLayout = (FrameLayout) findView(layout, R.id.layout_content_ex);
        titleText = (TextView) findView(layout, R.id.text_title);
        doneText = (TextView) titleBar.findViewById(R.id.text_done);
        // One button serves as both Next and Save. showPhotoPicker sets the next text and
        // enterSaveMode sets the save text, so comparing the displayed text picks the action.
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doneText.getText().equals(getString(R.string.poster_editor_title_next))) {
                    enterSaveMode(false);
                } else {
                    openSaver();
                }
            }
        });
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout downloads switch the poster. Results for the slot already shown are dropped. Any
        // other index replaces the current poster, rebuilds the overlays, drops the picker manager
        // and marks the work unsaved. After 500 ms the slots are refreshed on the main thread.
        layoutSubscription = PosterStripFragment.observeDownloadResults()
                .filter(new Func1<PosterStripFragment.DownloadResult, Boolean>() {//只处理与当前位置不同的布局
                    @Override
                    public Boolean call(PosterStripFragment.DownloadResult item) {
                        // For example, with position 2 showing, a result with index 2 is ignored,
                        // while a result with index 3 goes on to the switch.
                        return item.index != getPoster().getCurrentPosition();

                    }
                })
                .map(new Func1<PosterStripFragment.DownloadResult, String>() { //布局切换
                    @Override
                    public String call(PosterStripFragment.DownloadResult item) {
                        // A RuntimeException during the switch is logged and turned into a null
                        // item, so the stream keeps running and the delayed refresh still happens.
                        try {
                        getPoster().setCurrentPosition(item.index);
                        posterHelper.setBundle(getPoster().getCurrentPoster());
                        pendingSaveItem = "Layout";

                        // The slot views change with the new bundle, so the old overlays are
                        // replaced before anything can fly into them.
                        rebuildPieceViews();
                        // The next showPhotoPicker then builds a collector whose limit matches the
                        // new slot count.
                        galleryManager = null;
                        saved = false;
                        // The control bar is updated only if it already exists. A bar created
                        // later sets its editable state in showControlPanel.
                        if (controlFragment != null) {
                            ((PosterEditorBarFragment) controlFragment).setEditable(posterHelper.hasThemes());
                            ((PosterEditorBarFragment) controlFragment).refresh();
                        }
                        blinkPending = true;
                        return "blink";
                        } catch (RuntimeException e) {
                            Log.e("PosterEditorFragment", "layout switch failed", e);
                            return null;
                        }
                    }

                }).delay(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                // Runs for every emitted item, including the null left by a failed switch.
                onBlinked((String) o);
            }

            public void onBlinked(String item) {
                notifyPieces();
            }

        });

        // Watermark colour picks pass the template index and colour to the layout manager, record
        // Watermark as the pending save item and mark the work unsaved. Errors are ignored.
        watermarkSubscription = PosterWatermarkFragment.subscribeColorPicks()
                .subscribe(new Subscriber<PosterWatermarkFragment.PickEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PosterWatermarkFragment.PickEvent event) {
                        onColorPicked(event);
                    }

                    public void onColorPicked(PosterWatermarkFragment.PickEvent event) {
                        posterHelper.setWatermarkStyle(event.templateIndex, event.colorValue);
                        pendingSaveItem = "Watermark";
                        saved = false;
                        watermarkChanged = true;
                    }
                });
        // posterHelper is null only on the first start. Later starts, after onStop, only subscribe
        // again and keep the slots and panels as they were.
        if (posterHelper == null) {
            posterHelper = new PosterLayoutManager(getPoster().getCurrentPoster(), emperorLayout, backgroundView);
            posterHelper.setListener(this);

            LayoutTransition transition = emperorLayout.getLayoutTransition();
            // LayoutTransition.enableTransitionType exists only from API 16, so older devices keep
            // the default transitions.
            if (Build.VERSION.SDK_INT >= 16 && transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
            rebuildPieceViews();//向viewtree 添加 ImageView 或设置 其他相关 属性，
            bottomLayout.setBackgroundColor(Color.WHITE);
            // On this first call photoFragment is still null, so the picker opens without a height
            // animation.
            showPhotoPicker(false);
            initCrown();
        }
    }

    /**
     * When show is true, slides the crown bar down by bc_crown_height and gives the bottom area
     * the poster back colour. crownShown becomes false when the slide ends. With keepPanel false
     * the control bar also slides back in and the bottom height returns to menuHeight. With
     * keepPanel true the caller's panel, such as the filter or the picker, stays. When show is
     * false the bar jumps to that offset with no animation.
     */
    public void animateCrown(boolean show, boolean keepPanel) {
        if (show) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorPosterBack));
            crownLayout.animate().translationY(AppContext.getDimension2(R.dimen.bc_crown_height)).setInterpolator(interpolator).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    crownShown = false;
                    // A ViewPropertyAnimator keeps its listener for later animate() calls, so it
                    // is removed here. Otherwise every later crown animation would reset
                    // crownShown.
                    crownLayout.animate().setListener(null);
                }
            }).start();
            if (!keepPanel) {
                slideControlIn();
                resetBottomHeight();
            }

        } else {
            crownLayout.setTranslationY(AppContext.getDimension2(R.dimen.bc_crown_height));
            crownShown = false;
        }
    }

    /**
     * When shown is true, raises the crown bar to offset 0, makes the bottom area transparent and
     * animates its height so the edit area sits centred. It also hides the arrow, the panel and
     * the control bar. crownShown becomes true only when that height animation ends. If the bottom
     * already has the target height, the float overload starts no animation and crownShown stays
     * as it was.
     */
    public void setCrownShown(boolean shown) {
        if (shown) {
            crownLayout.animate().translationY(0).setInterpolator(interpolator).setDuration(animDuration).start();
            // For example, a 1920 px root and an 800 px edit layout give 960 − 400 = 560 px.
            float targetY = rootLayout.getHeight() * 0.5f - editLayout.getHeight() * 0.5f;
            bottomLayout.setBackgroundColor(Color.TRANSPARENT);
            animateBottomHeight(targetY, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    crownShown = true;
                }
            });
            moveArrowDown();
            slideContentOut();
            slideControlOut();
        } else {
            // When shown is false, the bar jumps into place and is counted as shown at once.
            crownLayout.setTranslationY(0);
            crownShown = true;
        }

    }

    /**
     * Commits the crown fragment, wires slot selection to the crown bar, places the bar off screen
     * at once, then adds five actions: filter, rotate, flip, replace and delete.
     */
    private void initCrown() {
        crownFragment = new CrownSelectFragment();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.crownlayout, crownFragment);
        transaction.commit();
        // If the bar is up and the chosen slot is empty, the bar is lowered. If the bar is down
        // and the slot is empty, control is released and the picker is opened. A filled slot
        // raises the bar from the control, layout, watermark and theme panels, refreshes the
        // filter panel when that is active, and simply clears the selection in the picker.
        emperorLayout.setCrownListener(new EmperorLayout.CrownListener() {
            @Override
            public void onSelected(PrinceView prince) {
                if (crownShown) {
                    if (prince.getBitmap() == null)
                        animateCrown(true, false);
                } else if (prince.getBitmap() == null) {
                    // 空白皇冠,释放控制权
                    posterHelper.releaseDuty();
                    emperorLayout.clearCrown();
                    if (currentFragment != photoFragment)
                        showPhotoPicker(false);
                } else {
                    if (currentFragment == controlFragment)
                        setCrownShown(true);
                    else if (currentFragment == layoutFragment)
                        setCrownShown(true);
                    else if (currentFragment == watermarkFragment)
                        setCrownShown(true);
                    else if (currentFragment == themeFragment)
                        setCrownShown(true);
                    else if (currentFragment == filterFragment)
                        showFilterPanel();
                    else if (currentFragment == photoFragment)
                        emperorLayout.clearCrown();
                }
            }

            // When the selection is cleared, the bar is lowered from the bar-raising panels. In
            // the filter panel, the filter panel is refreshed instead.
            @Override
            public void onCleared() {
                if (currentFragment == controlFragment)
                    animateCrown(true, false);
                else if (currentFragment == layoutFragment)
                    animateCrown(true, false);
                else if (currentFragment == watermarkFragment)
                    animateCrown(true, false);
                else if (currentFragment == themeFragment)
                    animateCrown(true, false);
                else if (currentFragment == filterFragment)
                    showFilterPanel();
            }
        });
        // Starts with the bar at its lowered offset, without animation.
        animateCrown(false, false);
        crownFragment.addItem(new CrownSelectFragment.CrownItem(R.drawable.crown_filter, AppContext.getString(R.string.crown_filter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the panel so that the filter panel can take the bottom area instead of the
                // control bar.
                animateCrown(true, true);
                showFilterPanel();
            }
        }));
        crownFragment.addItem(new CrownSelectFragment.CrownItem(R.drawable.crown_rotate, AppContext.getString(R.string.crown_rotate), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotate and flip act directly on the currently selected slot.
                emperorLayout.getCrownPrince().rotate();
            }
        }));
        crownFragment.addItem(new CrownSelectFragment.CrownItem(R.drawable.crown_clip, AppContext.getString(R.string.crown_flip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emperorLayout.getCrownPrince().flip();
            }
        }));
        crownFragment.addItem(new CrownSelectFragment.CrownItem(R.drawable.crown_replace, AppContext.getString(R.string.crown_replace), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true limits the picker to a single image and clears its selection, so
                // the next pick replaces only the selected slot.
                showPhotoPicker(true);
                animateCrown(true, true);
            }
        }));
        crownFragment.addItem(new CrownSelectFragment.CrownItem(R.drawable.crown_del, AppContext.getString(R.string.crown_del), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the image from its slot. A flight still running into that slot is
                // cancelled, and its overlay is hidden so no stale image is left floating.
                PrinceView pieceView = posterHelper.detachEntity(emperorLayout.getCrownPrince().getImageEntity());
                if (pieceView != null) {
                    ValueAnimator animator = pieceAnimators.get(pieceView);
                    if (animator != null && animator.isRunning()) {
                        animator.cancel();
                        pieceAnimators.remove(pieceView);
                    }
                    pieceImageViews.get(pieceView).setAlpha(0);
                }

                animateCrown(true, false);

                emperorLayout.clearCrown();


            }
        }));
        // Refreshed once, after all five items have been added.
        crownFragment.refresh();
    }

    /**
     * Unsubscribes both streams so no layout or watermark callback reaches the views while
     * stopped. onStart subscribes again.
     */
    @Override
    public void onStop() {
        if (layoutSubscription != null && !layoutSubscription.isUnsubscribed())
            layoutSubscription.unsubscribe();
        if (watermarkSubscription != null && !watermarkSubscription.isUnsubscribed())
            watermarkSubscription.unsubscribe();
        super.onStop();
    }

    public boolean isSaved() {
        return saved;
    }


    /**
     * Calls reset2 only on children that are PosterComponent instances. Other children are
     * skipped.
     */
    public void notifyPieces() {
        for (int i = 0; i < emperorLayout.getChildCount(); i++) {
            View view = emperorLayout.getChildAt(i);
            if (view instanceof PosterComponent) {
                ((PosterComponent) view).reset2();
            }
        }
    }

    /**
     * The cache is destroyed first so the snapshot shows the current content. The bitmap returned
     * is the view's own cache, which the next call discards.
     */
    public Bitmap captureCanvas() {
        canvasLayout.destroyDrawingCache();
        canvasLayout.buildDrawingCache();
        return canvasLayout.getDrawingCache();
    }

    /**
     * In window-global coordinates, as shown on screen.
     */
    public Rect getCanvasRect() {
        Rect rect = new Rect();
        canvasLayout.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * INVISIBLE rather than GONE keeps the canvas's layout space, so getCanvasRect stays valid
     * while it is hidden.
     */
    public void setCanvasHidden(boolean hidden) {
        canvasLayout.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * opening=true hides the picker and logs the editor entry. opening=false first logs any
     * pending save item. Either way the bottom area shrinks. When that finishes, the control bar
     * is shown, the toolbar's parent is hidden, the title bar appears on black and its back button
     * finishes the activity.
     */
    public void enterSaveMode(boolean opening) {
        bottomLayout.setBackgroundColor(Color.BLACK);
        doneText.setText(getString(R.string.poster_editor_title_save));
        if (opening) {
            pickPhotoLayout.setVisibility(View.GONE);
            if (isAdded() && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).getDataManager().logEvent("enterEditor", "Design");
            }
        } else {
            if (!TextUtils.isEmpty(pendingSaveItem) && isAdded()) {
                // The read and the reset happen together under the same class lock that
                // showControlPanel uses, so each pending item is logged at most once.
                synchronized (Placeholder.class) {
                    String item = pendingSaveItem;
                    pendingSaveItem = null;
                    ((BaseActivity) getActivity()).getDataManager().logEvent("designSaveItem", item);
                }
            }
        }
        // Uses the int overload, with 144dp giving 432 px at density 3. That overload animates
        // even when the height already matches, and its end installs the click handler on the edit
        // area.
        animateBottomHeight((int) (144 * density), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showControlPanel();
                ((View) toolbar.getParent()).setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundColor(Color.BLACK);
                ImageView backImage = (ImageView) titleBar.findViewById(R.id.img_back);
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /**
     * Acts only when the layout manager reports drop enabled. Otherwise nothing is launched and
     * saved is unchanged. The bundle carries the slot entities, zero paddings, the save path, the
     * poster path, the sticker, watermark, background and mask states and the poster id, under the
     * keys the saver screen reads. saved is set true once the launch call returns.
     */
    public void openSaver() {
        if (posterHelper.isDropEnabled()) {
            Bundle args = new Bundle();
            ImageScerActivity.putViewTransition(args, canvasLayout);
            args.putSerializable("c_layout", emperorLayout.collectPrinceEntities());
            args.putFloat("c_innerp", 0);
            args.putFloat("c_outerp", 0);

            args.putString("saver_action", PosterExporter.savePath);
            args.putString("s_poster_path", getPoster().getCurrentAbsolutePath());
            args.putSerializable("e_text_sticker", posterHelper.getLabelStates());
            args.putSerializable("e_calendar_sticker", posterHelper.getCalendarStates());
            args.putSerializable("e_water_mark", posterHelper.getWatermarkState());
            args.putSerializable("e_background", posterHelper.getBackgroundState());
            args.putSerializable("e_mask", posterHelper.getMaskState());
            args.putInt("e_poster_id", poster.get().getCurrentId());

            DeepLinkRouter.handleUri(getActivity(), DeepLinkRouter.buildUri(SaverActivity.activityLauncher), args);

            saved = true;
        }
    }

    public boolean isPickingPhoto() {
        return photoPickerShown;
    }

    @Override
    public Uri getSourceUri() {
        // This host supplies no source URI.
        return null;
    }

    @Override
    public ImageEntity getImageEntity() {
        // Returns null when no slot is selected.
        return emperorLayout.getCrownPrince() == null ? null : emperorLayout.getCrownPrince().getImageEntity();
    }

    @Override
    public Pair<Filter2Proxy, Float> getFilterSelection() {
        // This host gives no preset filter selection.
        return null;
    }

    @Override
    public void onFilterChanging(ImageEntity entity, Filter2Proxy proxy, float value) {
        // Only the in-progress callback records Filter for logging. A direct onFilterChanged
        // applies the filter without touching pendingSaveItem.
        pendingSaveItem = "Filter";
        onFilterChanged(entity, proxy, value);

    }

    @Override
    public void onFilterChanged(ImageEntity entity, Filter2Proxy proxy, float value) {
        posterHelper.applyFilter(entity, proxy, value);
        saved = false;
        filterChanged = true;
    }

    @Override
    public void onTemplateClick() {
        // Each toolbar click stores a flag under its own key before opening its panel.
        PrefsHelper.putPosterSign("key_sign_poster_function_template", true);
        showLayoutPanel();
    }

    @Override
    public void onFilterClick() {
        PrefsHelper.putPosterSign("key_sign_poster_function_filter", true);
        showFilterPanel();
    }

    @Override
    public void onWatermarkClick() {
        PrefsHelper.putPosterSign("key_sign_poster_function_watermark", true);
        showWatermarkPanel();
    }

    @Override
    public void onThemeClick() {
        PrefsHelper.putPosterSign("key_sign_poster_function_theme", true);
        showThemePanel();
    }

    @Override
    public void onPhotoClick() {
        PrefsHelper.putPosterSign("key_sign_poster_function_photo", true);
        showPhotoPicker(false);
        // Set after the picker opens, so that only selections made after this click mark the
        // photos dirty.
        photoPicked = true;
    }

    /**
     * With no slot selected, returns the bitmap of the first filled slot if it has one. Otherwise
     * returns the selected slot's bitmap, or null when there is neither.
     */
    @Override
    public Bitmap getPreviewBitmap() {

        // 没有选中的图片时，取第一张已填充的图片
        if (emperorLayout.getCrownPrince() == null) {
            PrinceView prince = posterHelper.findFirstFilledView();
            if (prince != null && prince.getBitmap() != null) {
                return prince.getBitmap();
            }
        }
        PrinceView princeView = emperorLayout.getCrownPrince();

        return princeView != null ? princeView.getBitmap() : null;
    }

    @Override
    public CameraCaptureHelper getController() {
        return galleryManager;
    }

    /**
     * Unchecking removes the image from its slot. Checking targets the selected slot, or else the
     * first empty one, and returns early with no change when there is none. With a source view the
     * image flies from the gallery cell into the slot and loads when it lands. Without one it
     * loads directly. Every path that reaches the end refreshes the menu and marks the work
     * unsaved.
     */
    @Override
    public void onItemSelected(boolean checked, final View view, final ImageEntity item) {
        if (photoPicked) photoDirty = true;
        if (!checked) {
            PrinceView pieceView = posterHelper.detachEntity(item);
            if (pieceView != null) {
                ValueAnimator animator = pieceAnimators.get(pieceView);
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    pieceAnimators.remove(pieceView);
                }
                pieceImageViews.get(pieceView).setAlpha(0);
            }
        } else {
            PrinceView prince = null;
            if (emperorLayout.getCrownPrince() != null) {
                prince = emperorLayout.getCrownPrince();
            } else {

                prince = posterHelper.findEmptyView();
            }


            // A final copy of the slot for the end listener below.
            final PrinceView piece;
            if ((piece = prince) == null)
                return;
            if (view != null) {
                // A newer pick for the same slot cancels the running flight and hides its overlay.
                // The cancelled flight then loads nothing.
                ValueAnimator animator = pieceAnimators.get(prince);
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    pieceAnimators.remove(prince);
                    pieceImageViews.get(prince).setAlpha(0);
                }
                // The entity is bound and the slot bitmap cleared right away. The image itself is
                // loaded only when the flight ends.
                posterHelper.bindEntity(prince, item);
                view.getGlobalVisibleRect(new Rect());
                prince.setBitmap(null);
                Rect srcRect = new Rect();
                view.getGlobalVisibleRect(srcRect);
                Rect windowRect = new Rect();
                rootLayout.getGlobalVisibleRect(windowRect);
                // Converts the gallery cell to rootLayout coordinates. For example, a cell whose
                // global top is 900 under a root at global top 75 starts at 825.
                srcRect.left -= windowRect.left;
                srcRect.right -= windowRect.left;
                srcRect.top -= windowRect.top;
                srcRect.bottom -= windowRect.top;
                view.destroyDrawingCache();
                view.buildDrawingCache();
                Rect dstRect = prince.getCurrentPathRect();
                Rect dstRect2 = new Rect();
                prince.getGlobalVisibleRect(dstRect2);
                // The slot's path rect is offset by the slot view's global position, so dstRect is
                // in global coordinates. animateCrownPiece subtracts the root's top from it.
                dstRect.left += dstRect2.left;
                dstRect.right += dstRect2.left;
                dstRect.top += dstRect2.top;
                dstRect.bottom += dstRect2.top;

                // Expects the selected view to be a ViewGroup whose first child is an ImageView
                // showing a BitmapDrawable. With no drawable or bitmap, the image is loaded
                // without a flight.
                Drawable drawable = ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable();
                if (drawable == null || ((BitmapDrawable) drawable).getBitmap() == null) {
                    posterHelper.loadImage(item, prince, null);
                    pieceAnimators.remove(prince);
                } else {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    ValueAnimator pieceAnimator = animateCrownPiece(srcRect, dstRect, bitmap, pieceImageViews.get(prince), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            posterHelper.loadImage(item, piece, bitmap);
                            pieceAnimators.remove(piece);
                        }
                    });
                    // Stored so that a later pick, uncheck or delete on this slot can cancel the
                    // flight.
                    pieceAnimators.put(prince, pieceAnimator);
                }
            } else {
                posterHelper.loadImage(item, prince, null);
            }
        }
        getActivity().invalidateOptionsMenu();
        saved = false;
    }

    /**
     * Places the overlay at srcRect in root coordinates, with its pivot at the top-left. Over 450
     * ms it moves the overlay and resizes its layout params toward dstRect. The caller's listener
     * runs on a normal end, and the overlay is then hidden again. A cancelled flight skips both.
     */
    private ValueAnimator animateCrownPiece(Rect srcRect, Rect dstRect, Bitmap bitmap, ImageView pieceView, AnimatorListenerAdapter listener) {
        ValueAnimator animator;

        Log.d("startUpdate", "dstRect :" + dstRect.toShortString());
        LayoutParams params = (LayoutParams) pieceView.getLayoutParams();
        ImageView imageView = pieceView;
        imageView.setImageBitmap(bitmap);
        imageView.setPivotY(0);
        imageView.setPivotX(0);
        imageView.setTranslationX(srcRect.left);
        imageView.setTranslationY(srcRect.top);
        Rect windowRect = new Rect();
        rootLayout.getGlobalVisibleRect(windowRect);

        float transX = dstRect.left - srcRect.left;
        // dstRect is global, so the root's top is removed. For example, with a destination top of
        // 200, a source top of 825 and a root top of 75, transY is 200 − 825 − 75 = −700, and the
        // overlay ends at 825 − 700 = 125, which is the destination in root coordinates.
        float transY = dstRect.top - srcRect.top - windowRect.top;
        float heightDiff = dstRect.height() - srcRect.height();
        float widthDiff = dstRect.width() - srcRect.width();
        imageView.setAlpha(1f);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(450l);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Caps the progress at 1 so that the size and position never pass the target.
                if (value > 1) value = 1;
                imageView.setTranslationX(srcRect.left + transX * value);
                imageView.setTranslationY(srcRect.top + transY * value);
                // The size changes through layout params, so each frame triggers a relayout. For
                // example, going from 200 px to 500 px wide, the width at value 0.5 is 350 px.
                params.width = (int) (srcRect.width() + widthDiff * value);
                params.height = (int) (srcRect.height() + heightDiff * value);
                imageView.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled ValueAnimator still calls onAnimationEnd after onAnimationCancel. This
            // flag stops that end from loading an image or hiding an overlay that a newer flight
            // now uses.
            private boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) {
                    return;
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                imageView.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }
        });
        animator.start();
        return animator;
    }

    /**
     * An Otto subscriber for theme changes. The theme is stored in the EditorSession singleton
     * first. A theme with a null id restores the saved states, and any other theme is applied.
     * Either case records Theme and marks the work unsaved.
     */
    @Subscribe
    public void themeChanged(ThemeHolder holder) {
        Theme theme = holder.getTheme();

        EditorSession.getInstance().setTheme(theme);
        if (theme.getThemeId() == null) {
            posterHelper.restoreStates();
        } else {
            posterHelper.applyTheme(holder.getTheme());
        }
        pendingSaveItem = "Theme";
        saved = false;
        themeApplied = true;
    }

    /**
     * The int overload starts from the current layout-param height and animates even when it
     * already equals the target. When it ends, it runs the caller's listener and then makes taps
     * on the edit area enter save mode from the picker or return to the control bar from any other
     * panel.
     */
    private void animateBottomHeight(int height, AnimatorListenerAdapter listenerAdapter) {
        final RelativeLayout.LayoutParams params = (LayoutParams) bottomLayout.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.height, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (int) animation.getAnimatedValue();
                bottomLayout.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listenerAdapter != null) listenerAdapter.onAnimationEnd(animation);
                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentFragment == photoFragment)
                            enterSaveMode(false);
                        else
                            showControlPanel();
                    }
                });
            }
        });

        animator.setInterpolator(interpolator);
        animator.setDuration(animDuration).start();
    }

    /**
     * Does nothing when the fragment is not added. Otherwise it removes the old overlays from
     * rootLayout, reloads the slot list for the current bundle and adds one fresh, transparent,
     * center-cropped overlay per slot.
     */
    private void rebuildPieceViews() {
        if (!isAdded())
            return;
        if (pieceImageViews != null) {
            for (Map.Entry<PrinceView, ImageView> element : pieceImageViews.entrySet()) {
                rootLayout.removeView(element.getValue());
            }
        }
        List<PrinceView> pieces = posterHelper.reload();
        pieceImageViews = new HashMap<>();
        for (PrinceView pieceView : pieces) {
            ImageView imageView = new ImageView(getContext());
            rootLayout.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAlpha(0);
            pieceImageViews.put(pieceView, imageView);

        }
    }


    /**
     * Logs and clears any pending save item, then shows the control bar. The bar is created on
     * first use. Slot touches are enabled, the canvas listener is removed, the panel slides away,
     * the bottom returns to menuHeight, the arrow hides and the slot selection is cleared.
     */
    private void showControlPanel() {
        if (!TextUtils.isEmpty(pendingSaveItem) && isAdded()) {
            synchronized (Placeholder.class) {
                String item = pendingSaveItem;
                pendingSaveItem = null;
                ((BaseActivity) getActivity()).getDataManager().logEvent("designSaveItem", item);
            }
        }
        titleText.setText(getString(R.string.poster_editor_title_default));
        pickPhotoLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        if (controlFragment == null) {
            controlFragment = new PosterEditorBarFragment();
            ((PosterEditorBarFragment) controlFragment).setListener(this);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_control, controlFragment);
            // commitAllowingStateLoss lets the bar be attached even after the activity has saved
            // its state, without throwing.
            transaction.commitAllowingStateLoss();
            ((PosterEditorBarFragment) controlFragment).setEditable(posterHelper.hasThemes());
        }
        photoPickerShown = false;
        getActivity().invalidateOptionsMenu();

        currentFragment = controlFragment;
        posterHelper.setTouchEnabled(true);
        ((PosterEmperorLayout) emperorLayout).setTouchIntercept(false);
        emperorLayout.setOnTouchListener(null);
        slideControlIn();
        slideContentOut();
        resetBottomHeight();
        moveArrowDown();
        emperorLayout.clearCrown();
    }

    /**
     * Opens the gallery picker. Passing true sets up a single-image replacement of the selected
     * slot. Passing false preselects every filled slot, up to the slot count. Slot touches are
     * disabled, the done button becomes Next, and the bottom area takes half the screen.
     */
    private void showPhotoPicker(boolean crown) {
        titleText.setText(getString(R.string.title_poster_photo));
        try {
            AppCompatActivity currentActivity = (AppCompatActivity) getActivity();
            currentActivity.getSupportActionBar().setTitle(R.string.title_poster_photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 while the picker fragment is created on this call, 1 when it already exists. Only 1
        // animates the bottom height.
        int mode = 0;//选择的模式 //选择图片的一些配置
        if (photoFragment == null) {
            photoFragment = GalleryFragment.newInstance(mode);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            transaction.replace(R.id.fragment_pick_photo, photoFragment);
            transaction.commitAllowingStateLoss();
            if (isAdded() && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).getDataManager().logEvent("enterSelectPhoto", "Design");
            }
            ((PosterEmperorLayout) emperorLayout).setTouchIntercept(true);
            mode = 0;
        } else {
            ((PosterEmperorLayout) emperorLayout).setTouchIntercept(true);
            // With interception on, a tap on the canvas while the picker is open returns to the
            // control bar instead of reaching a slot.
            emperorLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showControlPanel();
                    return true;
                }
            });
            mode = 1;
        }
        // Reuses the existing manager. Replacement mode limits the picker to 1 and clears its
        // selection with a count of 0. Otherwise, for example with 4 slots and 2 filled, the limit
        // is 4 and the 2 filled images are preselected with a count of 2.
        if (galleryManager != null) {
            galleryManager.setListener((PickerListener) photoFragment);
            if (crown) {
                ((LimitedImageCollector) galleryAdapter).setLimit(1);
                galleryAdapter.setImages(null);
                ((PickerListener) photoFragment).onCountChanged(0);
            } else {
                ((LimitedImageCollector) galleryAdapter).setLimit(posterHelper.getPrinceCount());
                List<ImageEntity> entities = posterHelper.getFilledEntities();
                galleryAdapter.setImages(entities);
                ((PickerListener) photoFragment).onCountChanged(entities.size());
            }
        } else {
            // Builds a new collector limited to the current slot count, with this fragment as its
            // selection listener, and preloads it with the filled entities.
            ImageCollector collector = ImageCollectorFactory.createLimited(posterHelper
                    .getPrinceCount(), this);
            galleryManager = new CameraCaptureHelper(getActivity(), (PickerListener) photoFragment, collector);
            try {
                int size = galleryAdapter.getImages().size();
                galleryManager.getListener().onCountChanged(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<ImageEntity> entities = posterHelper.getFilledEntities();
            ((PickerListener) photoFragment).onCountChanged(entities.size());
            collector.setImages(entities);
            galleryAdapter = collector;
        }

        pickPhotoLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);
        this.contentExLayout.setVisibility(View.GONE);
        photoPickerShown = true;
        getActivity().invalidateOptionsMenu();
        if (mode != 0) {
            // The same half-screen height that onCreateView gives the picker container.
            animateBottomHeight(ImageSizeUtils.getScreenHeight() / 2, null);
        }
        currentFragment = photoFragment;
        posterHelper.setTouchEnabled(false);
        doneText.setText(getString(R.string.poster_editor_title_next));
    }

    /**
     * Created once and given the same poster model this editor uses, so layout picks come back
     * through the download results.
     */
    private void showLayoutPanel() {
        titleText.setText(getString(R.string.title_poster_layout));
        if (layoutFragment == null) {
            layoutFragment = new PosterStripFragment();
            ((PosterStripFragment) layoutFragment).setPostcardRef(getPoster());
        }
        showFragment(layoutFragment);
    }

    //水印
    private void showWatermarkPanel() {
        titleText.setText(getString(R.string.title_poster_water_mark));
        if (watermarkFragment == null) {
            watermarkFragment = new PosterWatermarkFragment();
        }
        showFragment(watermarkFragment);
    }


    /**
     * A new filter panel is refreshed with null right away. If the panel is already showing, it is
     * only refreshed again rather than replaced.
     */
    private void showFilterPanel() {
        titleText.setText(getString(R.string.title_poster_filter));  //进入滤镜编辑模式
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance();
            filterFragment.refresh(null);
        }
        if (currentFragment == filterFragment) {//已经在 滤镜编辑模式中，
            filterFragment.refresh(null);
        } else {
            showFragment(filterFragment);
        }
    }

    /**
     * Opens only when the layout manager has themes. Otherwise only the title text changes.
     */
    private void showThemePanel() {
        titleText.setText(getString(R.string.title_poster_theme));
        if (posterHelper.hasThemes()) {
            if (themeFragment == null) {
                themeFragment = ThemeListFragment.newInstance((ArrayList<Theme>) posterHelper.getThemes());
            }
            showFragment(themeFragment);
        }
    }

    /**
     * Raises the arrow, sizes the bottom area to the option row plus the panel, slides the control
     * bar out and the panel in. When the slide ends, layoutPending is cleared and an active filter
     * panel is refreshed.
     */
    private void collapseFilterPanel() {
        moveArrowUp();
        // For example, an option height of 144 px with a 300 px panel gives a bottom area of 444
        // px.
        animateBottomHeight((float) ((int) AppContext.getDimension2(R.dimen.edit_expandpanel_option_height) + contentExLayout.getHeight()), null);
        slideControlOut();
        slideContentIn(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layoutPending = false;
                if (currentFragment == filterFragment) {
                    filterFragment.refresh(null);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
    }

    /**
     * Shows the panel container and arrow. A panel already hosted there only replays the slide-in.
     * A different one is swapped in and slides in after its first real layout. In both cases slot
     * touches stay enabled and the canvas listener is removed.
     */
    private void showFragment(Fragment fragment) {
        pickPhotoLayout.setVisibility(View.GONE);//照片选着界面消失
        controlLayout.setVisibility(View.VISIBLE);
        contentExLayout.setVisibility(View.VISIBLE);//滤镜等显示
        downArrow.setVisibility(View.VISIBLE);
        if (childFragmentManager.findFragmentById(R.id.layout_content_ex) == fragment) {

            collapseFilterPanel();
        } else {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.layout_content_ex, fragment);
            transaction.commit();
            photoPickerShown = false;
            getActivity().invalidateOptionsMenu();
            // Posted so that the listener is added after the transaction is queued. The listener
            // waits for a layout with non-zero height, because a zero height could not be used to
            // place the panel off screen.
            contentExLayout.post(new Runnable() {
                @Override
                public void run() {
                    layoutChangeListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                                   int oldBottom) {
                            if (!layoutPending) {
                                float y = contentExLayout.getHeight();
                                if (y != 0) {
                                    layoutPending = true;
                                    contentExLayout.removeOnLayoutChangeListener(this);
                                    // Moves the panel down by its own height, out of view, so that
                                    // slideContentIn can bring it up from there.
                                    contentExLayout.setTranslationY(y);
                                    collapseFilterPanel();
                                }
                            }
                        }
                    };
                    contentExLayout.addOnLayoutChangeListener(layoutChangeListener);
                }
            });

        }
        currentFragment = fragment;
        posterHelper.setTouchEnabled(true);
        ((PosterEmperorLayout) emperorLayout).setTouchIntercept(false);
        emperorLayout.setOnTouchListener(null);

    }

    private void hideKeyboard(View v) {
        if (v != null) {
            ((InputMethodManager) PotoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                    (v.getWindowToken(), 0);
            v.clearFocus();
        }
    }

    /**
     * Returns null once the weakly held view model has been collected.
     */
    private PostcardListViewModel getPoster() {
        return poster.get();
    }

    @Override
    public void onWatermarkClicked(PosterLayoutManager caller) {
        // A watermark tap on the canvas opens the watermark panel only while the control bar is
        // the active panel.
        if (currentFragment == controlFragment) {//当前在贴图模式下，
            showWatermarkPanel();
        }
    }

    /**
     * Starts nothing when the bar is already at offset 0, so repeated calls do not restart the
     * slide.
     */
    void slideControlIn() {
        if (controlLayout.getTranslationY() != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(controlLayout.getTranslationY(), 0);
            animator.setDuration(animDuration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    controlLayout.setTranslationY(value);
                }
            });
            animator.start();
        }
    }

    void slideControlOut() {
        if (controlLayout.getTranslationY() == 0) {
            // Slides the bar down by its own height. This runs only from rest, so a bar already
            // moved away is left alone.
            ValueAnimator animator = ValueAnimator.ofFloat(0, controlLayout.getHeight());
            animator.setDuration(animDuration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    controlLayout.setTranslationY(value);
                }
            });
            animator.start();
        }
    }

    /**
     * The listener is attached only when a slide actually starts. If the panel is already at 0,
     * the listener is never called.
     */
    void slideContentIn(AnimatorListenerAdapter animatorListenerAdapter) {
        float contentY = contentExLayout.getTranslationY();
        if (contentY != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(contentY, 0);
            animator.setDuration(animDuration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    contentExLayout.setTranslationY(value);
                }
            });
            if (animatorListenerAdapter != null) animator.addListener(animatorListenerAdapter);
            animator.start();
        }
    }

    void slideContentOut() {
        if (contentExLayout.getTranslationY() == 0) {
            // Slides the panel down by its own height, and only from offset 0.
            ValueAnimator animator = ValueAnimator.ofFloat(0, contentExLayout.getHeight());
            animator.setDuration(animDuration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    contentExLayout.setTranslationY(value);
                }
            });
            animator.start();
        }
    }

    /**
     * The resting bottom height that resetBottomHeight returns to.
     */
    float menuHeight = AppContext.getDimension2(R.dimen.poster_menu_height);

    /**
     * The float overload starts from the measured height and does nothing when it already equals
     * the target, so its listener then never runs.
     */
    void animateBottomHeight(float newHeight, AnimatorListenerAdapter animatorListenerAdapter) {
        float bottomHeight = bottomLayout.getHeight();

        if (bottomHeight != newHeight) {
            ValueAnimator animator = ValueAnimator.ofFloat(bottomHeight, newHeight);
            animator.setDuration(animDuration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams menuParams = (LayoutParams) bottomLayout.getLayoutParams();
                    menuParams.height = (int) value;
                    bottomLayout.setLayoutParams(menuParams);
                }
            });
            if (animatorListenerAdapter != null) animator.addListener(animatorListenerAdapter);
            animator.start();
        }
    }


    void resetBottomHeight() {
        //恢复 之前控制菜单的高度
        animateBottomHeight(menuHeight, null);

    }

    /**
     * Animates from the negated current offset to the panel height and applies the negated value.
     * The arrow therefore ends one panel height above its place, for example at −300 for a 300 px
     * panel. Starting from −300, the animation begins at 300, so the arrow does not jump.
     */
    void moveArrowUp() {//显示出DownArrow
        float translationY = contentExLayout.getHeight();//要移动的高度
        float downArrowY = downArrow.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(-downArrowY, translationY);
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                downArrow.setTranslationY(-value);
            }
        });
        animator.start();
    }

    /**
     * Moves the arrow down by its own height from wherever it is, for example to +40 for a 40 px
     * arrow, which hides it below its place.
     */
    void moveArrowDown() {
        float arrowTranslationY = downArrow.getTranslationY();
        float heightY = downArrow.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(arrowTranslationY, heightY);
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                downArrow.setTranslationY(value);
            }
        });
        animator.start();
    }

}
