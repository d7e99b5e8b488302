/*
 * Edits a photo collage: the launch intent (a saved template or a list of images) fills a
 * CollageState with the layout, image slots, background and border values, and applyCollage binds
 * that state to the piece, background and sticker views. Fragments for layout, border, background,
 * filter, sticker and text swap into shared containers and call back into this activity, whose
 * setters update state before the views and record a pending change label that is logged when a
 * panel closes. Bottom panels slide by translationY while an animator moves the canvas margin
 * behind a snapshot preview. getCollageEntity turns state and stickers into a serializable
 * CollageEntity, written as JSON to shared preferences on save, on instance-state saving and on
 * finish, and read back in onRestoreInstanceState, while the save button packs the same values
 * into a bundle for the saver screen. Event-bus handlers react to new layouts, transition bounds
 * and save notices.
 */
package com.LorreLio.potobase.newcollage.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.Placeholder;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.activity.mainpage.gallery.CameraCaptureHelper;
import com.LorreLio.potobase.activity.mainpage.gallery.ControllerHost;
import com.LorreLio.potobase.activity.mainpage.gallery.GalleryFragment;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollector;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollectorFactory;
import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;
import com.LorreLio.potobase.activity.scer.ImageScerActivity;
import com.LorreLio.potobase.activity.scer.ScrollableLayout;
import com.LorreLio.potobase.activity.scer.TransitionBounds;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.d.EmptyModel;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.editor.callback.ValueChangeCallback;
import com.LorreLio.potobase.editor.listener.StickerSelectListener;
import com.LorreLio.potobase.editor.fragment.FilterFragment;
import com.LorreLio.potobase.editor.fragment.StickerFragment;
import com.LorreLio.potobase.editor.fragment.TextStickerFragment;
import com.LorreLio.potobase.editor.utils.BitmapNativeManager;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.StickerEntity;
import com.LorreLio.potobase.entity.StickerImageInfoBundle;
import com.LorreLio.potobase.entity.TextStickerEntity;
import com.LorreLio.potobase.entity.TextureEntity;
import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.newcollage.CollageSavedEvent;
import com.LorreLio.potobase.newcollage.KeyboardHeightWatcher;
import com.LorreLio.potobase.newcollage.layout.IndexHolder;
import com.LorreLio.potobase.newcollage.layout.LayoutState;
import com.LorreLio.potobase.newcollage.layout.ThumbnailLoader;
import com.LorreLio.potobase.newcollage.view.addactivity.CollageAddActivity;
import com.LorreLio.potobase.newcollage.view.widget.emperor.EmperorLayout;
import com.LorreLio.potobase.newcollage.view.widget.emperor.PrinceView;
import com.LorreLio.potobase.newcollage.view.widget.emperor.QueenView;
import com.LorreLio.potobase.service.CollageExporter;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.GeometryUtils;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.PrefsHelper;
import com.LorreLio.potobase.utils.RequestLoader;
import com.LorreLio.potobase.utils.filter2.BlurHelper;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.utils.newsvg.LayoutConfigCache;
import com.LorreLio.potobase.widget.CanvasLayout;
import com.LorreLio.potobase.widget.RatioLayout;
import com.LorreLio.potobase.widget.pieceview.Refreshable;
import com.LorreLio.potobase.widget.pieceview.StickerFocusHelper;
import com.LorreLio.potobase.widget.pieceview.StickerView;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.stickertext.FocusStickerComponent;
import com.LorreLio.potobase.widget.stickertext.StickerComponent;
import com.LorreLio.potobase.widget.stickertext.StickerEditText;
import com.LorreLio.potobase.widget.stickertext.StickerParentLayout;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the activity implements every editor callback itself, so each fragment talks back through it;
 * fragments read the current colors, blur, paddings, radius and filter through the getters here
 * and push changes through the matching setters, which store into state first and then update the
 * views.
 */
public class BraveCollageActivity extends ImageScerActivity implements ControllerHost, ItemSelectListener, ValueChangeCallback, StickerSelectListener, FilterFragment.FilterListener, TextStickerFragment.HostCallback, BorderFragment.BorderListener, BackgroundFragment.BackgroundListener, BraveLayoutFragment.BraveLayoutHost, StickerComponent.OnMenuOpenListener {

    /**
     * the single editing model; it stays null until bindContentLayout or onRestoreInstanceState
     * creates it, which is why getCrownCount checks for null while most other methods assume it
     * exists.
     */
    private CollageState state;
    /**
     * public and handed to the gallery fragment through getController; it is created on the first
     * showGallery when nothing has set it before, and reused after that.
     */
    public CameraCaptureHelper galleryController;
    /**
     * shared by the ratio, bottom-margin and panel slide animations so they all ease the same way;
     * 2 is the DecelerateInterpolator factor.
     */
    public Interpolator interpolator = new DecelerateInterpolator(2);
    /**
     * used only for the blurred background; the per-image filtered thumbnails go through the
     * loaders kept in blurMap instead.
     */
    private RequestLoader blurTask = new RequestLoader();
    /**
     * Picasso keeps Target callbacks by weak reference, so each anonymous Target is held here from
     * before its load starts until its success or failure callback removes it; without this the
     * target could be collected and the background would never update.
     */
    private List<Target> pendingTargets;
    private float zoomOffset;
    /**
     * one floating ImageView per piece for the fly-in of a picked image; when a flight ends
     * normally the entry is set to null, not removed, so the next lookup creates a fresh view.
     */
    public Map<PrinceView, ImageView> princeImageViews;
    /**
     * the running fly-in animator of each piece, stored when the animator starts and reset to null
     * when it ends, so animateCrownTo can cancel the previous flight of the same piece.
     */
    public Map<PrinceView, ValueAnimator> princeAnimators;
    private View backButton;
    private View saveButton;
    private TextView titleView;
    private ViewGroup collageRoot;
    private RelativeLayout spaceLayout;
    private QueenView backgroundView;
    private CanvasLayout canvasLayout;
    private EmperorLayout piecesLayout;
    private StickerParentLayout stickerLayout;
    private KeyboardHeightWatcher keyboardWatcher;
    /**
     * starts true and is switched off by prepareFromIntent; it decides whether setCrownBitmap
     * looks a piece up among all views or only among the shown ones.
     */
    private boolean crownMode;
    private RelativeLayout previewSpace;
    private RatioLayout previewRatio;
    private ImageView previewImage;
    private Panel layoutPanel;
    private Panel framePanel;
    /**
     * crownPanel holds the actions for the selected piece and framePanel is what hidePanel falls
     * back to when no piece is ready; layoutPanel hosts every tab fragment, galleryPanel the
     * replace gallery and textPanel the text tools.
     */
    private Panel crownPanel;
    private Panel galleryPanel;
    private Panel textPanel;
    /**
     * currentPanel turns a repeated show call into a no-op, and together with currentFragment it
     * decides what a selection, keyboard or menu event does.
     */
    private Panel currentPanel;
    private Panel previousPanel;
    /**
     * the fragment last put into a container; it is compared by reference with the cached fragment
     * fields, so a fragment field set to null and recreated counts as a different fragment.
     */
    private Fragment currentFragment;
    private BraveLayoutFragment layoutFragment;
    private BorderFragment adjustFragment;
    private BackgroundFragment frameFragment;
    private FilterFragment filterFragment;
    private StickerFragment stickerFragment;
    private TextStickerFragment textFragment;
    private RecyclerView bottomPanelRecycler;
    private RecyclerView crownRecycler;
    private View crownCloseButton;
    private View replaceBar;
    private View replaceClose;
    private View replaceDone;
    private View expandArrow;
    /**
     * filled in initData in a fixed order; showPanel and showPanelAt walk it to push every other
     * panel out of view.
     */
    private List<Panel> panels;
    /**
     * both animators are created lazily by their getters and reused; their from and to values are
     * set before each start.
     */
    private ValueAnimator ratioAnimator;
    private ValueAnimator bottomMarginAnimator;
    /**
     * set by finish before the activity goes away, so placeBlock writes the restore image only for
     * the frame captured while closing.
     */
    private boolean saving;
    /**
     * label of the last kind of change (Frame, Adjust, Layout, Filter, Sticker or Text); it is
     * logged as a collageSaveItem event and cleared when a panel closes or a ready piece is
     * selected, so several edits in one panel are logged once.
     */
    private String pendingAction;
    /**
     * one loader per image for filtered thumbnails; cleared when a new layout arrives so requests
     * for old images are not reused for new ones.
     */
    public Map<ImageEntity, RequestLoader> blurMap = new HashMap<>();

    /**
     * the collections are built here rather than at declaration; crownMode starts true and saving
     * false until finish sets it.
     */
    public BraveCollageActivity() {
        pendingTargets = new ArrayList<>();
        zoomOffset = 0;
        crownMode = true;
        panels = new ArrayList<>();
        princeImageViews = new HashMap<>();
        princeAnimators = new HashMap<>();
        fragments = new ArrayList<>();
        saving = false;
    }

    /**
     * every background change (blur, texture, gradient, plain colors) goes through the QueenView
     * returned here.
     */
    public  QueenView startEnter()
    {
        return piecesLayout.getQueenView();
    }

    /**
     * the two background colors kept in state; the background fragment reads them to show its
     * current selection.
     */
    @Override
    public int[] getColors() {
        return state.bgColors;
    }

    /**
     * records a Frame change for logging, then applies through setBlurProgress; restoring calls
     * setBlurProgress directly, so restoring logs nothing.
     */
    @Override
    public void setBlurLevel(float blur) {
        pendingAction = "Frame";
        setBlurProgress(blur);
    }

    /**
     * the progress is stored before applyBlur runs because the blur request reads
     * state.blurProgress when its source bitmap arrives, not when this method is called.
     */
    public void setBlurProgress(float blur) {
        state.blurProgress = blur;
        applyBlur();
    }

    /**
     * creates a loader the first time an image is seen and keeps it; the map lookup relies on
     * ImageEntity equality, so two equal entities share one loader.
     */
    public RequestLoader getBlurTask(ImageEntity image) {
        RequestLoader loader = blurMap.get(image);
        if (loader == null) {
            loader = new RequestLoader();
            blurMap.put(image, loader);
        }
        return loader;
    }
    /**
     * shows the save dialog only when the canvas reports unsaved changes; confirm dismisses and
     * exits, cancel only dismisses, and a canvas with nothing to save exits at once.
     */
    protected void confirmExit() {
        if(canvasLayout.needsSave()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
            View rejectView = findView(view, R.id.dialog_cancel);
            View confirmView = findView(view, R.id.dialog_confrim);
            builder.setView(view);
            final AlertDialog dialog = builder.create();

            rejectView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    dialog.dismiss();
                }
            });

            confirmView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    dialog.dismiss();
                    exitEditor();
                }
            });
            dialog.show();
            // set after show, so tapping outside the dialog dismisses it the same way as the
            // cancel button.
            dialog.setCanceledOnTouchOutside(true);
        } else {
            exitEditor();
        }
    }

    /**
     * drops text-sticker focus and the piece selection before leaving; native bitmaps are cleared
     * right away, while finish, which also stores the template JSON, runs 150 ms later on the main
     * thread.
     */
    @CallSuper
    protected void exitEditor() {
        // StickerFocusHelper.focused is static, so a focus left set here would outlive this
        // activity.
        Refreshable refreshable = StickerFocusHelper.focused;
        if (refreshable != null) {
            View view = (View) refreshable;
            if (view instanceof FocusStickerComponent) {
                FocusStickerComponent component = (FocusStickerComponent) view;
                component.setFocus(false);
            }
            StickerFocusHelper.clearFocus();
        }
        piecesLayout.clearCrown();
        runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 150);
        BitmapNativeManager.getInstance().clearAll();
    }

    @Override
    public float getBlurLevel() {
        return state.blurProgress;
    }

    @Override
    public void selectBlur() {
        pendingAction = "Frame";
        applyBlur();

    }

    /**
     * switches to blur mode, then loads one source image for the background; the loop breaks after
     * the first non-null slot, so only that image is blurred. The load size is the screen-fit size
     * passed to limitPixelBudget with 0.05 (halved on legacy devices) times sqrt(1/shapeCount);
     * with 4 pieces that factor is 0.05 × 0.5 = 0.025, or 0.0125 on a legacy device.
     */
    public void applyBlur() {
        state.isBlur = true;
        for(int idx = 0; idx < state.collageHelper.getImages().size();++idx) {
            ImageEntity entity = state.collageHelper.getImages().get(idx);
            if (entity == null) continue;
            int[] size = ImageSizeUtils.limitPixelBudget(
                    ImageSizeUtils.getFitSizeForScreen(this.getWindowManager(), entity.getWidth(), entity.getHeight()),
                    (PotoApplication.isLegacyDevice() ? 0.05f/2f : 0.05f) * (float) Math.sqrt(1f / state.layout.getShapeCount()));
            // when the small bitmap arrives it is handed to blurTask as a request; load computes
            // the blur off the callback and onResult pushes the result to the background view.
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pendingTargets.remove(this);
                    RequestLoader.Request<Pair<Bitmap, Float>, Bitmap> request = new RequestLoader.Request<>();
                    // the progress is read here, when the bitmap has loaded, so a slider change
                    // made before the bitmap arrives is still used.
                    request.input = new Pair<>(bitmap, state.blurProgress);
                    request.callback = new RequestLoader.Loader<Pair<Bitmap, Float>, Bitmap>() {
                        @Override
                        public void onResult(Bitmap result) {
                            showBlur(result);
                        }

                        @Override
                        public Bitmap load(Pair<Bitmap, Float> input) {
                            return computeBlur(input);
                        }

                        public Bitmap computeBlur(Pair<Bitmap, Float> blurArgs) {
                            if (blurArgs == null) return null;
                            // a progress of 0 returns the source unblurred; otherwise the amount
                            // passed is 1 + 8 × progress, so the default 0.5 gives 5 and 1.0 gives
                            // 9.
                            if (blurArgs.second == 0) {
                                return blurArgs.first;
                            } else {
                                Bitmap blur = BlurHelper.applyGaussianBlur(BraveCollageActivity.this, blurArgs.first, 1 + 8 * blurArgs.second);
                                return blur;
                            }
                        }

                        public void showBlur(Bitmap bitmap) {
                            startEnter().setBlur(bitmap);
                        }
                    };

                    blurTask.setRequest(request);
                }

                // a failed load only releases the target, so the background keeps whatever it
                // showed before.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // added before into() so the strong reference exists for the whole load.
            pendingTargets.add(target);
            PicassoHolder.getPicasso(this).load(entity.getFile()).resize(size[0], size[1]).into(target);
            break;
        }
    }

    @Override
    public boolean isBlurSelected() {
        return state.isBlur;
    }

    @Override
    public TextureEntity getTexture() {
        return state.texture;
    }

    @Override
    public void applyTexture(final TextureEntity texture, final int[] colors) {
        pendingAction = "Frame";
        setTexture(texture, colors);
    }

    /**
     * leaves blur mode and stores the colors; with a texture it loads the texture and blends it
     * with the two colors, falling back to a plain gradient when the load fails. A null texture
     * leaves state.texture unchanged and shows only the gradient. colors needs at least two
     * entries.
     */
    public void setTexture(TextureEntity texture, final int[] colors) {
        state.isBlur = false;
        state.bgColors = colors;
        if(texture != null) {
            state.texture = texture;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pendingTargets.remove(this);
                    startEnter().setTextureWithColors(bitmap, colors[0], colors[1]);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                    startEnter().setGradientColors(colors[0], colors[1]);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            pendingTargets.add(target);
            PicassoHolder.getPicasso(this).load(texture.getPicassoTextureUri()).into(target);
        } else {
            startEnter().setGradientColors(colors[0], colors[1]);
        }
    }

    /**
     * records a Frame change for logging before applying the colors.
     */
    @Override
    public void applyColors(final int[] colors) {
        pendingAction = "Frame";
        applyColor(colors);
    }

    /**
     * clears texture and blur so getCollageEntity saves the color branch; only the first two
     * entries of colors are used.
     */
    public void applyColor(int[] colors) {
        state.texture = null;
        state.isBlur = false;
        startEnter().setColorsAndClearTextures(colors[0], colors[1]);
    }

    @Override
    public float getOuterBorder() {
        return state.outerPadding;
    }

    /**
     * each of these plain setters stores the percentage in state and then hands it to
     * piecesLayout; the overriding setOuterBorder, setInnerBorder and setBorderRadius also record
     * an Adjust change, while applyCollage calls the plain setters so restoring logs nothing.
     */
    public void setOuterPadding(float percent) {
        state.outerPadding = percent;
        piecesLayout.setOuterPaddingPercent(percent);
    }

    @Override
    public float getInnerBorder() {
        return state.innerPadding;
    }

    @Override
    public void setInnerBorder(float percent) {
        pendingAction = "Adjust";
        setInnerPadding(percent);
    }

    public void setInnerPadding(float percent) {
        state.innerPadding = percent;
        piecesLayout.setInnerPaddingPercent(percent);
    }

    @Override
    public float getBorderRadius() {
        return state.radius;
    }

    @Override
    public void setBorderRadius(float percent) {
        pendingAction = "Adjust";
        setRadius(percent);
    }

    public void setRadius(float percent) {
        state.radius = percent;
        piecesLayout.setRadiusPercent(percent);
    }

    @Override
    public void setOuterBorder(float percent) {
        pendingAction = "Adjust";
        setOuterPadding(percent);
    }

    /**
     * finds the selected piece's image among the slot images by reference and loads its bitmap by
     * that index; when nothing matches, including when no piece is selected, it falls back to
     * index 0. Null slots are skipped but still count toward the index.
     */
    @Override
    public Bitmap getPreviewBitmap() {
        int idx = 0;
        for(; idx < state.collageHelper.getImages().size();++idx) {
            ImageEntity entity = state.collageHelper.getImages().get(idx);
            if (entity == null) continue;
            if(entity == getImageEntity()) {
                break;
            }
        }
        if(idx >= state.collageHelper.getImages().size()) {
            return state.pieceStore.loadBitmap(0);
        }
        return state.pieceStore.loadBitmap(idx);
    }

    @Override
    public Uri getSourceUri() {
        return null;
    }

    /**
     * null when no piece is selected, in which case getFilterSelection looks up a null entity.
     */
    @Override
    public ImageEntity getImageEntity() {
        return piecesLayout.getCrownPrince() == null ? null : piecesLayout.getCrownPrince().getImageEntity();
    }

    @Override
    public Pair<Filter2Proxy, Float> getFilterSelection() {
        return state.collageHelper.getFilter(getImageEntity());
    }

    /**
     * bus handler for a new layout with new images. States flagged refresh-needed are ignored,
     * since the delete action posts such a state and then calls updateLayout itself. Otherwise the
     * old images are detached from every filter slot before the new list is installed, all
     * thumbnail and native caches are cleared, and the collage is rebound with no entity, so
     * paddings, background and stickers keep their current values.
     */
    @Subscribe
    public void layoutAdded(LayoutState layoutState) {
        if (layoutState.isRefreshNeeded()) {
            return;
        }
        List<ImageEntity> entities = layoutState.getEntities();
        // the old per-image loaders would keep results for images that are no longer part of the
        // collage.
        blurMap.clear();
        for(int i=0;i<state.collageHelper.slots.length;++i) {
            FilterState filterState = state.collageHelper.slots[i];
            if(filterState != null)filterState.setEntity((ImageEntity) null);
        }
        state.collageHelper.setImages(entities);
        state.pieceStore.clearBitmaps();
        state.pieceStore.scheduleRefresh();
        BitmapNativeManager.getInstance().clearAll();


        state.layout = CollageLayout.create(layoutState.getConfig());

        applyCollage((CollageEntity) null);

        if (layoutFragment != null && layoutFragment.isAdded()) {
            layoutFragment.refreshLayout(state.layout);
        }

        // hidden here; IndexHolder(0) is posted so listeners restart from index 0 for the new
        // images.
        getContentLayout().setVisibility(View.INVISIBLE);
        EventBus.getInstance().post(new IndexHolder(0));
    }


    private List<Fragment> fragments;
    /**
     * like the other tab panels it turns off tap-to-select on pieces, creates its fragment once,
     * swaps it into fragment_container and sets the title; commit is asynchronous, so the fragment
     * is not attached yet when this returns.
     */
    private void showLayoutPanel() {
        piecesLayout.setClickFocused(false);
        if (layoutFragment == null) {
            layoutFragment = new BraveLayoutFragment();
        }
        currentFragment = layoutFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, layoutFragment).commit();
        titleView.setText(AppContext.getString(R.string.bc_layout));
    }

    private void showAdjustPanel() {
        piecesLayout.setClickFocused(false);
        if (adjustFragment == null) {
            adjustFragment = new BorderFragment();
        }
        currentFragment = adjustFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, adjustFragment).commit();
        titleView.setText(AppContext.getString(R.string.bc_adjust));
    }

    private void showFramePanel() {
        piecesLayout.setClickFocused(false);
        if (frameFragment == null) {
            frameFragment = new BackgroundFragment();
        }
        currentFragment = frameFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, frameFragment).commit();
        titleView.setText(AppContext.getString(R.string.bc_frame));
    }

    /**
     * unlike the other tab panels it leaves piece selection on, so tapping another piece retargets
     * the filter. When the filter fragment is already current it is refreshed in place instead of
     * replaced; onItemSelected sets filterFragment to null, which forces a new instance after an
     * image is replaced.
     */
    private void showFilterPanel() {
        if (filterFragment == null)
            filterFragment = FilterFragment.newInstance();
        if (currentFragment == filterFragment) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filterFragment.refresh(null);
                }
            });
        } else {
            currentFragment = filterFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, filterFragment).commit();
        }
        titleView.setText(AppContext.getString(R.string.bc_filter));
    }

    private void showStickerPanel() {
        piecesLayout.setClickFocused(false);
        if (stickerFragment == null)
            stickerFragment = new StickerFragment();
        currentFragment = stickerFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, stickerFragment).commit();
        titleView.setText(AppContext.getString(R.string.bc_sticker));
    }

    /**
     * hands the focused text editor to the fragment before it is shown and uses the textlayout
     * container, so the text tools live in textPanel rather than layoutPanel.
     */
    private void showTextPanel() {
        piecesLayout.setClickFocused(false);
        if (textFragment == null) {
            textFragment = new TextStickerFragment();
        }
        textFragment.setEditText(getEditText());

        textFragment.updatePanelForText();
        currentFragment = textFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.textlayout, textFragment).commit();

        titleView.setText(AppContext.getString(R.string.bc_text));
    }

    /**
     * true while keyboardWatcher reports the soft keyboard as shown.
     */
    @Override
    public boolean isEditorActive() {
        return keyboardWatcher.isKeyboardShown();
    }

    /**
     * releases the static focus holder and the static collageMap so neither keeps this activity
     * reachable; a failure while clearing native bitmaps is printed and does not stop the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        StickerFocusHelper.release();
        try {
            BitmapNativeManager.getInstance().clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyboardWatcher = null;
        collageMap = null;
        if (piecesLayout != null)
            piecesLayout.releaseLayout();
        super.onDestroy();
    }

    /**
     * both steps run on the UI thread, the capture first and then the transition for the new
     * intent.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captureTarget();
                runTransition(intent);
            }
        });
    }

    /**
     * the thumbnail loader in state, shared with the fragments so they read the same piece
     * bitmaps.
     */
    @Override
    public ThumbnailLoader getCollageController() {
        return state.pieceStore;
    }

    @Override
    public CollageLayout getCurrentLayout() {
        return state.layout;
    }

    /**
     * opens the add-images screen through the deep-link router, passing the current images and the
     * piece count as the selection.
     */
    @Override
    public void onAddLayout() {
        Uri pickerUri = DeepLinkRouter.buildUri(CollageAddActivity.launcher);
        Bundle bundle = GalleryFragment.createSelectedBundle(state.collageHelper.getImages(), state.layout.getShapeCount());
        DeepLinkRouter.handleUri(this, pickerUri, bundle);
    }

    /**
     * created once with a placeholder value; updateLayout sets the real from and to ratios before
     * each start. Each frame gives the canvas and the preview the same ratio, so a snapshot shown
     * during a margin animation keeps the canvas shape.
     */
    private ValueAnimator getRatioAnimator() {
        if (ratioAnimator == null) {
            ratioAnimator = ValueAnimator.ofFloat(1.0F);
            ratioAnimator.setDuration(300);
            ratioAnimator.setInterpolator(interpolator);
            ratioAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    setRatio(ratio);
                }
            });
        }

        return ratioAnimator;
    }

    /**
     * bus handler that passes transition bounds on to applyBounds.
     */
    @Subscribe
    public void notifyTarget(TransitionBounds bounds) {
        applyBounds(bounds);
    }

    /**
     * records a Layout change only when the id differs, so picking the current layout again does
     * nothing.
     */
    @Override
    public void applyLayout(CollageLayout layoutInfo) {
        if (!layoutInfo.getLayoutId().equals(state.layout.getLayoutId())) {
            pendingAction = "Layout";
            updateLayout(layoutInfo);
        }
    }

    /**
     * returns at once for the same layout id. When the aspect ratio changes, the new layout is set
     * first and the ratio then animates over 300 ms, e.g. from 1.0 to 0.75; with an equal ratio
     * the pieces are only relaid out and redrawn. The layout fragment is refreshed only while
     * attached, and a LabelHolder with the new id is posted either way.
     */
    @Override
    public void updateLayout(CollageLayout layoutInfo) {
        if (layoutInfo.getLayoutId().equals(state.layout.getLayoutId())) return;

        if (state.layout.getAspectRatio() != layoutInfo.getAspectRatio()) {
            getRatioAnimator().setFloatValues(state.layout.getAspectRatio(), layoutInfo.getAspectRatio());
            state.layout = layoutInfo;
            piecesLayout.setLayoutInfo(state.layout);
            getRatioAnimator().start();
        } else {
            state.layout = layoutInfo;
            piecesLayout.setLayoutInfo(state.layout);
            piecesLayout.requestLayout();
            piecesLayout.invalidate();
        }

        if (layoutFragment != null && layoutFragment.isAdded())
            layoutFragment.refreshLayout(state.layout);

        EventBus.getInstance().post(new LabelHolder(layoutInfo.getLayoutId()));
    }

    /**
     * ignores a null bitmap or a finishing activity; when no matching piece view is found the
     * bitmap is dropped.
     */
    public void setCrownBitmap(ImageEntity entity, Bitmap bitmap) {
        if (bitmap == null || isFinishing()) return;
        PrinceView layoutView = crownMode ? piecesLayout.findViewByEntity(entity)
                : piecesLayout.findShownViewByEntity(entity);
        if (layoutView != null) {
            layoutView.setBitmap(bitmap);
        }
    }

    /**
     * putSerializable needs a Serializable list, so an ArrayList is passed on as it is and any
     * other list is copied. The layout id is optional; parseIntent picks a layout by image count
     * when it is missing.
     */
    public static Bundle buildEditorBundle(List<ImageEntity> entities, String layout, View view) {
        Bundle bundle = new Bundle();
        ArrayList<ImageEntity> arrayList;
        if(entities instanceof ArrayList) {
            arrayList = (ArrayList<ImageEntity>)entities;
        } else {
            arrayList = new ArrayList<>(entities);
        }
        bundle.putSerializable("bc_imagelist", arrayList);
        if (layout != null) {
            bundle.putString("bc_layout", layout);
        }
        putViewTransition(bundle, view);
        return bundle;
    }

    /**
     * parseIntent checks bc_template before bc_imagelist, so a template bundle wins over an image
     * list.
     */
    public static Bundle buildTemplateBundle(CollageEntity template, View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bc_template", template);
        putViewTransition(bundle, view);
        return bundle;
    }

    /**
     * routes the collageeditor deep-link host to this activity, with the caller's bundle copied
     * into the intent extras.
     */
    public static final DeepLinkRouter.DeepLinkTarget launcher = new DeepLinkRouter.DeepLinkTarget() {
        @Override
        public void open(Activity context, Uri uri, Bundle bundle) {
            Intent intent = new Intent(context, BraveCollageActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @Override
        public String getHost() {
            return "collageeditor";
        }
    };

    /**
     * static map created in snapshotTarget and set to null in onDestroy, so it is null before the
     * editor starts and after it is destroyed.
     */
    public static Map<ImageEntity, NamedFilter> collageMap;


    /**
     * returns null for a null piece; otherwise returns the piece's floating view, adding a hidden
     * one to collageRoot the first time. The view stays in collageRoot until a flight ends without
     * being cancelled.
     */
    public ImageView getCrownImageView(PrinceView view) {
        if (view == null) return null;
        ImageView imageView = princeImageViews.get(view);
        if (imageView == null) {
            imageView = new ImageView(this);
            collageRoot.addView(imageView);
            imageView.setVisibility(View.GONE);
            princeImageViews.put(view, imageView);
        }

        return imageView;
    }

    /**
     * returns null when princeAnimators holds no entry for the key.
     */
    @Nullable
    public ValueAnimator getCrownAnimator(ImageEntity entity) {
        return princeAnimators.get(entity);
    }

    /**
     * flies the picked image from its gallery cell to the selected piece's target rect. A running
     * flight for that piece is cancelled first, the image is loaded into the floating view at a
     * size fitted into 500×500, and the 400 ms animator starts only once Picasso reports success;
     * on error nothing moves. Each frame interpolates size and position, e.g. a width going from
     * 200 to 600 is 400 at fraction 0.5, and maps the point into collageRoot with offsetToParent.
     */
    public void animateCrownTo(final ImageEntity entity, final Point from, final int fromWidth, final int fromHeight, final Point to, final int toWidth, final int toHeight) {
        final PrinceView prince = piecesLayout.getCrownPrince();
        ValueAnimator lastAnimator = princeAnimators.get(prince);
        if (lastAnimator != null) lastAnimator.cancel();
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0F);
        final ImageView crownView = getCrownImageView(piecesLayout.getCrownPrince());
        crownView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int[] size = ImageSizeUtils.getFitSize(entity, new int[]{500, 500});
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) crownView.getLayoutParams();
                int width = (int) GeometryUtils.lerp(fromWidth, toWidth, fraction);
                int height = (int) GeometryUtils.lerp(fromHeight, toHeight, fraction);
                layoutParams.width = width;
                layoutParams.height = height;
                crownView.setLayoutParams(layoutParams);
                int x = (int) GeometryUtils.lerp(from.x, to.x, fraction);
                int y = (int) GeometryUtils.lerp(from.y, to.y, fraction);
                // when offsetToParent returns null the frame keeps the previous translation and
                // only the size changes.
                Point location = offsetToParent(new Point(x, y), crownView);
                if (location != null) {
                    crownView.setTranslationX(location.x);
                    crownView.setTranslationY(location.y);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel; this flag tells the end
            // callback the flight was cancelled, so the floating view and its map entry are kept
            // for the flight that replaces it, and it is then reset.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

                // the animator is registered only here, when it starts, so a flight still waiting
                // for its image is not found and cancelled by the next call.
                princeAnimators.put(prince, animator);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) crownView.getLayoutParams();
                layoutParams.width = fromWidth;
                layoutParams.height = fromHeight;
                crownView.setLayoutParams(layoutParams);
                Point location = offsetToParent(from, crownView);
                // the view is brought to the front and made visible only when the start point
                // could be mapped into the parent.
                if (location != null) {
                    crownView.setTranslationX(location.x);
                    crownView.setTranslationY(location.y);
                    crownView.bringToFront();
                    crownView.setVisibility(View.VISIBLE);
                }
            }

            // the view is hidden in both cases; only a normal finish removes it from collageRoot
            // and clears its entry so the next flight builds a new view.
            @Override
            public void onAnimationEnd(Animator animation) {
                crownView.setVisibility(View.GONE);
                if (!cancelled) {
                    collageRoot.removeView(crownView);
                    princeImageViews.put(prince, null);
                }
                cancelled = false;
                princeAnimators.put(prince, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // loaded with Picasso.with rather than PicassoHolder; Picasso sets the image into
        // crownView before onSuccess runs, so the flight starts with the picture already in place.
        Picasso picasso = Picasso.with(this);
        picasso.load(entity.getFile()).resize(size[0], size[1])
                .into(crownView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        animator.start();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * called when the gallery picks a replacement. With a source view and a selected piece that
     * has a target rect, the image flies from the cell's screen location to the rect's top-left,
     * offset by the piece's screen location and truncated to ints. The image is then bound to the
     * piece, caches are cleared so thumbnails are rebuilt, and filterFragment is dropped so the
     * next filter panel is built fresh.
     */
    @Override
    public void onItemSelected(boolean newSelected, View view, ImageEntity entity) {
        if (view != null) {
            Point point = getScreenLocation(view);
            int width = view.getWidth();
            int height = view.getHeight();
            PrinceView princeView = piecesLayout.getCrownPrince();
            if(princeView != null && princeView.getRectTarget() != null) {
                RectF rect = princeView.getRectTarget();
                Point ovalPos = getScreenLocation(princeView);
                ovalPos.offset((int) rect.left, (int) rect.top);
                animateCrownTo(entity, point, width, height, ovalPos, (int) rect.width(), (int) rect.height());
            }
        }
        bindCrown(piecesLayout.getCrownPrince(), entity);
        state.pieceStore.clearBitmaps();
        state.pieceStore.scheduleRefresh();
        BitmapNativeManager.getInstance().clearAll();
        filterFragment = null;
    }

    public GalleryFragment galleryFragment;

    /**
     * shows the replace bar, then creates a single-pick gallery once. When no controller exists
     * yet, a single-image collector is seeded with the selected piece's image and its limit is
     * passed to the fragment before a new controller links them; an existing controller is only
     * pointed at the new fragment.
     */
    public void showGallery() {
        replaceBar.setVisibility(View.VISIBLE);
        if (galleryFragment == null) {
            galleryFragment = GalleryFragment.newInstance(1);
            if (galleryController != null) {
                galleryController.setListener(galleryFragment);
            } else {
                ImageCollector collector = ImageCollectorFactory.createSingle(this);
                if (piecesLayout.getCrownPrince() != null) {
                    List<ImageEntity> list = new ArrayList<>();
                    list.add(piecesLayout.getCrownPrince().getImageEntity());
                    collector.setImages(list);
                    galleryFragment.onCountChanged(collector.getLimit());
                }
                galleryController = new CameraCaptureHelper(this, galleryFragment, collector);
            }

        }

        currentFragment = galleryFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_gallery_container, galleryFragment).commit();
    }

    @Override
    public CameraCaptureHelper getController() {
        return galleryController;
    }

    /**
     * snapshots the editor into a CollageEntity. Blur mode saves only the blur progress, otherwise
     * texture and colors are saved. Stickers are read in child order with one counter numbering
     * both kinds, so children [sticker, text, sticker] get weights 0, 1, 2, and applyCollage uses
     * these weights to rebuild the same stacking.
     */
    public CollageEntity getCollageEntity() {
        CollageEntity collageEntity = new CollageEntity();
        collageEntity.setPrinceEntities(piecesLayout.collectPrinceEntities());

        collageEntity.setLayout(state.layout);
        if (state.isBlur) {
            collageEntity.setBlur(true);
            collageEntity.setBgBlurProgress(state.blurProgress);
        } else {
            collageEntity.setTextureEntity(state.texture);
            collageEntity.setBgColor(state.bgColors);
        }
        collageEntity.setInnerPaddingSpace(state.innerPadding);
        collageEntity.setOuterPaddingSpace(state.outerPadding);
        collageEntity.setRadius(state.radius);

        ArrayList<StickerEntity> stickerEntities = new ArrayList<>();
        ArrayList<TextStickerEntity> textStickerEntities = new ArrayList<>();
        int order = 0;
        for (int i = 0; i < stickerLayout.getChildCount(); ++i) {
            View view = stickerLayout.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                StickerEntity stickerEntity = stickerView.toEntity();
                stickerEntity.setWeight(order++);
                stickerEntities.add(stickerEntity);
            } else if (view instanceof FocusStickerComponent) {
                FocusStickerComponent component = (FocusStickerComponent) view;
                TextStickerEntity textStickerEntity = component.buildEntity();
                textStickerEntity.setWeight(order++);
                textStickerEntities.add(textStickerEntity);
            }
        }
        collageEntity.setStickerEntities(stickerEntities);
        collageEntity.setTextStickerEntities(textStickerEntities);

        return collageEntity;
    }

    /**
     * the serializable snapshot passed in the bc_template extra and stored as Gson JSON under
     * TEMPLATE; only the layout id is kept, and the layout is looked up again by id through
     * LayoutConfigCache when restoring.
     */
    public static class CollageEntity implements Serializable {
        private List<PrinceEntity> mPrinceEntities;
        /**
         * stays empty until setLayout runs.
         */
        private String mLayoutId = "";
        private TextureEntity mTextureEntity;
        private List<StickerEntity> mStickerEntities;
        private List<TextStickerEntity> mTextStickerEntities;
        private int[] mBgColor;
        /**
         * when true, applyCollage uses the blur progress and ignores texture and colors.
         */
        private boolean isBlur = false;
        private float mBgBlurProgress;
        private float mRadius;
        private float mInnerPaddingSpace;
        private float mOuterPaddingSpace;


        public String getLayout() {
            return mLayoutId;
        }

        /**
         * takes the whole layout but keeps only its id, which getLayout returns.
         */
        public void setLayout(CollageLayout layout) {
            this.mLayoutId = layout.getLayoutId();
        }

        public TextureEntity getTextureEntity() {
            return mTextureEntity;
        }

        public void setTextureEntity(TextureEntity mTextureEntity) {
            this.mTextureEntity = mTextureEntity;
        }

        public List<TextStickerEntity> getTextStickerEntities() {
            return mTextStickerEntities;
        }

        public void setTextStickerEntities(List<TextStickerEntity> mTextStickerEntities) {
            this.mTextStickerEntities = mTextStickerEntities;
        }

        public int[] getBgColor() {
            return mBgColor;
        }

        public void setBgColor(int[] mBgColor) {
            this.mBgColor = mBgColor;
        }

        public boolean isBlur() {
            return isBlur;
        }

        public void setBlur(boolean isBlur) {
            this.isBlur = isBlur;
        }

        public float getBgBlurProgress() {
            return mBgBlurProgress;
        }

        public void setBgBlurProgress(float mBgBlurProgress) {
            this.mBgBlurProgress = mBgBlurProgress;
        }


        public float getRadius() {
            return mRadius;
        }

        public void setRadius(float mRadius) {
            this.mRadius = mRadius;
        }

        public float getInnerPaddingSpace() {
            return mInnerPaddingSpace;
        }

        public void setInnerPaddingSpace(float mInnerPaddingSpace) {
            this.mInnerPaddingSpace = mInnerPaddingSpace;
        }

        public float getOuterPaddingSpace() {
            return mOuterPaddingSpace;
        }

        public void setOuterPaddingSpace(float mOuterPaddingSpace) {
            this.mOuterPaddingSpace = mOuterPaddingSpace;
        }

        public List<PrinceEntity> getPrinceEntities() {
            return mPrinceEntities;
        }

        public void setPrinceEntities(List<PrinceEntity> mPrinceEntities) {
            this.mPrinceEntities = mPrinceEntities;
        }

        public List<StickerEntity> getStickerEntities() {
            return mStickerEntities;
        }

        public void setStickerEntities(List<StickerEntity> mStickerEntities) {
            this.mStickerEntities = mStickerEntities;
        }

    }

    /**
     * 0 before state has been created.
     */
    public int getCrownCount() {
        return (state == null ? 0 : state.layout.getShapeCount());
    }

    @Override
    public void prepareFromIntent() {
        crownMode = false;
    }

    /**
     * builds the keyboard watcher that drives the text panel, then reads the launching intent and
     * applies it. applyCollage uses the views and state.layout, so initData and bindContentLayout
     * must have run first and parseIntent must leave a layout set.
     */
    @Override
    public void snapshotTarget() {
        keyboardWatcher = new KeyboardHeightWatcher(this);
        keyboardWatcher.setListener(new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height, int visible, int total) {
                // keyboard up with a focused text sticker: if the text panel is already showing,
                // it switches to its keyboard page and panel and canvas are lifted by keyboard
                // plus toolbar height; e.g. an 800 px keyboard and a 48 px toolbar give 848, so
                // the panel translates to textPanel.height − 848. Otherwise the text panel is
                // opened.
                if (height > 0 && getEditText() != null) {
                    if (currentFragment == textFragment && currentPanel == textPanel) {
                        if (textFragment.getPanelType() != TextStickerFragment.PANEL_KEYBOARD) {
                            textFragment.showPanel(TextStickerFragment.PANEL_KEYBOARD);
                        }
                        int panelHeight = height + AppContext.getDimensionPixelSize(R.dimen.sticker_text_toolbar_height);
                        animatePanelOut(textPanel, panelHeight);
                        setBottomMargin(panelHeight);
                    } else {
                        showTextPanel();
                        showPanel(textPanel, true);
                    }
                } else {
                    // keyboard down or no text focus: on page 0 the panel keeps the keyboard-based
                    // height, which with height 0 leaves only the toolbar showing; any other page
                    // returns to the full panel height. When the text panel is not showing, a zero
                    // height closes the current panel.
                    if (currentFragment == textFragment && currentPanel == textPanel) {
                        if (textFragment.getPanelType() == 0) {
                            int panelHeight = height + AppContext.getDimensionPixelSize(R.dimen.sticker_text_toolbar_height);
                            animatePanelOut(textPanel, panelHeight);
                            setBottomMargin(panelHeight);
                        } else {
                            animatePanelOut(textPanel, textPanel.height);
                            setBottomMargin(textPanel.height);
                        }
                    } else if (height == 0){
                        hidePanel(true);
                    }
                }
            }
        });
        // made here so the static map exists for the editor's lifetime; onDestroy releases it.
        collageMap = new HashMap<>();
        CollageEntity collage = parseIntent(getIntent());
        applyCollage(collage);
    }

    @Override
    public View getTargetView() {
        return canvasLayout;
    }

    /**
     * keeps a state that already exists, then adds the inflated editor layout to contentLayout.
     */
    @Override
    public void bindContentLayout(ScrollableLayout contentLayout) {
        if(state == null)
            state = new CollageState();
        View view = AppContext.inflateLayout(R.layout.activity_bravecollage, contentLayout, false);
        contentLayout.addView(view);
    }

    /**
     * looks up the views and wraps each bottom panel with its height from dimens; textPanel reuses
     * the gallery height. The panels go into the list in the order showPanel walks them.
     */
    @Override
    protected void initData() {
        backButton = findView(R.id.backbtn);
        saveButton = findView(R.id.bc_save);
        titleView = (TextView) findView(R.id.title_of_titlebar);
        collageRoot = (ViewGroup) findView(R.id.collage_root);
        bottomPanelRecycler = (RecyclerView) findView(R.id.bottom_panel_recycler);
        crownRecycler = (RecyclerView) findView(R.id.bottom_crown_recycler);
        layoutPanel = new Panel(findView(R.id.collage_expandpanel),
                AppContext.getDimensionPixelSize(R.dimen.bc_layout_height));
        framePanel = new Panel(findView(R.id.frameLayout),
                AppContext.getDimensionPixelSize(R.dimen.bc_tab_height));
        crownPanel = new Panel(findView(R.id.crownlayout),
                AppContext.getDimensionPixelSize(R.dimen.bc_crown_height));
        galleryPanel = new Panel(findView(R.id.gallerylayout),
                AppContext.getDimensionPixelSize(R.dimen.bc_gallery_height));
        textPanel = new Panel(findView(R.id.textlayout),
                AppContext.getDimensionPixelSize(R.dimen.bc_gallery_height));
        expandArrow = findView(R.id.collage_expandpanel_arrow);
        spaceLayout = (RelativeLayout) findView(R.id.bc_space_layout);

        backgroundView = (QueenView) findView(R.id.bc_background);
        canvasLayout = (CanvasLayout) findView(R.id.bc_canvas);
        piecesLayout = (EmperorLayout) findView(R.id.bc_pieces);
        stickerLayout = (StickerParentLayout) findView(R.id.bc_stickers);
        panels.add(layoutPanel);
        panels.add(framePanel);
        panels.add(crownPanel);
        panels.add(galleryPanel);
        panels.add(textPanel);
        previewSpace = (RelativeLayout) findView(R.id.bc_space_layout_perview);
        previewRatio = (RatioLayout) findView(R.id.bc_preview_layout);
        previewImage = (ImageView) findView(R.id.bc_preview);
        crownCloseButton = findView(R.id.crownlayout_close);
        replaceBar = findView(R.id.toolbar_replace);
        replaceClose = findView(R.id.replaceclose);
        replaceDone = findView(R.id.replacedone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back returns true without calling super, so the base key handling never runs for it; the
        // editor is left only through confirmExit.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back closes the expanded panel first, otherwise leaves the editor
            if (layoutPanel == currentPanel) {
                hidePanel(true);
            } else {
                confirmExit();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * null unless the focused item is a StickerComponent; its component view is then cast to
     * StickerEditText.
     */
    @Override
    public StickerEditText getEditText() {
        Refreshable refreshable = StickerFocusHelper.focused;
        if (refreshable instanceof StickerComponent) {
            return (StickerEditText) ((StickerComponent) refreshable).getComponentView();
        }
        return null;
    }

    /**
     * drops text focus and closes the panel; a Text change is recorded only with history, so
     * hidePanel logs it right away.
     */
    @Override
    public void onValueChanged(Object value, boolean withHistory) {
        StickerFocusHelper.clearFocus();
        if (withHistory) {
            pendingAction = "Text";
        }
        hidePanel(true);
    }

    /**
     * records a Text change for logging, then adds an empty text sticker.
     */
    public void addTextComponent(Bundle bundle) {
        pendingAction = "Text";
        addTextComponentView(bundle);
    }

    /**
     * runs in a post on stickerLayout. More than 30 children blocks the add with a toast, so at 30
     * one more is still allowed and 31 is the most this path reaches. The new component is focused
     * and registered in StickerFocusHelper before showTextPanel runs, so getEditText there returns
     * it.
     */
    public void addTextComponentView(Bundle bundle) {
        stickerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (stickerLayout.getChildCount() > 30) {
                    showToast("Too much stickers");
                } else {
                    FocusStickerComponent component = FocusStickerComponent.createEmptySticker(activity);
                    component.setFocus(true);
                    StickerFocusHelper.focused = component;
                    stickerLayout.addView(component);
                    showTextPanel();
                    showPanel(textPanel, true);
                }
            }
        });
    }

    /**
     * the watcher made in snapshotTarget listens only while resumed; onPause stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keyboardWatcher.startWatching();
    }

    /**
     * only when state is missing after recreation: the JSON stored under TEMPLATE is parsed, the
     * layout looked up by id, each saved piece's image and filter put back into its slot, caches
     * reset, and the collage reapplied. With nothing stored, state keeps its defaults.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(state == null) {
            state = new CollageState();
            SharedPreferences preferences = AppContext.getSharedPreferences2("BRAVE");
            String stringSaved = preferences.getString("TEMPLATE", "");
            if(!TextUtils.isEmpty(stringSaved)) {
                Gson gson = new Gson();
                CollageEntity collage = gson.fromJson(stringSaved, CollageEntity.class);
                LayoutConfig layoutConfig = LayoutConfigCache.getInstance().findById(collage.getLayout());
                state.layout = CollageLayout.create(layoutConfig);
                for(int idx = 0; idx < collage.getPrinceEntities().size(); ++idx) {
                    PrinceEntity prince = collage.getPrinceEntities().get(idx);
                    state.collageHelper.setEntity(idx,prince.getImage());
                    state.collageHelper.applyFilter(idx, new Pair<>(prince.getFilter(), prince.getFilterProgress()), false);
                }
                state.pieceStore.clearBitmaps();
                state.pieceStore.scheduleRefresh();

                applyCollage(collage);
            }

        }
    }

    /**
     * the collage is written to shared preferences rather than into the bundle; a serialization
     * error is printed and the write skipped.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Gson gson = new Gson();
        try {
            String collageStr = gson.toJson(getCollageEntity());
            SharedPreferences preferences = AppContext.getSharedPreferences2("BRAVE");
            preferences.edit().putString("TEMPLATE", collageStr).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        keyboardWatcher.stopWatching();
        super.onPause();
    }

    /**
     * animates the canvas margin from spaceLayout's current bottom margin to the new value,
     * cancelling a run already in progress before starting.
     */
    private void setBottomMargin(float bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spaceLayout.getLayoutParams();
        getBottomAnimator().setFloatValues(layoutParams.bottomMargin, bottomMargin);
        if (getBottomAnimator().isRunning()) {
            getBottomAnimator().cancel();
        }
        getBottomAnimator().start();
    }

    /**
     * slides a panel so bottomMargin pixels show: the translation is height − bottomMargin, e.g.
     * 600 − 848 = −248, which lifts the panel above its resting position.
     */
    private void animatePanelOut(Panel panel, float bottomMargin) {
        panel.view.animate().translationY(panel.height - bottomMargin)
                .setInterpolator(interpolator).setDuration(300).start();
    }

    /**
     * created once. While it runs only the preview's bottom margin follows the animated value; the
     * real canvas stays hidden behind a snapshot and gets its final margin once, at the end.
     */
    public ValueAnimator getBottomAnimator() {
        if (bottomMarginAnimator == null) {
            bottomMarginAnimator = ValueAnimator.ofFloat(1);
            bottomMarginAnimator.setDuration(300);
            bottomMarginAnimator.setInterpolator(interpolator);
            bottomMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float bottomMargin = (float) bottomMarginAnimator.getAnimatedValue();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) previewSpace.getLayoutParams();
                    layoutParams.bottomMargin = (int) bottomMargin;
                    previewSpace.setLayoutParams(layoutParams);
                }
            });
            bottomMarginAnimator.addListener(new Animator.AnimatorListener() {
                boolean cancelled = false;
                // takes a snapshot of the canvas for the preview. The drawing cache is rebuilt
                // under a lock on ImageScerActivity.class and copied to RGB_565; when the cache is
                // missing or recycled, the canvas is drawn by hand into a new bitmap at its scroll
                // offset, with drawing errors printed. The canvas is then made fully transparent
                // so only the preview moves.
                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                    synchronized (ImageScerActivity.class) {
                        canvasLayout.destroyDrawingCache();
                        canvasLayout.buildDrawingCache();
                    }

                    // show a snapshot of the canvas while the margin animates
                    Bitmap bitmap = canvasLayout.getDrawingCache();
                    if(bitmap == null || bitmap.isRecycled()) {
                        bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.translate(-canvasLayout.getScrollX(), -canvasLayout.getScrollY());

                        try {
                            canvasLayout.draw(canvas);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else
                        bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                    previewImage.setImageBitmap(bitmap);
                    previewSpace.setVisibility(View.VISIBLE);
                    canvasLayout.setAlpha(0);
                }

                // applies the final margin to the real canvas, shows it again and clears the
                // preview. With the keyboard up, the text panel showing and a text sticker
                // focused, the sticker's view is put back at translationY 0 and full alpha, except
                // when this end follows a cancel, which only resets the flag.
                @Override
                public void onAnimationEnd(Animator animation) {
                    float bottomMargin = (float) bottomMarginAnimator.getAnimatedValue();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spaceLayout.getLayoutParams();
                    layoutParams.bottomMargin = (int) bottomMargin;
                    spaceLayout.setLayoutParams(layoutParams);
                    canvasLayout.setAlpha(1);
                    previewSpace.setVisibility(View.GONE);
                    previewImage.setImageDrawable(null);
                    if (keyboardWatcher != null && keyboardWatcher.isKeyboardShown() &&
                            currentFragment instanceof TextStickerFragment && currentPanel == textPanel
                            && StickerFocusHelper.focused instanceof FocusStickerComponent) {
                        if (cancelled) cancelled = false;
                        else {
                            ((FocusStickerComponent) StickerFocusHelper.focused).getComponentView().setTranslationY(0);
                            ((FocusStickerComponent) StickerFocusHelper.focused).getComponentView().setAlpha(1);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        return bottomMarginAnimator;
    }

    /**
     * closes whatever panel is open: hides the replace bar, logs a pending change once, turns
     * tap-to-select back on, and shows the selected piece's actions when a piece is ready,
     * otherwise the frame panel.
     */
    private void hidePanel(boolean animated) {
        replaceBar.setVisibility(View.GONE);
        // read and clear happen under one lock, so a pending change is logged once even when
        // another path holding the same lock reads it too.
        synchronized (AnalyticsTracker.class) {
            if(!TextUtils.isEmpty(pendingAction)) {
                String action = pendingAction;
                pendingAction = null;
                getDataManager().logEventFrom("collageSaveItem",action);
            }
        }
        piecesLayout.setClickFocused(true);
        if (piecesLayout.isCrownReady()) {
            showPanel(crownPanel, animated);
        } else {
            showPanel(framePanel, animated);
        }
    }

    /**
     * like showPanel, but the chosen panel shows only bottomMargin pixels instead of its full
     * height; it is used for the text panel sized to toolbar plus keyboard. It returns at once
     * when the panel is already current.
     */
    private void showPanelAt(Panel panel, boolean animated, float bottomMargin) {
        if (panel == null || currentPanel == panel) return;
        previousPanel = currentPanel;
        currentPanel = panel;
        if (currentPanel != layoutPanel) {
            titleView.setText(AppContext.getString(R.string.title_edit_collage));
        }

        if (!animated) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spaceLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) bottomMargin;
            spaceLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spaceLayout.getLayoutParams();
            getBottomAnimator().setFloatValues(layoutParams.bottomMargin, bottomMargin);
            if (getBottomAnimator().isRunning()) {
                getBottomAnimator().cancel();
            }
            getBottomAnimator().start();
        }

        for (Panel entry : panels) {
            if (entry.view.equals(panel.view)) {
                if (animated) {
                    entry.view.animate().translationY(panel.height - bottomMargin).setInterpolator(interpolator).setDuration(300).start();
                } else {
                    entry.view.setTranslationY(panel.height - bottomMargin);
                }
            } else {
                if (animated) {
                    entry.view.animate().translationY(entry.height).setInterpolator(interpolator).setDuration(300).start();
                } else {
                    entry.view.setTranslationY(entry.height);
                }
            }
        }
    }

    /**
     * makes panel current and slides it to translationY 0 while every other panel moves down by
     * its own height, out of view; the canvas margin becomes the panel height. It returns at once
     * for a null or already current panel, and the non-animated form sets margin and translations
     * immediately.
     */
    private void showPanel(Panel panel, boolean animated) {
        if (panel == null || currentPanel == panel) return;
        previousPanel = currentPanel;
        currentPanel = panel;
        if (currentPanel != layoutPanel) {
            titleView.setText(AppContext.getString(R.string.title_edit_collage));
        }

        if (!animated) {
            float bottomMargin = panel.height;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spaceLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) bottomMargin;
            spaceLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spaceLayout.getLayoutParams();
            getBottomAnimator().setFloatValues(layoutParams.bottomMargin, panel.height);
            if (getBottomAnimator().isRunning()) {
                getBottomAnimator().cancel();
            }
            getBottomAnimator().start();
        }

        for (Panel entry : panels) {
            if (entry.view.equals(panel.view)) {
                if (animated) {
                    entry.view.animate().translationY(0).setInterpolator(interpolator).setDuration(300).start();
                } else {
                    entry.view.setTranslationY(0);
                }
            } else {
                if (animated) {
                    entry.view.animate().translationY(entry.height).setInterpolator(interpolator).setDuration(300).start();
                } else {
                    entry.view.setTranslationY(entry.height);
                }
            }
        }
    }

    /**
     * wires the tab bar (horizontal list), the selected-piece actions (5-column grid), the close
     * buttons, the piece selection listener and save, then logs entry to the editor and shows the
     * frame panel without animation.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        bottomPanelRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.HORIZONTAL, false));
        bottomPanelRecycler.setAdapter(new TabAdapter());
        crownRecycler.setLayoutManager(new WrapContentGridLayoutManager(this, 5));
        crownRecycler.setAdapter(new CrownAdapter());
        expandArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                hidePanel(true);
            }
        });
        replaceDone.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                hidePanel(true);
            }
        });

        replaceClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                hidePanel(true);
            }
        });

        // tapping empty space, the title or the close button clears the piece selection and text
        // focus before closing the panel.
        View.OnClickListener hideClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                piecesLayout.clearCrown();
                StickerFocusHelper.clearFocus();
                hidePanel(true);
            }
        };
        spaceLayout.setOnClickListener(hideClickListener);
        titleView.setOnClickListener(hideClickListener);
        crownCloseButton.setOnClickListener(hideClickListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               confirmExit();
            }
        });
        piecesLayout.setCrownListener(new EmperorLayout.CrownListener() {
            // on piece selection: with the filter panel open the filter is retargeted; with the
            // gallery open the collector is pointed at the new piece with a limit of 1; a piece
            // with no usable bitmap opens the gallery to fill it; otherwise the piece's actions
            // show and a pending change is logged. Sticker focus is released in every case.
            @Override
            public void onSelected(PrinceView view) {
                view.invalidate();
                if(currentFragment == filterFragment && currentPanel == layoutPanel) {
                    showFilterPanel();
                } else if(currentFragment == galleryFragment && currentPanel == galleryPanel) {
                    List<ImageEntity> list = new ArrayList<>();
                    list.add(piecesLayout.getCrownPrince().getImageEntity());
                    getController().getCollector().setImages(list);
                    galleryFragment.onCountChanged(1);
                } else if (view.getBitmap() == null || view.getBitmap().isRecycled()) {
                    showGallery();
                    showPanel(galleryPanel, true);
                } else {
                    showPanel(crownPanel, true);
                    synchronized (AnalyticsTracker.class) {
                        if(!TextUtils.isEmpty(pendingAction)) {
                            String action = pendingAction;
                            pendingAction = null;
                            getDataManager().logEventFrom("collageSaveItem",action);
                        }
                    }
                }
                StickerFocusHelper.release();
            }

            // with the filter panel open, a cleared selection refreshes the filter panel;
            // otherwise the panel closes.
            @Override
            public void onCleared() {
                if(currentFragment == filterFragment && currentPanel == layoutPanel) {
                    showFilterPanel();
                } else {
                    hidePanel(true);
                }
            }
        });

        // drops text focus and resets the selection, stores the collage JSON, then after 150 ms
        // opens the saver with pieces, background, paddings, ratio and stickers. Blur mode sends
        // only the blur keys; otherwise colors are sent, and the texture only when one is set.
        saveButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                Refreshable refreshable = StickerFocusHelper.focused;
                if (refreshable != null) {
                    View view2 = (View) refreshable;
                    if (view2 instanceof FocusStickerComponent) {
                        FocusStickerComponent component = (FocusStickerComponent) view2;
                        component.setFocus(false);
                    }
                    StickerFocusHelper.clearFocus();
                }
                //先保存模版
                piecesLayout.resetCrown();
                Gson gson = new Gson();
                try {
                    String collageStr = gson.toJson(getCollageEntity());
                    SharedPreferences preferences = AppContext.getSharedPreferences2("BRAVE");
                    preferences.edit().putString("TEMPLATE", collageStr).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        putViewTransition(bundle, canvasLayout);
                        bundle.putSerializable("c_layout", piecesLayout.collectPrinceEntities());
                        if (state.isBlur) {
                            bundle.putBoolean("c_isblur", true);
                            bundle.putFloat("c_blurprogress", state.blurProgress);
                        } else {
                            if (state.texture != null) {
                                bundle.putSerializable("c_texture", state.texture);
                            }
                            bundle.putIntArray("c_bgcolors", state.bgColors);
                        }
                        bundle.putFloat("c_innerp", piecesLayout.getInnerPaddingPercent());
                        bundle.putFloat("c_outerp", piecesLayout.getOuterPaddingPercent());
                        bundle.putFloat("c_ratio", canvasLayout.getRatio());
                        bundle.putString("saver_action", CollageExporter.fileAuthority);
                        bundle.putSerializable("c_stickers", stickerLayout.getStickerEntities());
                        Uri uri = DeepLinkRouter.buildUri(SaverActivity.activityLauncher);
                        DeepLinkRouter.handleUri(BraveCollageActivity.this, uri, bundle);
                    }
                }, 150);
            }
        });

        getDataManager().logEventFrom("enterEditor", "Collage");
        showPanel(framePanel, false);
    }

    /**
     * marks saving before the base finish so placeBlock writes the restore image, and stores the
     * collage JSON first; a serialization error is printed and does not stop finishing.
     */
    @Override
    public void finish() {
        saving = true;
        Gson gson = new Gson();
        try {
            String collageStr = gson.toJson(getCollageEntity());
            SharedPreferences preferences = AppContext.getSharedPreferences2("BRAVE");
            preferences.edit().putString("TEMPLATE", collageStr).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * after the base handling, and only while saving with a usable bitmap, an ARGB_8888 copy is
     * written on a new thread as temp.jpg at JPEG quality 100 in the restore folder, and a
     * CollageSavedEvent carrying the copy is posted. When the file cannot be opened, no event is
     * posted.
     */
    @Override
    public void placeBlock(final Point position, Point adjustment, final Bitmap cropped) {
        super.placeBlock(position, adjustment, cropped);
        if(saving && cropped != null && !cropped.isRecycled()) {
            final Bitmap copy = cropped.copy(Bitmap.Config.ARGB_8888, false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File restoreDirectory = new File(FileManager.getInstance().getRestoreImagesDir());
                        // mkdir creates only the last folder level, so the parent of the restore
                        // folder has to exist already.
                        if (!restoreDirectory.exists())
                            restoreDirectory.mkdir();
                        File restoreFile = new File(FileManager.getInstance().getRestoreImagesDir(), "temp.jpg");
                        FileOutputStream out = new FileOutputStream(restoreFile);
                        try {
                            copy.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } finally {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        EventBus.getInstance().post(new CollageSavedEvent(copy));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }

    }

    /**
     * bus handler that clears the canvas needs-save flag, so a later confirmExit leaves without
     * the dialog.
     */
    @Subscribe
    public void noNeedSave(Placeholder placeholder) {
        canvasLayout.setNeedSave(false);
    }

    private boolean hasTemplate(Bundle bundle) {
        return bundle.getSerializable("bc_template") != null;
    }

    /**
     * fills state from the launch intent and returns a collage only for a template. The two share
     * actions leave state untouched. A template gets its layout by id and each saved image and
     * filter back into its slot. An image list fills the slots in order and takes the layout named
     * in bc_layout or, when that is empty, one with as many shapes as images; it returns null so
     * the CollageState defaults apply.
     */
    private CollageEntity parseIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        String type = intent.getType();
        boolean isImage = type != null && type.startsWith("image/");
        if (Intent.ACTION_SEND.equals(action) && isImage) {

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && isImage) {

        } else if (hasTemplate(bundle)) {
            CollageEntity collage = (CollageEntity) bundle.getSerializable("bc_template");
            LayoutConfig layoutConfig = LayoutConfigCache.getInstance().findById(collage.getLayout());
            state.layout = CollageLayout.create(layoutConfig);
            for(int idx = 0; idx < collage.getPrinceEntities().size(); ++idx) {
                PrinceEntity prince = collage.getPrinceEntities().get(idx);
                state.collageHelper.setEntity(idx,prince.getImage());
                state.collageHelper.applyFilter(idx, new Pair<>(prince.getFilter(), prince.getFilterProgress()), false);
            }
            state.pieceStore.clearBitmaps();
            state.pieceStore.scheduleRefresh();
            BitmapNativeManager.getInstance().clearAll();
            return collage;
        } else {
            List<ImageEntity> entities = new ArrayList<>();
            entities = (List<ImageEntity>) bundle.getSerializable("bc_imagelist");
            for(int idx = 0; idx < entities.size(); ++idx) {
                state.collageHelper.setEntity(idx, entities.get(idx));
            }
            state.pieceStore.clearBitmaps();
            state.pieceStore.scheduleRefresh();
            BitmapNativeManager.getInstance().clearAll();

            String layout = bundle.getString("bc_layout", "");
            if (layout.isEmpty()) {
                LayoutConfig config = LayoutConfigCache.getInstance().findByShapeCount(entities.size());
                state.layout = CollageLayout.create(config);
            } else {
                LayoutConfig config = LayoutConfigCache.getInstance().findById(layout);
                state.layout = CollageLayout.create(config);
            }
        }

        return null;
    }

    /**
     * canvas and preview always receive the same ratio, so the snapshot lines up with the real
     * canvas.
     */
    private void setRatio(float ratio) {
        canvasLayout.setRatio(ratio);
        previewRatio.setRatio(ratio);
    }

    /**
     * binds state.layout and the collage to the pieces. Each shape reads its slot: a slot with a
     * filter gets its filter, its image and a filtered thumbnail request on the image's loader,
     * while the others load plainly through bindCrown. With a collage, paddings, radius,
     * background and stickers are restored; with null they keep their current values. The piece
     * list must hold at least shapeCount views.
     */
    private void applyCollage(CollageEntity collage) {
        canvasLayout.setRatio(state.layout.getAspectRatio());
        previewRatio.setRatio(state.layout.getAspectRatio());
        piecesLayout.bindLayout(state.layout, collage);

        for (int i = 0; i < state.layout.getShapeCount(); ++i) {
            PrinceView view = piecesLayout.getPrinceList().get(i);
            ImageEntity entity = state.collageHelper.getEntity(i);
            Pair<Filter2Proxy, Float> filterPair = state.collageHelper.getFilter(i);
            if (filterPair != null && filterPair.first != null) {
                view.setFilterInfo(filterPair.first, filterPair.second);
                view.setImageEntity(entity);
                getBlurTask(entity).setRequest(new ThumbnailLoadTask(this,
                        new FilterParams(entity, filterPair.first, filterPair.second)));
            } else {
                bindCrown(view, entity);
            }
        }
        if(collage != null) {
            setInnerPadding(collage.getInnerPaddingSpace());
            setOuterPadding(collage.getOuterPaddingSpace());
            setRadius(collage.getRadius());
            if (collage.isBlur()) {
                setBlurProgress(collage.getBgBlurProgress());
            } else {
                setTexture(collage.getTextureEntity(), collage.getBgColor());
            }
            if (collage.getStickerEntities() == null) {
                collage.setStickerEntities(new ArrayList<StickerEntity>());
            }
            if (collage.getTextStickerEntities() == null) {
                collage.setTextStickerEntities(new ArrayList<TextStickerEntity>());
            }
            List<StickerEntity> stickerEntities = new ArrayList<>(collage.getStickerEntities());
            List<TextStickerEntity> textStickerEntities = new ArrayList<>(collage.getTextStickerEntities());
            int total = stickerEntities.size() + textStickerEntities.size();

            // re-add both sticker kinds merged by their saved weight
            int stickerOrder = 0;
            int textOrder = 0;
            // merges the two lists by saved weight: the smaller weight goes first, a tie goes to
            // the text sticker, and an exhausted list counts as Integer.MAX_VALUE. For stickers
            // weighted [0, 2] and texts [1] the order is sticker 0, text 1, sticker 2.
            for (int i = 0; i < total; ++i) {
                int stickerWeight = stickerOrder >= stickerEntities.size() ?
                        Integer.MAX_VALUE : stickerEntities.get(stickerOrder).getWeight();
                int textWeight = textOrder >= textStickerEntities.size() ?
                        Integer.MAX_VALUE : textStickerEntities.get(textOrder).getWeight();
                if (textWeight > stickerWeight) {
                    addStickerView(stickerEntities.get(stickerOrder++), false);
                } else {
                    addTextSticker(textStickerEntities.get(textOrder++));
                }
            }
        }
        canvasLayout.requestLayout();
        piecesLayout.requestLayout();
        piecesLayout.invalidate();
    }

    /**
     * with a new image, the piece's old image is replaced in its slot (found with equals) and set
     * on the view; with null, the view's current image is reloaded, which is how removing a filter
     * shows the plain image. Loading uses the same pixel budget as applyBlur, and onlyScaleDown
     * keeps small images from being enlarged.
     */
    private void bindCrown(PrinceView view, ImageEntity entity) {
        if (view == null) return;
        if (entity != null) {
            ImageEntity lastEntity = view.getImageEntity();
            if (lastEntity != null) {
                int idx = -1;
                for(int i = 0; i < state.collageHelper.getImages().size();++i) {
                    if(lastEntity.equals(state.collageHelper.getImages().get(i))) {
                        idx = i;
                        break;
                    }
                }
                state.collageHelper.setEntity(idx, entity);
            }
            view.setImageEntity(entity);
        } else {
            entity = view.getImageEntity();
        }
        if (entity != null) {
            int [] size = ImageSizeUtils.limitPixelBudget(
                    ImageSizeUtils.getFitSizeForScreen(getWindowManager(), entity.getWidth(), entity.getHeight()),
                    (PotoApplication.isLegacyDevice() ? 0.05f/2f : 0.05f) * (float) Math.sqrt(1f / state.layout.getShapeCount()));
            PicassoHolder.getPicasso(activity).load(entity.getFile()).resize(size[0], size[1]).onlyScaleDown().into(view);
        }
    }

    /**
     * records a Filter change, while onFilterChanging alone serves live previews without logging.
     */
    @Override
    public void onFilterChanged(ImageEntity entity, Filter2Proxy filter, float progress) {
        pendingAction = "Filter";
        onFilterChanging(entity, filter, progress);
    }

    /**
     * a null entity applies the filter to every shown piece and stores it for all slots; otherwise
     * only that image's slot and shown view change. A null filter reloads the plain image through
     * bindCrown; any other filter queues a filtered thumbnail on the image's loader.
     */
    @Override
    public void onFilterChanging(ImageEntity entity, final Filter2Proxy filter, final float progress) {
        final Pair<Filter2Proxy, Float> filterPair = new Pair<>(filter, progress);
        if (entity == null) {
            state.collageHelper.setFilter(filterPair);
            for (final PrinceView view : piecesLayout.getPrinceList()) {
                if (view == null || !view.isImageShown()) continue;
                view.setFilterInfo(filter, progress);
                if (filter == null) {
                    bindCrown(view, null);
                } else {
                    getBlurTask(view.getImageEntity()).setRequest(new ThumbnailLoadTask(this,
                            new FilterParams(view.getImageEntity(), filter, progress)));
                }
            }
        } else {
            state.collageHelper.applyFilter(entity, filterPair, false);
            final PrinceView view = piecesLayout.findShownViewByEntity(entity);
            if (view != null) {
                view.setFilterInfo(filter, progress);
                if (filter == null) {
                    bindCrown(view, null);
                } else {
                    getBlurTask(entity).setRequest(new ThumbnailLoadTask(this,
                            new FilterParams(entity, filter, progress)));
                }
            }
        }
    }

    /**
     * ignores a null selection; otherwise records a Sticker change and adds the sticker.
     */
    @Override
    public void onStickerSelected(StickerImageInfoBundle bundle) {
        if (bundle != null) {
            pendingAction = "Sticker";
            addSticker(bundle);
        }
    }

    /**
     * puts each new sticker in the next cell of a 3×3 grid at a random spot inside the cell,
     * scales that to two thirds and shifts it by −0.33. The index is raised before use, so the
     * first sticker uses cell 1: x index 0 and y index 1, giving x in [−0.33, −0.11) and y in
     * [−0.11, 0.11).
     */
    public void addSticker(StickerImageInfoBundle item) {
        if (item == null) return;
        // cycle new stickers through a 3x3 grid with a random offset inside each cell
        stickerIndex++;
        stickerIndex %= 9;
        int indexX = stickerIndex / 3;
        int indexY = stickerIndex % 3;
        double x = indexX * 1f / 3f + Math.random() / 3.;
        double y = indexY * 1f / 3f + Math.random() / 3.;
        x = x * 2 / 3;
        y = y * 2 / 3;
        addStickerView(new StickerEntity(item.getId(), item.getPath(), 0,
                1, (float) x - 0.33F,
                (float) y - 0.33F), true);
    }

    /**
     * the grid cell of the last added sticker, kept between 0 and 8.
     */
    private int stickerIndex = 0;
    /**
     * posted to stickerLayout so it runs after pending layout work; more than 30 children shows a
     * toast and adds nothing. New stickers are focused, restored ones are not, and a null entity
     * still adds an empty view. The image path is loaded as a Uri.
     */
    private void addStickerView(final StickerEntity entity, final boolean focus) {
        stickerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (stickerLayout.getChildCount() > 30) {
                    showToast("Too much stickers");
                } else {
                    StickerView view = new StickerView(stickerLayout.getContext());
                    view.setNeedAct(false);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    if (focus) {
                        view.refreshFocus();
                    }
                    if (entity != null) {
                        view.setId(entity.getId());
                        view.setPath(entity.getImgpath());
                        PicassoHolder.getPicasso(activity).load(Uri.parse(entity.getImgpath())).into(view);
                        view.fromEntity(entity);
                    }
                    stickerLayout.addView(view);
                }
            }
        });
    }

    /**
     * rebuilds a saved text sticker from its entity in a post, which keeps it in order with
     * stickers added through posts the same way.
     */
    private void addTextSticker(final TextStickerEntity entity) {
        stickerLayout.post(new Runnable() {
            @Override
            public void run() {
                FocusStickerComponent component = FocusStickerComponent.createFromEntity(stickerLayout.getContext(), entity);
                stickerLayout.addView(component);
            }
        });
    }

    /**
     * when the text panel is already up, the editor is rebound and page 0 is shown; otherwise the
     * panel opens sized to the toolbar plus the current keyboard height.
     */
    @Override
    public void onMenuOpen(View view) {
        if (currentFragment == textFragment && textPanel == currentPanel) {
            textFragment.setEditText(getEditText());
            textFragment.showPanel(0);
        } else {
            showTextPanel();
            showPanelAt(textPanel, true,
                    AppContext.getDimensionPixelSize(R.dimen.sticker_text_toolbar_height) + keyboardWatcher.getKeyboardHeight());
        }
    }

    /**
     * bus handler: while the text panel is up, focus moving off a text sticker ends editing.
     */
    @Subscribe
    public void changeFocus(EmptyModel model) {
        if (currentFragment == textFragment && textPanel == currentPanel) {
            Refreshable focused = StickerFocusHelper.focused;
            if(!(focused instanceof FocusStickerComponent)) {
                textFragment.finishEditing();
            }
        }
    }

    /**
     * any page above 0 restores the text panel to its full height; page 0 leaves it where the
     * keyboard handling put it.
     */
    @Override
    public void onPanelSelected(int panel) {
        if (panel > 0) {
            animatePanelOut(textPanel, textPanel.height);
            setBottomMargin(textPanel.height);
        }
    }

    /**
     * a bottom panel and its height; the height is both its hidden translation and the canvas
     * margin when it shows in full.
     */
    private static class Panel {
        private View view;
        private int height;

        public Panel(View view, int height) {
            this.view = view;
            this.height = height;
        }
    }

    private static class CrownItem {
        int iconRes;
        private String label;
        private View.OnClickListener clickListener;

        public CrownItem( @DrawableRes int iconRes, String label, View.OnClickListener clickListener) {
            this.iconRes = iconRes;
            this.label = label;
            this.clickListener = clickListener;
        }
    }

    /**
     * signKey is the preference flag that hides the tab's dot once clicked; actionName is the
     * label logged on click.
     */
    private static class TabItem {
        @DrawableRes
        private int iconRes;
        private String label;
        private String signKey;
        private View.OnClickListener clickListener;
        private String actionName;

        public TabItem(@DrawableRes int iconRes, String label, View.OnClickListener clickListener,
                       String signKey, String action) {
            this.iconRes = iconRes;
            this.label = label;
            this.clickListener = clickListener;
            this.signKey = signKey;
            this.actionName = action;
        }
    }

    /**
     * six tabs in a fixed order. Layout, Adjust, Frame, Filter and Sticker each show their
     * fragment inside layoutPanel; Text adds an empty text sticker and opens the text panel sized
     * to toolbar plus keyboard.
     */
    private class TabAdapter extends RecyclerView.Adapter {
        private final List<TabItem> items = new ArrayList<>();

        public TabAdapter() {
            items.add(new TabItem(R.drawable.new_ic_bottom_collage_layout,
                    AppContext.getString(R.string.bc_layout), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLayoutPanel();
                    showPanel(layoutPanel, true);
                }
            }, "key_sign_collage_editor_function_layout", "Layout"));
            items.add(new TabItem(R.drawable.new_ic_bottom_collage_adjust,
                    AppContext.getString(R.string.bc_adjust), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAdjustPanel();
                    showPanel(layoutPanel, true);
                }
            }, "key_sign_collage_editor_function_border", "Adjust"));
            items.add(new TabItem(R.drawable.new_ic_bottom_collage_frame,
                    AppContext.getString(R.string.bc_frame), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFramePanel();
                    showPanel(layoutPanel, true);
                }
            }, "key_sign_collage_editor_function_frame", "Frame"));
            items.add(new TabItem(R.drawable.new_ic_bottom_collage_filter,
                    AppContext.getString(R.string.bc_filter), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPanel();
                    showPanel(layoutPanel, true);
                }
            }, "key_sign_collage_editor_function_filter", "Filter"));
            items.add(new TabItem(R.drawable.new_ic_bottom_collage_sticker,
                    AppContext.getString(R.string.bc_sticker), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStickerPanel();
                    showPanel(layoutPanel, true);

                }
            }, "key_sign_collage_editor_function_sticker", "Sticker"));
            items.add(new TabItem(R.drawable.new_ic_bottom_collage_text,
                    AppContext.getString(R.string.bc_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTextComponent((Bundle) null);
                    showTextPanel();
                    showPanelAt(textPanel, true,
                            AppContext.getDimensionPixelSize(R.dimen.sticker_text_toolbar_height) + keyboardWatcher.getKeyboardHeight());
                }
            }, "key_sign_collage_editor_function_text", "Text"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
            View view = AppContext.inflateLayout(R.layout.item_bottom_panel_tab, parent, false);
            final TabViewHolder holder = new TabViewHolder(view);

            // the position is range-checked because getAdapterPosition returns NO_POSITION (−1)
            // while the list is updating. A click runs the tab's action, marks the tab seen, logs
            // it and rebinds all tabs so its dot disappears.
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < getItemCount()) {
                        TabItem item = items.get(holder.getAdapterPosition());
                        item.clickListener.onClick(v);
                        PrefsHelper.putCollageEditorSign(item.signKey, true);
                        getDataManager().logEventFrom("collageClickItem", item.actionName);
                        notifyDataSetChanged();
                    }
                }
            });
            holder.icon = (ImageView) findView(view, R.id.bp_icon);
            holder.label = (TextView) findView(view, R.id.bp_text);
            holder.notifyDot = findView(view, R.id.bp_notify);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTab((TabViewHolder) holder, position);
        }

        /**
         * the dot stays visible until the tab's sign key is recorded as seen.
         */
        public void bindTab(TabViewHolder holder, int position) {
            TabItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.label);
            if (!PrefsHelper.getCollageEditorSign(item.signKey)) {
                holder.notifyDot.setVisibility(View.VISIBLE);
            } else {
                holder.notifyDot.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public View notifyDot;

        public TabViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * actions on the selected piece, in order: filter, rotate, flip, replace and delete.
     */
    private class CrownAdapter extends RecyclerView.Adapter {
        private final List<CrownItem> items = new ArrayList<>();

        public CrownAdapter() {
            items.add(new CrownItem(R.drawable.crown_filter,
                    AppContext.getString(R.string.crown_filter), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPanel();
                    showPanel(layoutPanel, true);
                }
            }));
            items.add(new CrownItem(R.drawable.crown_rotate,
                    AppContext.getString(R.string.crown_rotate), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // with no selected piece getCrownPrince returns null; the exception is caught
                    // and printed, so the tap does nothing.
                    try {
                        piecesLayout.getCrownPrince().rotate();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }));
            items.add(new CrownItem(R.drawable.collage_flip,
                    AppContext.getString(R.string.crown_flip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        piecesLayout.getCrownPrince().flip();
                    } catch (NullPointerException err) {
                        err.printStackTrace();
                    }
                }
            }));
            items.add(new CrownItem(R.drawable.crown_replace,
                    AppContext.getString(R.string.crown_replace), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGallery();
                    showPanel(galleryPanel, true);
                }
            }));
            items.add(new CrownItem(R.drawable.crown_del,
                    AppContext.getString(R.string.crown_del), new View.OnClickListener() {
                // with more than one shape, the image is removed, caches reset and
                // removeCrownIfMulti called, then a list is built that skips null slots and stops
                // adding once it holds more than shapeCount − 1 items, so with 4 shapes up to 4
                // are kept. A layout with one shape fewer is looked up; the posted LayoutState is
                // flagged refresh-needed so layoutAdded here ignores it, and updateLayout switches
                // layouts. With a single shape the editor closes instead.
                @Override
                public void onClick(View v) {
                    if (state.layout.getShapeCount() > 1) {
                        state.collageHelper.remove(piecesLayout.getCrownPrince().getImageEntity());
                        state.pieceStore.clearBitmaps();
                        state.pieceStore.scheduleRefresh();
                        BitmapNativeManager.getInstance().clearAll();
                        piecesLayout.removeCrownIfMulti();
                        hidePanel(true);

                        // rebuild the collage with a layout that has one piece less
                        List<ImageEntity> output = new ArrayList<>();
                        for (ImageEntity entity : state.collageHelper.getImages()) {
                            if (output.size() > state.layout.getShapeCount() - 1 || entity == null)
                                continue;
                            output.add(entity);
                        }
                        LayoutConfig layoutConfig = LayoutConfigCache.getInstance().findByShapeCount(
                                state.layout.getShapeCount() - 1);
                        LayoutState layoutState = new LayoutState(output, layoutConfig);
                        layoutState.setRefreshNeeded(true);
                        EventBus.getInstance().post(layoutState);
                        updateLayout(CollageLayout.create(layoutConfig));
                    } else {
                        finish();
                    }
                }
            }));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCrownHolder(parent, viewType);
        }

        public CrownViewHolder createCrownHolder(ViewGroup parent, int viewType) {
            View view = AppContext.inflateLayout(R.layout.item_crownbtn, parent, false);
            final CrownViewHolder holder = new CrownViewHolder(view);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < getItemCount()) {
                        items.get(holder.getAdapterPosition()).clickListener.onClick(v);
                    }
                }
            });
            holder.icon = (ImageView) findView(view, R.id.item_crown_icon);
            holder.label = (TextView) findView(view, R.id.item_crown_text);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCrownItem((CrownViewHolder) holder, position);
        }

        public void bindCrownItem(CrownViewHolder holder, int position) {
            CrownItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.label);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    private class CrownViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public CrownViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * the editing model. Defaults: radius 0, inner and outer padding 0.025, blur progress 0.5 and
     * both background colors opaque white. The thumbnail loader reads the same slots object, so
     * where images change here, clearBitmaps and scheduleRefresh follow to drop cached thumbnails.
     */
    private class CollageState {
        public CollageLayout layout;
        public boolean isBlur;
        public TextureEntity texture;
        public float radius = 0f;
        public float innerPadding;
        public float outerPadding;
        public float blurProgress;
        public int [] bgColors = new int[] {0xFFFFFFFF, 0xFFFFFFFF};
        private ThumbnailLoader pieceStore;
        private CollageSlots collageHelper;

        public CollageState() {
            innerPadding = 0.025f;
            outerPadding = 0.025f;
            blurProgress = 0.5f;
            collageHelper = new CollageSlots();
            pieceStore = new ThumbnailLoader(collageHelper, new ThumbnailLoader.ThumbnailListener() {
                @Override
                public void onThumbnailsLoaded() {

                }
            });
        }
    }
}
