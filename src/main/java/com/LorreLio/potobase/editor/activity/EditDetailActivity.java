/*
 * Runs a single-image editor: the photo is shown in a CropImageView inside a zoomable layout, a
 * horizontal navigation list picks a tool, and the tool's fragment opens in a bottom panel that
 * slides up over the image. Opening is two-step: a tool click sets pendingOpen and shows the
 * fragment, and the panel's layout-change listener calls enterEditMode once the new panel height
 * is known. Confirming a tool records an Editor entry and pushes a temp-file snapshot onto
 * uriStack, which undo and redo walk through stackIndex, with scaleMap keeping each snapshot's
 * aspect ratio. Fragments and overlay views report back through listener classes and Otto
 * @Subscribe events. OK hands the editor list and stickers to the saver screen.
 */
package com.LorreLio.potobase.editor.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.activity.scer.ImageScerActivity;
import com.LorreLio.potobase.activity.scer.ImageScerManualActivity;
import com.LorreLio.potobase.activity.scer.ScrollableLayout;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.d.AspectRatio;
import com.LorreLio.potobase.d.EmptyModel;
import com.LorreLio.potobase.d.FilterSelection;
import com.LorreLio.potobase.d.MirrorSelection;
import com.LorreLio.potobase.editor.adapter.NavigationAdapter;
import com.LorreLio.potobase.editor.callback.ValueChangeCallback;
import com.LorreLio.potobase.editor.listener.StickerSelectListener;
import com.LorreLio.potobase.editor.entity.AdjustEditor;
import com.LorreLio.potobase.editor.entity.BrushEditor;
import com.LorreLio.potobase.editor.entity.CropEditor;
import com.LorreLio.potobase.editor.entity.Editor;
import com.LorreLio.potobase.editor.entity.FilterEditor;
import com.LorreLio.potobase.editor.entity.FocusEditor;
import com.LorreLio.potobase.editor.entity.MirrorEditor;
import com.LorreLio.potobase.editor.fragment.ColorAdjustFragment;
import com.LorreLio.potobase.editor.fragment.EditCropFragment;
import com.LorreLio.potobase.editor.fragment.FilterFragment;
import com.LorreLio.potobase.editor.fragment.FocusFragment;
import com.LorreLio.potobase.editor.fragment.MirrorFragment;
import com.LorreLio.potobase.editor.fragment.MosaicBrushFragment;
import com.LorreLio.potobase.editor.fragment.StickerFragment;
import com.LorreLio.potobase.editor.fragment.TextStickerFragment;
import com.LorreLio.potobase.editor.state.ColorState;
import com.LorreLio.potobase.editor.state.Mode;
import com.LorreLio.potobase.editor.state.NoneState;
import com.LorreLio.potobase.editor.state.SizeState;
import com.LorreLio.potobase.editor.state.State;
import com.LorreLio.potobase.editor.utils.FilterBitmapUtils;
import com.LorreLio.potobase.editor.utils.FilterHelper;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.StickerEntity;
import com.LorreLio.potobase.entity.StickerImageInfoBundle;
import com.LorreLio.potobase.service.EditorSaveParser;
import com.LorreLio.potobase.utils.BitmapMirrorHelper;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.Position;
import com.LorreLio.potobase.utils.RequestLoader;
import com.LorreLio.potobase.utils.ScreenUtils;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.exif.ExifUtils;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.ZoomRelativeLayout;
import com.LorreLio.potobase.widget.cropview.CropImageView;
import com.LorreLio.potobase.widget.cropview.CropView;
import com.LorreLio.potobase.widget.cropview.FocusView;
import com.LorreLio.potobase.widget.mirrorview.MirrorImageView;
import com.LorreLio.potobase.widget.mosaic.MosaicView;
import com.LorreLio.potobase.widget.pieceview.Refreshable;
import com.LorreLio.potobase.widget.pieceview.StickerFocusHelper;
import com.LorreLio.potobase.widget.pieceview.StickerView;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.stickertext.FocusStickerComponent;
import com.LorreLio.potobase.widget.stickertext.StickerComponent;
import com.LorreLio.potobase.widget.stickertext.StickerEditText;
import com.LorreLio.potobase.widget.stickertext.StickerParentLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Of the listener methods implemented here, the FilterFragment.FilterListener ones have empty
 * bodies or return null. Text stickers reach onMenuOpen to start editing, and the text panel
 * reports its result through onValueChanged.
 */
public class EditDetailActivity extends ImageScerManualActivity implements
        ValueChangeCallback, StickerSelectListener, FilterFragment.FilterListener, StickerComponent.OnMenuOpenListener {

    public final String logTag = getClass().getName();
    /**
     * Vertical translation given to expandPanel while it is hidden, both at start-up and after
     * animatePanelOut ends. It pushes the panel down out of sight until animatePanelIn replaces it
     * with the measured panel height.
     */
    private final int panelHiddenOffset = 1500;
    private CropImageView cropImageView;

    //image entity
    private float aspectRatio;
    /**
     * Read from the intent in readIntentExtras. loadBitmap must not run before that, because it
     * decodes the image from this entity's URI.
     */
    ImageEntity imageEntity;
    private Position initialPosition;

    //UI Components
    private ImageView backButton;
    private ImageView expandPanelCloseButton;
    private View optionView;
    private TextView okText;
    private FrameLayout backwardFrame;
    private FrameLayout forwardFrame;
    private RelativeLayout headLayout;
    private LinearLayout optionLayout;
    private TextView titleView;

    private LinearLayout expandPanel;
    private View fragmentContainer;

    private ZoomRelativeLayout zoomLayout;
    private StickerParentLayout stickerParent;
    private RelativeLayout outsideLayout;
    private StickerEditText stickerEditText;

    private RecyclerView navigationView;
    private NavigationAdapter navigationAdapter;
    private View expandPanelCancel;
    private View expandPanelConfirm;

    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    /**
     * Shared by enterEditMode, exitEditMode and onMenuOpen. The two animation end listeners set it
     * back to true.
     */
    private boolean panelIdle = true;
    private float imageRotation;

    /**
     * Set by a tool click that shows a new fragment. The expandPanel layout listener clears it and
     * opens the panel once the fragment has given the panel a real height.
     */
    private boolean pendingOpen;
    /**
     * Last expandPanel height seen while pendingOpen was set. The listener uses it to skip layout
     * passes that did not change the height.
     */
    private int lastOptionHeight;
    /**
     * Height the panel slides over. It is taken from the measured panel when a tool opens and
     * refreshed from the live panel for the text tool on exit. After a text panel closes it is
     * reset to defaultPanelHeight.
     */
    private int expandedHeight;
    /**
     * Height of the navigation list, captured on its first layout. The panel animations slide the
     * list down by exactly this amount while the panel is open.
     */
    private int navigationHeight;
    /**
     * Height of outsideLayout at the last refit of zoomLayout. Only a height change, or
     * skipReload, triggers another refit.
     */
    private int lastContentHeight;
    /**
     * Panel height at the last text-mode layout pass. The difference to the next pass is added to
     * the image area's bottom margin.
     */
    private int lastPanelHeight;
    /**
     * First text-panel height ever opened. It is kept so that later text sessions start from it
     * rather than from a panel enlarged by the keyboard.
     */
    private int defaultPanelHeight;
    /**
     * True while the text panel is open and tracking its own height. finishTextEdit clears it.
     */
    private boolean textMode;
    private boolean navigationMeasured;
    /**
     * Temp-file snapshots of the image. Index 0 is the downsampled original pushed by loadBitmap,
     * and each confirmed tool pushes one more. stackIndex marks the one shown.
     */
    private Stack<Uri> uriStack = new Stack<>();
    private int screenWidth;
    private int screenHeight;
    private boolean finishing;
    private CropView cropView;
    private MirrorImageView mirrorImageView;
    private MosaicView mosaicView;
    private FocusView focusView;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Makes the outsideLayout listener start the entering transition only on its first refit.
     */
    private boolean firstLayout = true;
    private boolean stickerChanged;
    /**
     * Set by any tool pick and cleared by OK. While true, leaving the editor asks for confirmation
     * first.
     */
    private boolean hasEdits = false;
    /**
     * Tool whose fragment was opened last; it starts as invalid. Clicking the same tool again
     * reuses the already laid-out fragment and calls enterEditMode at once.
     */
    private ToolBarType toolType = ToolBarType.invalid;
    /**
     * Aspect ratio of each snapshot, keyed by its stack index. undo and redo read it back, so this
     * must hold a key for every index they can reach, or unboxing the null fails.
     */
    private HashMap<Integer, Float> scaleMap = new HashMap<>();
    /**
     * Set by undo and redo. It forces the next outsideLayout layout pass to refit zoomLayout to
     * the restored aspect ratio even when the area height has not changed.
     */
    private boolean skipReload = false;
    private Interpolator interpolator = new DecelerateInterpolator(2);
    /**
     * Parameters of each confirmed tool, in order. The list is passed to the saver under "data"
     * when OK is pressed.
     */
    private ArrayList<Editor> editors = new ArrayList<>();
    private boolean filterApplied;
    private boolean adjustApplied;
    private boolean mirrorApplied;
    private boolean brushApplied;
    private View contentView;
    private float animationFraction;
    /**
     * True from enterEditMode to exitEditMode. While it is set, tool picks are ignored and back
     * cancels the panel instead of leaving.
     */
    private boolean inEditMode;

    /**
     * Cycles from 0 to 8 and chooses which cell of a 3x3 grid a newly picked sticker is scattered
     * into.
     */
    private int stickerCount;
    private Filter2Proxy currentFilter;
    /**
     * Latest strength from the filter slider. It is used for live previews and stored in
     * FilterEditor on confirm.
     */
    private float filterStrength = 1.0f;
    RequestLoader requestLoader = new RequestLoader();
    /**
     * Handler created with the activity on the main thread. Its messages must carry a Bitmap in
     * obj, which is set on cropImageView.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cropImageView.setImageBitmap((Bitmap) msg.obj);
        }
    };
    private Context context;


    /**
     * Starts the editor for one image. If anchor holds a drawable, it must be a BitmapDrawable, or
     * the cast throws. Its bitmap and the on-screen rectangle feed the shared-element style
     * transition. A null position becomes an all-zero rectangle only for the transition points,
     * because the "extraPosition" extra was already put with the caller's value.
     * overridePendingTransition(0, 0) turns off the system animation so that only the transition
     * runs.
     */
    public static void open(Activity activity, Position position, ImageView anchor, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, EditDetailActivity.class);
        intent.putExtra("extraImage", imageEntity);
        intent.putExtra("extraPosition", position);
        if (position == null) {
            position = new Position(0, 0, 0, 0);
        }
        Bitmap bitmap = null;
        if (anchor != null && anchor.getDrawable() != null) {
            bitmap = ((BitmapDrawable) anchor.getDrawable()).getBitmap();
        }
        putTransitionIntent(intent, new Point(position.x, position.y), new Point(position.width, position.height), bitmap);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onEnterComplete() {

    }

    @Override
    public void initTargetView() {
        // The target view is the zoom container that the transition animates into, and
        // getTargetView returns it.
        contentView = findView(R.id.rela_content);
        getDataManager().logEvent("enterEditor", "Editor");
    }

    @Override
    public View getTargetView() {
        return contentView;
    }

    /**
     * The order matters here. readIntentExtras sets fragmentManager, imageEntity and aspectRatio
     * before the views and listeners use them, and loadBitmap runs last because it needs both the
     * views and imageEntity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        readIntentExtras();
        initViews2();

        initListeners2();
        loadBitmap();
    }


    @Override
    public void bindContentLayout(ScrollableLayout scrollLayoutParam) {
        // The layout is inflated with attachToRoot false and then added explicitly to the scroll
        // layout passed in.
        View content = AppContext.inflateLayout(R.layout.activity_edit_detail, scrollLayoutParam, false);
        scrollLayoutParam.addView(content);

    }

    private void initViews2() {
        this.zoomLayout = (ZoomRelativeLayout) findView(R.id.rela_content);

        this.stickerParent = (StickerParentLayout) findView(R.id.rela_sticker);

        this.outsideLayout = (RelativeLayout) findView(R.id.rela_outside);

        this.cropImageView = (CropImageView) findView(R.id.cropImageView);

        this.backButton = (ImageView) findView(R.id.img_back);
        this.expandPanelCloseButton = (ImageView) findView(R.id.img_expandpanel_close);
        this.optionView = findView(R.id.view_option);
        this.okText = (TextView) findView(R.id.tv_ok);
        this.backwardFrame = (FrameLayout) findView(R.id.frame_backward);
        this.forwardFrame = (FrameLayout) findView(R.id.frame_forward);

        this.headLayout = (RelativeLayout) findView(R.id.rela_head);
        this.optionLayout = (LinearLayout) findView(R.id.layout_option);
        this.titleView = (TextView) findView(R.id.tv_title);

        this.expandPanel = (LinearLayout) findView(R.id.collage_expandpanel);
        this.fragmentContainer = findView(R.id.fragment_container);

        // Moves the panel off screen before the first frame, so it only ever appears through
        // animatePanelIn.
        this.expandPanel.setTranslationY(panelHiddenOffset);

        this.expandPanelCancel = findView(R.id.expandPanel_cancel);
        this.expandPanelConfirm = findView(R.id.expandPanel_confirm);

        this.navigationView = (RecyclerView) findView(R.id.recyclerView_navigation);

        initNavigation();

        initToolbarColors();
    }

    private void initNavigation() {
        // Horizontal tool strip. Each tap reports a numeric tool type that onToolSelected maps to
        // a click handler.
        this.navigationView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.navigationAdapter = new NavigationAdapter();
        this.navigationAdapter.setListener(new NavigationAdapter.OnFunctionClickListener() {
            @Override
            public void onFunctionSelected(int type) {
                onToolSelected(type);
            }
        });
        this.navigationView.setAdapter(this.navigationAdapter);
    }

    private void initToolbarColors() {
        // Undo and redo both start in the #000000 state, the same color used whenever that step is
        // not available. #0089ff marks it available. setButtonColor needs each frame's background
        // to be a GradientDrawable.
        setButtonColor(this.backwardFrame, Color.parseColor("#000000"));
        setButtonColor(this.forwardFrame, Color.parseColor("#000000"));
    }

    private void initListeners2() {

        // All of these views are routed to onClick, which dispatches on the view id.
        setClickListeners(expandPanelCancel, expandPanelConfirm, okText, backButton, expandPanelCloseButton, optionView, backwardFrame, forwardFrame);

        // Tapping the sticker layer outside edit mode drops the current sticker focus. Returning
        // false lets the touch continue to the stickers themselves.
        this.stickerParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!inEditMode && stickerParent.getChildCount() > 0) {
                    clearPieceSelection();
                }
                return false;
            }
        });

        // In text mode, the image area follows the panel as it grows or shrinks, for example when
        // the keyboard panel appears. If the panel goes from 600 to 900 px, the bottom margin
        // grows by 300. Otherwise the listener waits, while pendingOpen is set, for the new
        // fragment's real height before opening the panel.
        this.expandPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (textMode) {
                    //adjust bottom margin
                    int newHeight = expandPanel.getHeight();
                    adjustBottomMargin(newHeight - lastPanelHeight);
                    lastPanelHeight = newHeight;
                } else {
                    if (pendingOpen) {
                        // A pass is skipped when the height did not change, or when it changed by
                        // exactly the option-row height. An option-row toggle alone therefore does
                        // not open the panel.
                        if ((Math.abs(lastOptionHeight - expandPanel.getHeight())
                                == getResources().getDimensionPixelSize(R.dimen.edit_expandpanel_option_height))
                                || lastOptionHeight == expandPanel.getHeight()) {//ignore option panel
                            return;
                        }
                        lastOptionHeight = expandPanel.getHeight();

                        // A zero height means the fragment has not been laid out yet, so
                        // pendingOpen stays set and a later pass opens the panel.
                        if (lastOptionHeight != 0) {
                            pendingOpen = false;
                            expandedHeight = lastOptionHeight;
                            enterEditMode();
                        }
                    }
                }

            }
        });
        // Fits zoomLayout inside outsideLayout at the image's aspect ratio. For a 1000x800 area
        // (aspect 1.25) and an image aspect of 1.5, the width is limited: 1000x666. For an image
        // aspect of 0.75, the height is limited: 600x800. The layout is then anchored at the
        // area's top-left corner.
        this.outsideLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newWidth = right - left;
                int newHeight = bottom - top;
                float aspect = (float) newWidth / newHeight;

                // A width-only change does not refit the layout unless skipReload was set by undo
                // or redo.
                if (lastContentHeight != newHeight || skipReload) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomLayout.getLayoutParams();
                    if (aspectRatio <= aspect) {
                        params.width = (int) (newHeight * aspectRatio);
                        params.height = newHeight;
                    } else {
                        params.width = newWidth;
                        params.height = (int) (newWidth / aspectRatio);
                    }
                    zoomLayout.setLayoutParams(params);
                    zoomLayout.setAnchor(left, top);
                    lastContentHeight = newHeight;
                    skipReload = false;

                    // On the first fit, the transition ends at the fitted rectangle centered
                    // inside outsideLayout. With a 1000x800 area at (0, 100) and a 600x800 fit, it
                    // starts from x 200, y 100.
                    if (firstLayout) {
                        firstLayout = false;
                        Position targetPosition = Position.fromView(outsideLayout);
                        int startX = targetPosition.x + (targetPosition.width - params.width) / 2;
                        int startY = targetPosition.y + (targetPosition.height - params.height) / 2;
                        transitionFrom(new Point(startX, startY), new Point(params.width, params.height));
                    }
                }
            }
        });
        this.navigationView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first measurement is kept, so the value stays the list's natural height
                // even after the animations translate it.
                if (!navigationMeasured) {
                    navigationMeasured = true;
                    navigationHeight = navigationView.getHeight();
                }
            }
        });
    }

    @Override
    public Bitmap getPreviewBitmap() {

        return null;
    }

    @Override
    public Uri getSourceUri() {
        // The first entry is the downsampled original pushed by loadBitmap. It is null until that
        // background decode has pushed it, or for good if the decode failed.
        return uriStack != null && uriStack.size() != 0 ? uriStack.get(0) : null;
    }

    @Override
    public ImageEntity getImageEntity() {

        return null;
    }

    @Override
    public Pair<Filter2Proxy, Float> getFilterSelection() {
        return null;
    }

    @Override
    public void onFilterChanging(ImageEntity imageEntity, Filter2Proxy filter2Proxy, float s) {
    }

    @Override
    public void onFilterChanged(ImageEntity imageEntity, Filter2Proxy filter2Proxy, float s) {
    }

    /**
     * pendingBitmap is shown at once so the screen is not empty while decoding. A worker thread
     * then decodes a copy sampled to a quarter of the screen in each dimension, saves it as a temp
     * file at stack index 0, and sends the bitmap to a Handler. The Handler was created here on
     * the main thread, so the view is updated there. If decoding returns null, nothing is pushed
     * and the stack stays empty; the readers of uriStack check its size and log instead.
     */
    private void loadBitmap() {
        cropImageView.setImageBitmap(pendingBitmap);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    cropImageView.setImageBitmap(bitmap);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                screenWidth = ScreenUtils.getScreenWidth();
                screenHeight = ScreenUtils.getScreenHeight();
                Bitmap bitmap = ExifUtils.getInstance().decodeSampledBitmap(FileManager.getInstance().getPathFromUri(imageEntity.getUri()), screenWidth / 4, screenHeight / 4);
                if (null != bitmap) {
                    Uri sourceUri = FileManager.getInstance().saveTempBitmap2(String.valueOf(System.currentTimeMillis()), bitmap);
                    uriStack.push(sourceUri);
                    // Replaces the ratio estimated from the intent's width and height with the
                    // decoded bitmap's own ratio, and records it for index 0.
                    aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                    scaleMap.put(stackIndex, aspectRatio);
                    Message message = Message.obtain();
                    message.obj = bitmap;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private void readIntentExtras() {
        this.fragmentManager = getSupportFragmentManager();
        this.imageEntity = (ImageEntity) getIntent().getSerializableExtra("extraImage");
        this.initialPosition = getIntent().getParcelableExtra("extraPosition");
        // The division is done in float, so a zero height gives Infinity or NaN instead of
        // throwing.
        this.aspectRatio = (float) this.imageEntity.getWidth() / this.imageEntity.getHeight();
    }

    /**
     * Reuses an instance already in fragmentList, matched on its exact class, or creates one
     * through the matching factory. A class not listed here leaves currentFragment null and
     * commits nothing. The focus and brush fragments get their listeners only when they are
     * created, so reused instances keep the original ones.
     */
    private <T extends Fragment> void showFragment(Class<T> fragmentClazz) {
        Fragment fragment = findFragment(fragmentClazz);
        if (fragment == null) {
            if (fragmentClazz == MirrorFragment.class) {
                fragment = MirrorFragment.newInstance(0);
            } else if (fragmentClazz == FilterFragment.class) {
                fragment = FilterFragment.newInstance();
            } else if (fragmentClazz == ColorAdjustFragment.class) {
                fragment = ColorAdjustFragment.newInstance(0);
            } else if (fragmentClazz == EditCropFragment.class) {
                fragment = EditCropFragment.newInstance(0);
            } else if (fragmentClazz == FocusFragment.class) {
                fragment = FocusFragment.newInstance(0);
                ((FocusFragment) fragment).setListener(new FocusFragmentCallback());
            } else if (fragmentClazz == MosaicBrushFragment.class) {
                fragment = MosaicBrushFragment.newInstance(0);
                ((MosaicBrushFragment) fragment).setListener(new BrushFragmentCallback());
            } else if (fragmentClazz == StickerFragment.class) {
                fragment = StickerFragment.newInstance(DensityUtils.dpToPx(250.0F));
            } else if (fragmentClazz == TextStickerFragment.class) {
                fragment = new TextStickerFragment();
            }
            if (fragment != null) {
                fragmentList.add(fragment);
            }
        }
        currentFragment = fragment;

        if (fragment != null) {
            this.commitFragment(fragment);
        }
    }

    /**
     * Compares getClass exactly, so a subclass does not match. The first match wins.
     */
    private <T extends Fragment> Fragment findFragment(Class<T> fragmentClazz) {
        Fragment fragment = null;
        for (int i = 0; i < fragmentList.size(); ++i) {
            if (fragmentList.get(i).getClass() == fragmentClazz) {
                fragment = fragmentList.get(i);
                break;
            }
        }
        return fragment;
    }

    /**
     * Adds the fragment to the container on its first use, otherwise shows it, and hides every
     * other known fragment so that only one is visible. commitAllowingStateLoss lets this run even
     * after the state has been saved; the transaction is then not restored with it.
     */
    private void commitFragment(Fragment fragment) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
            // Removing before adding keeps a single entry per fragment, with the newest one last.
            if (fragmentList.contains(fragment)) {
                fragmentList.remove(fragment);
            }
            fragmentList.add(fragment);
        } else {
            transaction.show(fragment);
        }

        for (Fragment tFragment : fragmentList) {
            if (!tFragment.equals(fragment)) {
                transaction.hide(tFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void enterEditMode() {
        // panelIdle is true only while no panel animation runs. Enter and exit requests that
        // arrive mid-animation are dropped, and onAnimationEnd sets the flag back.
        if (panelIdle) {
            panelIdle = false;

            if (!inEditMode) {
                inEditMode = true;
            }

            // Hides the sticker layer for the image tools. Per tool, the fragment is reset so
            // every session starts clean. The adjust fragment gets a fresh callback bound to
            // cropImageView on each open, while the filter fragment keeps its last selection.
            setBottomBarVisible(false);
            //reset fragment values
            if (currentFragment != null && currentFragment instanceof MirrorFragment) {
                ((MirrorFragment) currentFragment).resetMirror();
            } else if (currentFragment != null && currentFragment instanceof FilterFragment) {
                // the filter panel keeps its state
            } else if (currentFragment != null && currentFragment instanceof ColorAdjustFragment) {
                ((ColorAdjustFragment) currentFragment).reset();
                ((ColorAdjustFragment) currentFragment).setListener(new AdjustFragmentCallback(cropImageView));
            } else if (currentFragment != null && currentFragment instanceof EditCropFragment) {
                ((EditCropFragment) currentFragment).reset();
            } else if (currentFragment != null && currentFragment instanceof MosaicBrushFragment) {
                ((MosaicBrushFragment) currentFragment).reset();
            }
            animatePanelIn(expandedHeight);
        }

    }

    /**
     * Mirrors enterEditMode. It restores the header, shows the sticker layer, and removes the
     * overlay view that the current tool placed on the image. The fields keep their references, so
     * saveEditor can still read cropView, mosaicView and mirrorImageView afterwards. For text, the
     * live panel height is captured so the slide-out covers the whole panel.
     */
    private void exitEditMode() {
        if (panelIdle) {
            panelIdle = false;

            if (inEditMode) {
                inEditMode = false;
            }

            setHeaderTitle(false, null);
            setBottomBarVisible(true);
            if (currentFragment != null && currentFragment instanceof EditCropFragment) {
                hideCrop();
            } else if (currentFragment != null && currentFragment instanceof FocusFragment) {
                hideFocus();
            } else if (currentFragment != null && currentFragment instanceof MosaicBrushFragment) {
                hideMosaic();
            } else if (currentFragment != null && currentFragment instanceof MirrorFragment) {
                hideMirror();
            } else if (currentFragment != null && currentFragment instanceof TextStickerFragment) {
                expandedHeight = expandPanel.getHeight();
            } else if (currentFragment != null && currentFragment instanceof StickerFragment) {
                if (stickerChanged) {
                    stickerChanged = false;
                    getDataManager().logEvent("editorSaveItem", "Sticker");
                }
            }
            animatePanelOut(expandedHeight);
        }
    }

    /**
     * Over 300 ms the fraction goes from 0 to 1. The panel slides from height to 0, the navigation
     * list slides down by its own height, and the image area's bottom margin grows to (height -
     * toolbar height) times the fraction. With a height of 800 and a 120 px toolbar, halfway means
     * a panel offset of 400 and a margin of 340.
     */
    private void animatePanelIn(final int height) {
        // Starts the panel just below its open position instead of at panelHiddenOffset, so the
        // first frame does not jump.
        this.expandPanel.setTranslationY(height);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(300);
        animator.setInterpolator(this.interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationFraction = (float) animation.getAnimatedValue();
                expandPanel.setTranslationY((1f - animationFraction) * height);
                navigationView.setTranslationY(animationFraction * navigationHeight);
                int margin = (int) ((height - getResources().getDimension(R.dimen.edit_toolbar_height)) * animationFraction);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outsideLayout.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
                outsideLayout.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelIdle = true;
                if (currentFragment != null && currentFragment instanceof MosaicBrushFragment) {
                    showMosaic();
                } else if (currentFragment != null && currentFragment instanceof TextStickerFragment) {
                    hideOptionAndClose();
                    toolType = ToolBarType.text;
                    textMode = true;
                    stickerParent.setTouchIntercept(false);
                    lastPanelHeight = height;

                    // Only the first text panel height is remembered. animatePanelOut restores
                    // expandedHeight to it after every text session.
                    if (defaultPanelHeight == 0) {
                        defaultPanelHeight = height;
                    }
                    ((TextStickerFragment) currentFragment).setForcedPanel(true);
                    ((TextStickerFragment) currentFragment).setParentLayout(stickerParent);
                    ((TextStickerFragment) currentFragment).setEditText(stickerEditText);
                    ((TextStickerFragment) currentFragment).updatePanelForText();
                }
            }
        });
        animator.start();
    }

    /**
     * Same update math as animatePanelIn, with the fraction running from 1 to 0, so the panel, the
     * list and the margin return along the same path. At the end, the option row comes back and
     * the panel is parked at panelHiddenOffset.
     */
    private void animatePanelOut(final int height) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        animator.setInterpolator(this.interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationFraction = (float) animation.getAnimatedValue();
                expandPanel.setTranslationY((1f - animationFraction) * height);
                navigationView.setTranslationY(animationFraction * navigationHeight);
                int margin = (int) ((height - getResources().getDimension(R.dimen.edit_toolbar_height)) * animationFraction);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outsideLayout.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
                outsideLayout.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelIdle = true;
                setOptionVisible(true);
                expandPanel.setTranslationY(panelHiddenOffset);

                stickerParent.setTouchIntercept(false);

                if (currentFragment != null && currentFragment instanceof TextStickerFragment) {
                    expandedHeight = defaultPanelHeight;
                    ((TextStickerFragment) currentFragment).closePanel();
                }
            }
        });
        animator.start();
    }

    /**
     * The offset may be negative to shrink the margin. A zero offset is skipped to avoid a
     * needless layout pass.
     */
    private void adjustBottomMargin(int offset) {
        if (offset != 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outsideLayout.getLayoutParams();
            layoutParams.bottomMargin += offset;
            outsideLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only changes the sticker layer, stickerParent. While a sticker or text fragment is current
     * it stays visible even when hiding is asked.
     */
    private void setBottomBarVisible(boolean visible) {
        if (visible) {
            stickerParent.setVisibility(View.VISIBLE);
        } else {
            stickerParent.setVisibility(View.INVISIBLE);
        }

        if (currentFragment != null && (currentFragment instanceof StickerFragment ||
                currentFragment instanceof TextStickerFragment)) {
            stickerParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The option row and the close button swap places. The early returns check only one of the two
     * views to decide that the requested state is already shown.
     */
    private void setOptionVisible(boolean visible) {
        if (visible && optionView.getVisibility() == View.VISIBLE) {
            return;
        } else if (!visible && expandPanelCloseButton.getVisibility() == View.VISIBLE) {
            return;
        }
        if (visible) {
            expandPanelCloseButton.setVisibility(View.GONE);
            optionView.setVisibility(View.VISIBLE);
        } else {
            optionView.setVisibility(View.GONE);
            expandPanelCloseButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideOptionAndClose() {
        if (optionView.getVisibility() != View.GONE) {
            optionView.setVisibility(View.GONE);
        }
        if (expandPanelCloseButton.getVisibility() != View.GONE) {
            expandPanelCloseButton.setVisibility(View.GONE);
        }
    }

    private void clearPieceSelection() {
        StickerFocusHelper.clearFocus();
    }

    /**
     * Posted to handler so the view is built and attached in a later pass on that handler's
     * thread. The StickerView fills the sticker layer. If stk is non-null, its id and path are
     * applied and its image is loaded through Picasso from the path. If focus is set, refreshFocus
     * runs before the view is attached.
     */
    private void addSticker(final StickerEntity stk, final boolean focus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                StickerView view = new StickerView(activity);
                view.setNeedAct(false);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (focus) {
                    view.refreshFocus();
                }
                if (stk != null) {
                    view.setId(stk.getId());
                    view.setPath(stk.getImgpath());
                    PicassoHolder.getPicasso(activity).load(Uri.parse(stk.getImgpath())).into(view);
                    view.fromEntity(stk);
                }
                stickerParent.addView(view);
            }
        });
    }

    /**
     * Scatters stickers across a 3x3 grid. The count is incremented, then wrapped with % 9, so it
     * runs 1 to 8 and back to 0. Note that the row drives x and the column drives y. For a count
     * of 4 (row 1, column 1), randomX = (1/3 + r/3) * 2/3 falls in [0.222, 0.444), and after
     * subtracting 0.33 it lies in [-0.108, 0.114). y is worked out the same way from the column.
     */
    @Override
    public void onStickerSelected(StickerImageInfoBundle bundle) {
        if (bundle != null) {
            stickerChanged = true;
            stickerCount++;
            stickerCount %= 9;
            int row = stickerCount / 3;
            int column = stickerCount % 3;

            double randomX = (row * (1f / 3) + Math.random() / 3) * 2.0 / 3.0;
            double randomY = (1f / 3 * column + Math.random() / 3) * 2.0 / 3.0;
            addSticker(new StickerEntity(bundle.getId(), bundle.getPath(), 0, 1.0f,
                    (float) randomX - 0.33f, (float) randomY - 0.33f), true);
        }
    }

    /**
     * Values of toolType. invalid is the start value, and no click handler sets it.
     */
    private enum ToolBarType {
        invalid,
        filter,
        adjust,
        crop,
        text,
        sticker,
        focus,
        mirror,
        brush
    }

    /**
     * A text sticker asks to be edited; onTextClick and refreshSticker call this too. The last
     * StickerEditText seen is kept, and if none has been seen nothing happens. If the text panel
     * is already up and idle, the fragment is retargeted to this edit text and switched to the
     * keyboard panel; during an animation the request is dropped. Otherwise the text panel is
     * opened, right away if the text fragment was the last tool, or through the pendingOpen path.
     */
    @Override
    public void onMenuOpen(View contentView) {
        if (contentView instanceof StickerEditText) {
            stickerEditText = (StickerEditText) contentView;
        }
        if (stickerEditText != null) {
            if (!textMode) {
                stickerParent.setTouchIntercept(true);
            }
            setHeaderTitle(true, "Text");

            if (textMode) {
                if (currentFragment != null && currentFragment instanceof TextStickerFragment) {
                    if (!panelIdle) {
                        return;
                    }
                    ((TextStickerFragment) currentFragment).setParentLayout(stickerParent);
                    ((TextStickerFragment) currentFragment).setEditText(stickerEditText);
                    ((TextStickerFragment) currentFragment).hideEditor();
                    ((TextStickerFragment) currentFragment).showPanel(TextStickerFragment.PANEL_KEYBOARD);

                }
            } else {
                hideOptionAndClose();
                if (toolType == ToolBarType.text) {
                    enterEditMode();
                } else {
                    pendingOpen = true;
                    showFragment(TextStickerFragment.class);
                }
            }
        }
    }

    /**
     * The text panel reports that editing ended. The edit is always closed, and the save event is
     * logged only when the user confirmed.
     */
    @Override
    public void onValueChanged(Object value, boolean confirmed) {
        finishTextEdit();
        if (confirmed) {
            getDataManager().logEvent("editorSaveItem", "Text");
        }
    }

    /**
     * Clears textMode first so the panel layout listener stops shifting the margin. exitEditMode
     * is posted with a 150 ms delay. If a panel animation is still running at that point,
     * panelIdle drops the exit.
     */
    private void finishTextEdit() {
        textMode = false;
        if (stickerEditText != null) {
            stickerEditText.clearFocus();
        }
        StickerFocusHelper.clearFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitEditMode();
            }
        }, 150);

    }

    private void setButtonColor(@NonNull View view, @ColorInt int color) {
        ((GradientDrawable) view.getBackground()).setColor(color);
    }

    /**
     * Whatever cropImageView shows, including live filter, adjust or focus previews. Its drawable
     * must be a BitmapDrawable.
     */
    private Bitmap getDisplayedBitmap() {
        return ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
    }

    /**
     * Drops every snapshot above stackIndex and, for each popped index i, removes editors entry i
     * - 1. With 4 snapshots and a stackIndex of 1, i = 3 removes editors[2] and i = 2 removes
     * editors[1]. Redo is then shown as unavailable.
     */
    private void discardRedoStates() {

        if ((uriStack.size() - 1) > stackIndex) {
            for (int i = uriStack.size() - 1; (i > stackIndex); --i) {
                uriStack.pop();
                editors.remove(i - 1);

            }
        }
        setButtonColor(forwardFrame, Color.parseColor("#000000"));
    }

    // index of the entry in uriStack that is currently shown
    private int stackIndex;

    /**
     * Reloads the shown snapshot from its temp file. It returns null, with a log, when the stack
     * does not reach stackIndex.
     */
    private Bitmap loadStackBitmap() {
        if (uriStack.size() <= stackIndex) {
            Log.e(logTag, "---mUriStack size is 0");
            return null;
        }
        Uri sourceUri = uriStack.get(stackIndex);
        return FileManager.getInstance().loadBitmap(sourceUri);
    }

    /**
     * The mirror tool previews on an overlay, so its result is rendered here from the stored
     * snapshot with the overlay's matrix before it is captured. Whatever cropImageView then shows
     * becomes the new snapshot: the redo entries are dropped, it is saved and pushed, stackIndex
     * moves onto it, and its aspect ratio is recorded so undo and redo can refit the layout.
     * Because the redo entries were dropped first, the incremented stackIndex equals the new last
     * index.
     */
    private void applyAndPush() {
        if (currentFragment != null && currentFragment instanceof MirrorFragment) {
            if (mirrorImageView != null) {
                Bitmap lastBitmap = loadStackBitmap();
                MirrorImageView.MirrorType type = ((MirrorFragment) currentFragment).getMirrorType();
                Bitmap result = BitmapMirrorHelper.getInstance().mirror(lastBitmap, type, mirrorImageView.getMirrorMatrix());
                cropImageView.setImageBitmap(result);
            }
        }

        Bitmap bitmap = getDisplayedBitmap();

        if (bitmap != null) {
            discardRedoStates();
            Uri sourceUri = FileManager.getInstance().saveTempBitmap2(String.valueOf(System.currentTimeMillis()), bitmap);
            uriStack.push(sourceUri);
            ++stackIndex;
            aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            scaleMap.put(stackIndex, aspectRatio);
            setButtonColor(backwardFrame, Color.parseColor("#0089ff"));
            setButtonColor(forwardFrame, Color.parseColor("#000000"));
            backwardFrame.setClickable(true);
        }
    }

    /**
     * Steps back one snapshot. At 0 it clamps and changes nothing. Otherwise it restores that
     * snapshot's aspect ratio, sets skipReload so the next layout pass refits the frame, and
     * enables redo. From index 1 down to 0, undo is also shown as unavailable and made
     * unclickable.
     */
    private void undo() {
        --stackIndex;
        if (stackIndex < 0) {
            stackIndex = 0;
        } else {
            aspectRatio = scaleMap.get(stackIndex);
            skipReload = true;
            if (stackIndex == 0) {
                setButtonColor(backwardFrame, Color.parseColor("#000000"));
                backwardFrame.setClickable(false);
            }
            forwardFrame.setClickable(true);
            setButtonColor(forwardFrame, Color.parseColor("#0089ff"));
            if (uriStack.size() <= stackIndex) {
                Log.e(logTag, "---mUriStack size is 0");
            } else {
                cropImageView.setImageBitmap(FileManager.getInstance().loadBitmap(uriStack.get(stackIndex)));
            }
        }
    }

    /**
     * The mirror image of undo. Past the last snapshot it clamps to the last index, or to 0 on an
     * empty stack, and does nothing else. Reaching the last index makes redo unavailable, and undo
     * is always enabled after a real step.
     */
    private void redo() {
        ++stackIndex;
        if (stackIndex > (uriStack.size() - 1)) {
            stackIndex = Math.max(uriStack.size() - 1, 0);
        } else {
            aspectRatio = scaleMap.get(stackIndex);
            skipReload = true;
            if (stackIndex == (uriStack.size() - 1)) {
                setButtonColor(forwardFrame, Color.parseColor("#000000"));
                forwardFrame.setClickable(false);
            }
            backwardFrame.setClickable(true);
            setButtonColor(backwardFrame, Color.parseColor("#0089ff"));
            if (uriStack.size() <= stackIndex) {
                Log.e(logTag, "---mUriStack size is 0");
            } else {
                cropImageView.setImageBitmap(FileManager.getInstance().loadBitmap(uriStack.get(stackIndex)));
            }
        }
    }

    /**
     * Adds a new full-size MirrorImageView over the image on every call, showing the stored
     * snapshot rather than the displayed bitmap. hideMirror removes whichever instance is held in
     * mirrorImageView.
     */
    private void showMirror() {
        if (zoomLayout != null) {
            mirrorImageView = new MirrorImageView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mirrorImageView.setLayoutParams(params);
            mirrorImageView.setImageBitmap(loadStackBitmap());
            zoomLayout.addView(mirrorImageView);
        }
    }

    private void hideMirror() {
        if (zoomLayout != null && mirrorImageView != null) {
            zoomLayout.removeView(mirrorImageView);
        }
    }

    /**
     * A new CropView is created and stacked over the image on each call. hideCrop removes the one
     * held in cropView.
     */
    private void showCrop() {
        if (zoomLayout != null) {
            cropView = new CropView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            cropView.setLayoutParams(params);
            zoomLayout.addView(cropView);
        }
    }

    private void hideCrop() {
        if (zoomLayout != null && cropView != null) {
            zoomLayout.removeView(cropView);
        }
    }

    /**
     * Builds the brush canvas from the shown snapshot once the panel is open. A previous
     * MosaicView is cleared before it is replaced. Changes to the view's undo and redo
     * availability are forwarded to the brush fragment while it is current. The view is added to
     * zoomLayout at full size on a 0xFF000000 background.
     */
    private void showMosaic() {
        if (zoomLayout != null && uriStack.size() > stackIndex) {
            Bitmap target = FileManager.getInstance().loadBitmap(uriStack.get(stackIndex));
            if (target != null) {
                if (mosaicView != null) {
                    mosaicView.clear();
                    mosaicView = null;
                }
                mosaicView = new MosaicView(this);
                mosaicView.setOnRedoAndUndoStatusChangeListener(new MosaicView.UndoRedoStatusListener() {
                    @Override
                    public void onStatusChanged(boolean canUndo, boolean canRedo) {
                        if (currentFragment != null && currentFragment instanceof MosaicBrushFragment) {
                            ((MosaicBrushFragment) currentFragment).setUndoRedoState(canRedo, canUndo);
                        }
                    }
                });
                if (uriStack.size() <= stackIndex) {
                    Log.e(logTag, "---mUriStack size is 0");
                } else {
                    mosaicView.setBaseBitmap(target);
                }
                mosaicView.setBackgroundColor(0xFF000000);
                zoomLayout.addView(mosaicView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mosaicView.setLayoutParams(params);
            }
        }
    }

    private void hideMosaic() {
        if (zoomLayout != null && mosaicView != null) {
            zoomLayout.removeView(mosaicView);
        }
    }

    /**
     * The FocusView overlay reports its gestures to FocusViewCallback, which renders the focus
     * effect into cropImageView.
     */
    private void showFocus() {
        if (zoomLayout != null) {
            focusView = new FocusView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            focusView.setLayoutParams(params);
            focusView.setOnFocusChangeListener(new FocusViewCallback());
            zoomLayout.addView(focusView);
        }
    }

    private void hideFocus() {
        if (zoomLayout != null && focusView != null) {
            zoomLayout.removeView(focusView);
        }
    }

    /**
     * Bound to the view the adjustments are drawn into. Any change sets adjustApplied, so
     * confirming logs the adjust event. The change is applied only while the adjust fragment is
     * still current.
     */
    private class AdjustFragmentCallback implements ColorAdjustFragment.ColorAdjustListener {
        ImageView imageView;

        public AdjustFragmentCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onAdjust(int type, int value) {
            adjustApplied = true;
            if (currentFragment != null && currentFragment instanceof ColorAdjustFragment) {
                ((ColorAdjustFragment) currentFragment).applyAdjustment(imageView, type, value);
            }
        }
    }

    /**
     * The blur is rebuilt from the shown snapshot's URI for every radius change, not from what
     * cropImageView currently shows.
     */
    private class FocusFragmentCallback implements FocusFragment.FocusRadiusListener {
        @Override
        public void onRadiusChanged(int radius) {
            if (currentFragment != null && currentFragment instanceof FocusFragment) {
                if (uriStack.size() <= stackIndex) {
                    Log.e(logTag, "---mUriStack size is 0");
                } else {
                    ((FocusFragment) currentFragment).applyBlur(cropImageView, uriStack.get(stackIndex), radius);
                }
            }
        }
    }

    /**
     * Maps the brush fragment's codes onto the MosaicView: 0 to 2 set sizes, 3 and 4 step its own
     * history, and 5 to 7 pick grid, blur or eraser. Other codes are ignored. brushApplied is set
     * for every code, including undo and redo, and nothing happens before showMosaic has created
     * the view.
     */
    private class BrushFragmentCallback implements MosaicBrushFragment.MosaicBrushListener {
        @Override
        public void onBrushChanged(int type, int value) {
            brushApplied = true;
            if (mosaicView != null) {
                switch (type) {
                    case 0:
                        mosaicView.setPathWidth(value);
                        break;
                    case 1:
                        mosaicView.setGridWidth(value);
                        break;
                    case 2:
                        mosaicView.setBlurRaidus(value);
                        break;
                    case 3:
                        mosaicView.undo();
                        break;
                    case 4:
                        mosaicView.redo();
                        break;
                    case 5:
                        mosaicView.setEffect(MosaicView.Effect.GRID);
                        break;
                    case 6:
                        mosaicView.setEffect(MosaicView.Effect.BLUR);
                        break;
                    case 7:
                        mosaicView.setEffect(MosaicView.Effect.ERASER);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Forwards each focus gesture, with the shown snapshot's URI as the source, while the focus
     * fragment is current and a snapshot exists.
     */
    private class FocusViewCallback implements FocusView.FocusChangeListener {
        @Override
        public void onFocusChanged(int type, float factor1, float[]... factor2) {
            if (currentFragment != null && currentFragment instanceof FocusFragment
                    && uriStack.size() > stackIndex) {
                Uri imageUri = uriStack.get(stackIndex);
                ((FocusFragment) currentFragment).applyFocus(cropImageView, imageUri, type, factor1, factor2);
            }
        }
    }

    /**
     * Appends one Editor for the tool being confirmed. For crop and brush it also writes the
     * result into cropImageView so that applyAndPush snapshots it. The filter entry is added even
     * when no filter is chosen, with the last strength. The sticker and text fragments add nothing
     * here. The saveItem event is logged when the tool's applied flag is set; crop logs whenever
     * cropView exists and focus always logs.
     */
    private void saveEditor() {

        if (this.currentFragment instanceof MirrorFragment) {
            if (mirrorApplied) {
                getDataManager().logEvent("editorSaveItem", "Mirror");
            }
            if (mirrorImageView != null) {
                float[] mirror = new float[9];
                mirrorImageView.getMirrorMatrix().getValues(mirror);
                editors.add(new MirrorEditor(((MirrorFragment) currentFragment).getMirrorType(), mirror));
            }
        } else if (this.currentFragment instanceof FilterFragment) {

            if (this.filterApplied) {
                getDataManager().logEvent("editorSaveItem", "Filter");
            }
            editors.add(new FilterEditor(currentFilter,filterStrength));
        } else if (this.currentFragment instanceof ColorAdjustFragment) {
            if (adjustApplied) {
                getDataManager().logEvent("editorSaveItem", "Adjust");
            }
            editors.add(new AdjustEditor(((ColorAdjustFragment) currentFragment).getBrightnessScale(),
                    ((ColorAdjustFragment) currentFragment).getContrastScale(),
                    ((ColorAdjustFragment) currentFragment).getSaturationScale(),
                    ((ColorAdjustFragment) currentFragment).getSharpnessScale()));
        } else if (this.currentFragment instanceof EditCropFragment) {
            if (cropView != null) {
                getDataManager().logEvent("editorSaveItem", "Crop");
                // The pixel rectangle cuts the displayed bitmap. The editor keeps
                // getCroppedRatioRect together with the fragment's rotation and flip flags.
                Rect croppedRect = cropView.getCroppedRect();
                cropImageView.setImageBitmap(cropImageView.getCroppedBitmap(croppedRect.left, croppedRect.top, croppedRect.width(), croppedRect.height()));
                editors.add(new CropEditor(cropView.getCroppedRatioRect(),
                        ((EditCropFragment) currentFragment).getRotation(),
                        ((EditCropFragment) currentFragment).isFlipVertical(),
                        ((EditCropFragment) currentFragment).isFlipHorizontal()));
            }
        } else if (this.currentFragment instanceof FocusFragment) {
            getDataManager().logEvent("editorSaveItem", "Focus");
            FocusEditor focusEditor = new FocusEditor();
            focusEditor.setYPoints(((FocusFragment) currentFragment).getLineStart());
            focusEditor.setBlurMode(((FocusFragment) currentFragment).getBlurRadius());
            int type = ((FocusFragment) currentFragment).getFocusType();
            // A focus type of 1 is stored as shape 1 with the radius and circle parameters. Any
            // other type becomes shape 2 with the second radius and the line's start and end.
            if (1 == type) {
                focusEditor.setShape(1);
                focusEditor.setRadius(((FocusFragment) currentFragment).getRadius());
                focusEditor.setXPoints(((FocusFragment) currentFragment).getCircleParams());
            } else {
                focusEditor.setShape(2);
                focusEditor.setRadius(((FocusFragment) currentFragment).getSecondRadius());
                focusEditor.setYPoints(((FocusFragment) currentFragment).getLineStart());
                focusEditor.setWeights(((FocusFragment) currentFragment).getLineEnd());
            }
            editors.add(focusEditor);

        } else if (this.currentFragment instanceof MosaicBrushFragment) {
            if (mosaicView != null) {
                if (brushApplied) {
                    getDataManager().logEvent("editorSaveItem", "Brush");
                }
                cropImageView.setImageBitmap(mosaicView.getBitmap());
                editors.add(
                        new BrushEditor(
                                this.mosaicView.getDefaultPathPaint(),
                                this.mosaicView.getDefaultMosaicPaint(),
                                this.mosaicView.getCanvasRect(),
                                this.mosaicView.getmMosaicPaths()));
            }
        }
    }

    /**
     * The order matters. exitEditMode starts the slide-out and detaches the overlays, while their
     * fields still hold them for saveEditor. saveEditor records the step and may write its result
     * into cropImageView, and applyAndPush then snapshots that image.
     */
    private void confirmExpandPanel() {
        exitEditMode();
        saveEditor();
        applyAndPush();
    }

    /**
     * Reloading the shown snapshot throws away any preview drawn into cropImageView, so no Editor
     * is added and the stack does not change.
     */
    private void cancelExpandPanel() {
        exitEditMode();
        if (uriStack.size() > stackIndex) {
            Bitmap bitmap = FileManager.getInstance().loadBitmap(uriStack.get(stackIndex));
            cropImageView.setImageBitmap(bitmap);
        } else {
            Log.e(logTag, "---mUriStack size is 0>");
        }
    }

    /**
     * Switches the header between a tool title and the normal OK and option controls.
     */
    private void setHeaderTitle(boolean showTitle, String title) {
        if (showTitle) {
            okText.setVisibility(View.INVISIBLE);
            optionLayout.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("" + title);
        } else {
            okText.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * This is the pattern shared by every tool click. If it is the same tool as last time, the
     * fragment is already laid out and the panel opens right away. Otherwise pendingOpen is set
     * and the panel opens when the layout listener sees the new height. The mirror tool also
     * places its overlay, showing the current snapshot.
     */
    private void onMirrorClick() {
        getDataManager().logEvent("editorClickItem", "Mirror");
        setHeaderTitle(true, "Mirror");
        if (toolType == ToolBarType.mirror) {
            enterEditMode();
        } else {
            pendingOpen = true;
            showFragment(MirrorFragment.class);
        }
        toolType = ToolBarType.mirror;
        showMirror();
    }

    /**
     * Same open pattern as mirror. The adjust callback is attached later, in enterEditMode.
     */
    private void onAdjustClick() {
        getDataManager().logEvent("editorClickItem", "Adjust");
        setHeaderTitle(true, "Adjust");
        if (toolType == ToolBarType.adjust) {
            enterEditMode();
        } else {
            pendingOpen = true;
            showFragment(ColorAdjustFragment.class);
        }
        toolType = ToolBarType.adjust;
    }

    /**
     * Same open pattern. The MosaicView is created only when the panel animation ends.
     */
    private void onBrushClick() {
        getDataManager().logEvent("editorClickItem", "Brush");
        setHeaderTitle(true, "Brush");
        if (toolType == ToolBarType.brush) {
            enterEditMode();
        } else {
            pendingOpen = true;
            showFragment(MosaicBrushFragment.class);
        }
        toolType = ToolBarType.brush;
    }

    /**
     * Same open pattern. The filter fragment is not reset on reopen, so its last selection stays.
     */
    private void onFilterClick() {
        getDataManager().logEvent("editorClickItem", "Filter");

        setHeaderTitle(true, "Filter");
        if (toolType == ToolBarType.filter) {
            enterEditMode();
        } else {
            pendingOpen = true;
            showFragment(FilterFragment.class);
        }
        toolType = ToolBarType.filter;
    }

    /**
     * Same open pattern. A new CropView overlay is added on each click.
     */
    private void onCropClick() {
        getDataManager().logEvent("editorClickItem", "Crop");
        setHeaderTitle(true, "Crop");
        if (toolType == ToolBarType.crop) {
            enterEditMode();
        } else {
            pendingOpen = true;
            showFragment(EditCropFragment.class);
        }

        toolType = ToolBarType.crop;
        showCrop();
    }

    /**
     * Posted to the sticker layer. It creates an empty focused text sticker, adds it, and passes
     * its content view to onMenuOpen, which opens the text panel.
     */
    private void onTextClick() {
        getDataManager().logEvent("editorClickItem", "Text");
        stickerParent.post(new Runnable() {
            @Override
            public void run() {
                FocusStickerComponent component = FocusStickerComponent.createEmptySticker(EditDetailActivity.this);
                component.setFocus(true);
                StickerFocusHelper.focused = component;
                stickerParent.addView(component);
                onMenuOpen(component.getComponentView());
            }
        });
    }

    /**
     * Unlike the other tools, the option row gives way to the close button at once. A repeat click
     * reopens directly only when expandedHeight is at least 150 dp; otherwise the fragment goes
     * through the pendingOpen path to be measured again.
     */
    private void onStickerClick() {
        getDataManager().logEvent("editorClickItem", "Sticker");

        setHeaderTitle(true, "Sticker");
        setOptionVisible(false);
        if (toolType == ToolBarType.sticker) {
            if (expandedHeight < DensityUtils.dpToPx(150.0F)) {
                pendingOpen = true;
                showFragment(StickerFragment.class);
            } else {
                enterEditMode();
            }
        } else {
            pendingOpen = true;
            showFragment(StickerFragment.class);
        }
        toolType = ToolBarType.sticker;
    }

    /**
     * Same open pattern as the other tools, and a new FocusView overlay is added over the image.
     */
    private void onFocusClick() {

        getDataManager().logEvent("editorClickItem", "Focus");

        setHeaderTitle(true, "Focus");

        if (toolType == ToolBarType.focus) {
            enterEditMode();
        } else {
            pendingOpen = true;
            showFragment(FocusFragment.class);
        }

        toolType = ToolBarType.focus;
        showFocus();
    }

    /**
     * The filter picked in the filter panel. A null filter clears filterApplied. The preview is
     * rendered from the shown snapshot, with a timestamp label, and posted to the UI thread. A
     * null preview keeps the current image, and a failure restores the snapshot.
     */
    @Subscribe
    public void filterChanged(FilterSelection selection) {
        if (selection != null) {

            if (uriStack.size() <= stackIndex) {
                Log.e(logTag, "---mUriStack size is 0");
            } else {
                currentFilter = selection.filter;
                if(currentFilter==null){
                    filterApplied = false;
                }else{
                    filterApplied = true;
                }


                FilterHelper filterHelper = new FilterHelper(FileManager.getInstance().loadBitmap(uriStack.get(stackIndex)), "" + System.currentTimeMillis());
                filterHelper.loadPreview(selection.filter,
                        new FilterHelper.PreviewCallback() {
                            @Override
                            public void onLoaded(final Bitmap bitmap) {

                                if (bitmap != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cropImageView.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailed() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (uriStack.size() <= stackIndex) {
                                            Log.e(logTag, "---mUriStack size is 0");
                                        } else {
                                            cropImageView.setImageBitmap(FileManager.getInstance().loadBitmap(uriStack.get(stackIndex)));
                                        }

                                    }
                                });
                            }
                        });

            }
        }
    }

    /**
     * Renders a strength preview. It applies currentFilter to a fresh copy of the shown snapshot
     * at the requested strength, and returns null when no snapshot exists. onResult puts the
     * output on cropImageView.
     */
    RequestLoader.Loader<Float, Bitmap> loader = new RequestLoader.Loader<Float, Bitmap>() {

        @Override
        public Bitmap load(Float input) {
            if (uriStack.size() <= stackIndex) {
                Log.e(logTag, "---mUriStack size is 0");
                return null;
            } else {
                Bitmap bitmap = FileManager.getInstance().loadBitmap(uriStack.get(stackIndex));
               return FilterBitmapUtils.applyFilterProxy(bitmap,currentFilter,input.floatValue());

            }

        }

        @Override
        public void onResult(Bitmap output) {
            showBitmap(output);
        }

        void showBitmap(Bitmap bitmap) {

            cropImageView.setImageBitmap(bitmap);

        }
    };

    /**
     * The event's ratio field carries the filter strength. It is stored for FilterEditor and
     * handed to requestLoader as a request for the loader above.
     */
    @Subscribe
    public void filterStrongChanged(AspectRatio filter) {
        if (filter != null) {
            filterStrength = filter.ratio;
            RequestLoader.Request<Float, Bitmap> request = new RequestLoader.Request<>();
            request.input=filter.ratio;
            request.callback = loader;
            requestLoader.setRequest(request);
        }
    }

    @Subscribe
    public void stickerChanged(EmptyModel emptyModel) {
        refreshSticker();
    }

    /**
     * Runs whenever stickers report a change. A focused text sticker reopens its editor. Otherwise
     * an open text session is finished, or an open sticker panel is closed once focus no longer
     * rests on an image sticker.
     */
    private synchronized void refreshSticker() {
        if (StickerFocusHelper.focused instanceof FocusStickerComponent) {
            onMenuOpen(((FocusStickerComponent) StickerFocusHelper.focused).getComponentView());
        }else if (textMode) {
            if (currentFragment instanceof TextStickerFragment) {
                ((TextStickerFragment) currentFragment).finishEditing();
            }
        } else if (currentFragment instanceof StickerFragment) {
            if (inEditMode) {
                if(!(StickerFocusHelper.focused instanceof  StickerView)){
                    exitEditMode();
                }

            }
        }

    }

    @Subscribe
    public void focusViewChanged(Mode mode) {
        if (focusView != null) {
            focusView.setCurrentType(mode.getValue());
        }
    }

    @Subscribe
    public void cropMoceChanged(CropView.CropMode cropMode) {
        if (cropMode != null && cropView != null) {
            cropView.setCropMode(cropMode);
        }
    }

    @Subscribe
    public void mirrorImageViewTypeChanged(MirrorSelection mirrorSelection) {
        if (mirrorSelection != null && mirrorImageView != null) {
            mirrorApplied = true;
            mirrorImageView.setMirrorType(mirrorSelection.mirrorType);
        }
    }

    @Subscribe
    public void imageStatusChanged(State state) {
        if (state != null) {
            if (state instanceof ColorState) {
                Bitmap srcBitmap = getDisplayedBitmap();
                cropImageView.setImageBitmap(BitmapMirrorHelper.getInstance().flip(srcBitmap, ((ColorState) state).getValue()));
            } else if (state instanceof NoneState) {

            } else if (state instanceof SizeState) {
                if (1 == ((SizeState) state).getValue()) {
                    cropImageView.setRotation((imageRotation = (imageRotation - 90) % 360));
                } else if (2 == ((SizeState) state).getValue()) {
                    cropImageView.setRotation((imageRotation = (imageRotation + 90) % 360));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileManager.getInstance().clearTempImages();

    }

    /**
     * Tool picks are ignored while a panel is open. Any pick sets hasEdits, even one that is later
     * cancelled. Codes 0 to 7 select filter, adjust, crop, text, sticker, focus, mirror and brush;
     * other codes do nothing.
     */
    private void onToolSelected(int type) {
        if (inEditMode) return;

        hasEdits = true;
        switch (type) {
            case 0:
                onFilterClick();
                break;
            case 1:
                onAdjustClick();
                break;
            case 2:
                onCropClick();
                break;
            case 3:
                onTextClick();
                break;
            case 4:
                onStickerClick();
                break;
            case 5:
                onFocusClick();
                break;
            case 6:
                onMirrorClick();
                break;
            case 7:
                onBrushClick();
                break;
            default:
                break;
        }
    }

    /**
     * OK drops sticker focus and the redo snapshots, so editors ends at the shown step. It then
     * routes to the saver with the zoom frame's transition, the image URL and entity, the editor
     * list, the save action and the sticker entities. This activity is not finished here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackRequested();
                break;
            case R.id.tv_ok:
                hasEdits = false;
                clearPieceSelection();
                discardRedoStates();
                Bundle bundle = new Bundle();
                ImageScerActivity.putViewTransition(bundle, zoomLayout);
                bundle.putString("uri", imageEntity.getUrl());
                bundle.putSerializable("imageentity", imageEntity);
                bundle.putParcelableArrayList("data", editors);
                bundle.putString("saver_action", EditorSaveParser.enhanceSavePath);
                bundle.putSerializable("editor_stickers", stickerParent.getStickerEntities());
                DeepLinkRouter.handleUri(this, DeepLinkRouter.buildUri(SaverActivity.activityLauncher), bundle);
                break;
            case R.id.frame_backward:
                undo();
                break;
            case R.id.frame_forward:
                redo();
                break;
            case R.id.img_expandpanel_close:
                cancelExpandPanel();
                break;
            case R.id.expandPanel_cancel:
                cancelExpandPanel();
                break;
            case R.id.expandPanel_confirm:
                confirmExpandPanel();
                break;
        }
    }

    /**
     * Asks before leaving only when hasEdits is set. Confirming the dialog finishes without
     * saving, and a touch outside dismisses it.
     */
    protected void onBackRequested() {
        if (this.hasEdits) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
            final View cancelButton = findView(view, R.id.dialog_cancel);
            final View confirmButton = findView(view, R.id.dialog_confrim);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            cancelButton.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View view) {
                    dialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View view) {
                    dialog.dismiss();
                    finishEdit();
                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        } else {
            finishEdit();
        }
    }

    /**
     * finishing makes any repeat call a no-op. The focused sticker, which must be a View, is
     * released and redrawn before finish runs on the UI thread.
     */
    @CallSuper
    protected void finishEdit() {
        if (!finishing) {
            finishing = true;

            Refreshable focusView = StickerFocusHelper.focused;
            if (focusView != null) {
                StickerFocusHelper.release();
                ((View) focusView).invalidate();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * super is never called, so back alone does not close the screen. Sticker touch interception
     * is always turned off first. Inside a tool, back ends the text session or cancels the panel;
     * outside a tool it goes through onBackRequested.
     */
    @Override
    public void onBackPressed() {
        stickerParent.setTouchIntercept(false);
        if (inEditMode) {
            if (textMode) {
                if (currentFragment instanceof TextStickerFragment) {
                    ((TextStickerFragment) currentFragment).finishEditing();
                }
            } else {
                cancelExpandPanel();
            }
        } else {
            onBackRequested();
        }
    }
}
