/*
 * Builds and maintains the views of one poster template inside an EmperorLayout container.
 * reload() clears the per-template state and applies the bundle's background. It then builds image
 * slots from the layout SVG, stacks the mask, stickers (labels and calendars) and watermark on
 * top, and rebinds earlier images to the new slots by index. Images are bound to slots through
 * entityByView and loaded with Picasso. Filters go through one RequestLoader per entity, whose
 * EntityBitmapTask filters a downsized copy and hands it to the slot showing that entity.
 * applyTheme() and restoreStates() rewrite the states of components that reload() must already
 * have created.
 */
package com.LorreLio.potobase.poster.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import cn.beltevo.serialization.entity.LayoutConfigConverter;
import cn.beltevo.serialization.entity.LayoutConfigProxy;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.editor.utils.FilterBitmapUtils;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.poster.Filter;
import com.LorreLio.potobase.entity.poster.Mask;
import com.LorreLio.potobase.entity.poster.PosterBundle;
import com.LorreLio.potobase.entity.poster.Sticker;
import com.LorreLio.potobase.entity.poster.Theme;
import com.LorreLio.potobase.newcollage.view.FilterParams;
import com.LorreLio.potobase.newcollage.view.NamedFilter;
import com.LorreLio.potobase.newcollage.view.widget.emperor.EmperorLayout;
import com.LorreLio.potobase.newcollage.view.widget.emperor.PrinceView;
import com.LorreLio.potobase.postcard2.model.PosterBackgroundState;
import com.LorreLio.potobase.postcard2.model.PosterMaskState;
import com.LorreLio.potobase.postcard2.model.PosterStickerState;
import com.LorreLio.potobase.postcard2.model.PosterWatermarkState;
import com.LorreLio.potobase.postcard2.view.PosterBackground;
import com.LorreLio.potobase.postcard2.view.PosterCalendarView;
import com.LorreLio.potobase.postcard2.view.PosterComponent;
import com.LorreLio.potobase.postcard2.view.PosterMaskView;
import com.LorreLio.potobase.postcard2.view.PosterPrinceView;
import com.LorreLio.potobase.postcard2.view.PosterWatermarkView;
import com.LorreLio.potobase.utils.RequestLoader;
import com.LorreLio.potobase.utils.StackBlur;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.utils.exif.UiUtils;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.widget.SpacingEditText;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.caverock.androidsvg.SimpleSVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
 * 子布局manager
 */
public class PosterLayoutManager implements PosterPrinceView.BlinkListener {

    private final String tag = getClass().getSimpleName();
    /**
     * Set by reload() when the bundle background has a blur grid id; while true, loadImage() and
     * detachEntity() also update the background's image path.
     */
    private boolean hasBlurBackground;// 是否有模糊背景

    // 背景
    private PosterBackground background;

    /**
     * Taken from the container and cast to Activity in several methods, so the container must
     * belong to an Activity.
     */
    private Context context;
    private RelativeLayout container;

    /**
     * Slot views returned by loadLayout(); null before the first reload() or when the layout SVG
     * could not be read. getPrinceCount() and applyFilter() read it without a null check, so they
     * need a successful reload() first.
     */
    private List<PrinceView> princeViews;
    /**
     * Source Sticker of every label and calendar, keyed by sticker id; restoreStates() looks up
     * each label id here.
     */
    private HashMap<String, Sticker> stickersById;
    /**
     * Label views keyed by sticker id; applyTheme() and restoreStates() find their targets through
     * this map.
     */
    private HashMap<String, SpacingEditText> labelViews;
    private HashMap<String, PosterCalendarView> calendarsById;
    /**
     * Label views in creation order, which is the order getLabelStates() reports them.
     */
    private List<SpacingEditText> labels;
    private List<PosterCalendarView> calendarViews;
    private PosterBundle bundle;
    /**
     * Mask of the current bundle as set by addMask(); reset to null on each reload().
     */
    private Mask mask;
    private List<Theme> themes;
    /**
     * Null when the bundle has no mask; the mask branch of applyTheme() dereferences it.
     */
    private PosterMaskView maskView;

    // 关联
    private Map<ImageEntity, RequestLoader> requestsByEntity = new HashMap<>();
    /**
     * Slot to bound entity. A null value marks an empty slot, which get() reports the same way as
     * a missing key.
     */
    private HashMap<PrinceView, ImageEntity> entityByView;
    /**
     * Stored by applyFilter() when no entity is given; cleared by loadLayout().
     */
    private Pair<Filter2Proxy, Float> pendingFilter;

    /**
     * Static, so it is shared by every manager; each access holds the EntityBitmapTask.class lock.
     * It caches the built filter per entity together with its name, so applying a filter with the
     * same name again reuses it.
     */
    private static Map<ImageEntity, NamedFilter> namedFilters = new HashMap<>();

    private PosterWatermarkView watermarkView;

    /**
     * Parsed from the bundle background's blur radius; 0 when the template has no blurred
     * background.
     */
    private int blurRadius;

    private PosterLayoutListener listener;

    public void setListener(PosterLayoutListener listener) {
        this.listener = listener;
    }

    public List<Theme> getThemes() {
        return themes;
    }


    /**
     * Callback for watermark taps, delivered through the debounced listener set in addWatermark().
     */
    public interface PosterLayoutListener {

        /**
         * 水印被点击
         */
        void onWatermarkClicked(PosterLayoutManager layoutManager);

    }

    /**
     * Only allocates the collections; no view exists until reload() is called.
     */
    public PosterLayoutManager(PosterBundle bundle, RelativeLayout container, PosterBackground background) {

        this.context = container.getContext();

        this.container = container;

        this.background = background;
        this.bundle = bundle;

        labelViews = new HashMap<>();
        stickersById = new HashMap<>();
        entityByView = new HashMap<>();
        labels = new ArrayList<>();
        calendarViews = new ArrayList<>();
        calendarsById = new HashMap<>();
        themes = new ArrayList<>();

    }

    /**
     * Clears the on-duty flag of every slot; does nothing before the first reload().
     */
    public void releaseDuty() {
        if (princeViews != null)
            for (PrinceView view : princeViews) {
                view.setOnDuty(false);
            }
    }


    /**
     * Passes the flag to every slot; does nothing before the first reload().
     */
    public void setTouchEnabled(boolean enabled) {
        if (princeViews != null)
            for (PrinceView view : princeViews) {
                view.setToucnEnable(enabled);
            }
    }

    public boolean isDropEnabled() {
        return true;
    }

    /**
     * 解除指定的ImageEntity
     */
    public PrinceView detachEntity(ImageEntity entity) {
        PrinceView view = null;
        for (Map.Entry<PrinceView, ImageEntity> entry : entityByView.entrySet()) {
            if (entity.equals(entry.getValue())) {
                view = entry.getKey();
                entry.getKey().setBitmap(null);
                // Replacing the value of an existing key is not a structural change, so it does
                // not raise a ConcurrentModificationException; the loop also breaks right after.
                entityByView.put(entry.getKey(), null);
                entry.getKey().setImageEntity(null);
                break;
            }
        }
        // Runs even when no slot matched, so any detach drops the image source of a blurred
        // background.
        if (hasBlurBackground) {
            PosterBackgroundState state = (PosterBackgroundState) background.getState();
            state.imagePath = null;
            background.setState(state);
        }
        // When nothing matched, view is null; bindEntity() never stores a null key, so this
        // removal changes nothing.
        entityByView.remove(view);
        return view;
    }

    /**
     * 获取未绑定图片的视图，只有一个视图时直接返回它
     */
    public PrinceView findEmptyView() {
        assert princeViews != null;
        if (princeViews.size() == 1) {
            return princeViews.get(0);
        }
        PrinceView princeView;
        for (PrinceView view : princeViews) {
            if (entityByView.get(view) == null) {
                princeView = view;
                return princeView;
            }
        }
        return null;
    }

    /**
     * Reads each view's own entity, set last in loadImage(), rather than entityByView; null when
     * no slot has one.
     */
    public PrinceView findFirstFilledView() {
        assert princeViews != null;
        PrinceView princeView = null;
        for (PrinceView princeView1 : princeViews) {
            if (princeView1.getImageEntity() != null) {
                princeView = princeView1;
                break;
            }
        }
        return princeView;
    }

    /**
     * Ignores a null view or entity, so a slot can only be emptied through detachEntity() or
     * reload().
     */
    public void bindEntity(PrinceView view, ImageEntity entity) {
        if (view != null && entity != null)
            entityByView.put(view, entity);
    }

    /**
     * With an entity, only the first slot holding that same instance (compared by identity) is
     * updated, and pendingFilter is left alone. Without one, the filter becomes pendingFilter and
     * goes to every slot that shows an image with an entity. A null filter reloads the plain image
     * through loadImage(). Any other filter queues an EntityBitmapTask, whose result later
     * replaces the slot's bitmap.
     */
    public void applyFilter(ImageEntity entity, Filter2Proxy filter,
                            float strength) {

        Pair<Filter2Proxy, Float> pending = new Pair<>(filter, strength);

        if (entity != null) {
            for (PrinceView view : princeViews) {
                if (view.getImageEntity() == entity) {
                    view.setFilterInfo(filter, strength);
                    if (filter == null) {
                        loadImage(null, view, null);
                    } else {
                        // All requests for one entity go through its shared loader from taskFor().
                        RequestLoader task = taskFor(view.getImageEntity());
                        task.setRequest(new EntityBitmapTask(this, new FilterParams(view.getImageEntity(), filter, strength)));
                    }
                    break;
                }
            }
            return;
        }
        pendingFilter = pending;

        for (PrinceView view : princeViews) {
            if (view.isImageShown() && view.getImageEntity() != null) {
                view.setFilterInfo(filter, strength);
                if (filter == null) {
                    loadImage(null, view, null);
                } else {
                    RequestLoader task = taskFor(view.getImageEntity());
                    task.setRequest(new EntityBitmapTask(this, new FilterParams(view.getImageEntity(), filter, strength)));
                }
            }
        }
    }

    public boolean hasThemes() {
        return bundle.getTheme() != null && bundle.getTheme().size() > 0;
    }

    @Override
    public void onBlinkStart(final PrinceView view) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#7fffd4"));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPaint(paint);
        view.setBitmap(bitmap);
    }

    @Override
    public void onBlinkEnd(PrinceView view) {
        //如果这个view没有被绑定过图片，就移除它的前景色
        if (entityByView.get(view) == null)
            view.setBitmap(null);
    }

    /**
     * Called with EntityBitmapTask results. The slot is looked up by entity at delivery time, so
     * the bitmap goes to whichever slot shows that entity now. A null bitmap or a finishing
     * Activity drops it.
     */
    private void applyBitmap(ImageEntity entity, Bitmap bitmap) {
        if (bitmap != null && !((Activity) context).isFinishing()) {
            PrinceView view = ((EmperorLayout) container).findShownViewByEntity(entity);
            if (view != null) {
                view.setBitmap(bitmap);
            }
        }
    }

    /**
     * Creates and stores a loader on first use, so later requests for the same entity reuse it.
     */
    private RequestLoader taskFor(ImageEntity entity) {
        RequestLoader task = requestsByEntity.get(entity);
        if (task == null) {
            task = new RequestLoader();
            requestsByEntity.put(entity, task);
        }
        return task;
    }

    /**
     * Used by EntityBitmapTask to shrink the pixel budget as the slot count grows.
     */
    public int getPrinceCount() {
        return princeViews.size();
    }

    /**
     * A null entity means reload the slot's current entity, which is how applyFilter() drops a
     * filter. That entity must be non-null, since its size and file are read below. bitmapData,
     * when given, is shown at once and blurred into the background before Picasso replaces it with
     * a fresh decode of the file.
     */
    public void loadImage(ImageEntity entity, final PrinceView view, Bitmap bitmapData) {

        if (view == null)
            return;
        if (entity == null)
            entity = view.getImageEntity();
        bindEntity(view, entity);

        // The blur of bitmapData runs on a new thread and is applied on the main thread. The path
        // and radius are stored either way, so the background state always names the current
        // image.
        if (hasBlurBackground) {
            if (bitmapData != null)
                StackBlur.blurAsync(bitmapData, blurRadius)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                background.setImageBitmap(bitmap);
                            }
                        });
            PosterBackgroundState state = (PosterBackgroundState) background.getState();
            state.imagePath = entity.getFile().getAbsolutePath();
            // A radius below 1 is stored as 1, so a template without a parsed radius (0) still
            // gets 1.
            state.blurRadius = blurRadius < 1 ? 1 : blurRadius;
            background.setState(state);
        }
        if (bitmapData != null) {
            view.setBitmap(bitmapData);

        }
        // A non-positive fit size falls back to a transformation sized to the whole screen.
        int[] targetSize = ImageSizeUtils.getFitSizeForScreen(((Activity) context).getWindowManager(), entity.getWidth(), entity.getHeight());
        if (targetSize[0] <= 0 || targetSize[1] <= 0)
            PicassoHolder.getPicasso(context).load(entity.getFile()).transform(new PicassoHolder.ResizeTransformation(ImageSizeUtils.getScreenSize(((Activity) context).getWindowManager()))).into(view);
        else {
            int target0 = targetSize[0], target1 = targetSize[1];
            // More than five slots halves both sides, e.g. 1080×1440 becomes 540×720, a quarter of
            // the pixels.
            if (princeViews.size() > 5) {
                target0 = target0 / 2;
                target1 = target1 / 2;
            }
            PicassoHolder.getPicasso(context).load(entity.getFile()).resize(target0, target1).centerInside().into(view);
        }
        // Set after the request starts; findFirstFilledView() and applyFilter() rely on this
        // entity.
        view.setImageEntity(entity);
    }

    /**
     * 获取已填充图片的所有实体
     *
     * @return 有实体的bean list
     */
    public List<ImageEntity> getFilledEntities() {
        List<ImageEntity> entities = new ArrayList<>();
        if (princeViews != null)
            for (PrinceView view : princeViews) {
                ImageEntity entity = entityByView.get(view);
                if (entity != null)
                    entities.add(entity);
            }
        return entities;
    }

    /**
     * Takes effect only at the next reload().
     */
    public void setBundle(PosterBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Order matters. Filled entities are read before the container is emptied and before
     * entityByView is replaced. Views are added as layout, mask, stickers, then watermark, which
     * stacks each later group above the earlier ones. Returns null when the container or bundle is
     * null or the layout SVG cannot be read.
     */
    public List<PrinceView> reload() {

        if (container == null)
            return null;

        labelViews.clear();
        stickersById.clear();
        calendarsById.clear();
        labels.clear();
        calendarViews.clear();
        requestsByEntity.clear();
        mask = null;
        maskView = null;
        hasBlurBackground = false;
        blurRadius = 0;
        watermarkView = null;

        themes.clear();

        // Must come before entityByView is replaced below; afterwards no image would be found.
        List<ImageEntity> entities = getFilledEntities();
        container.removeAllViews();

        // Empties Picasso's memory cache, so images for the new template are decoded again.
        PicassoHolder.getCache(context).clear();

        if (bundle == null)
            return null;

        if (bundle.getTheme() != null)
            themes.addAll(bundle.getTheme());

        if (bundle.getBackground() != null) {

            // Integer.valueOf throws NumberFormatException when the radius string is not a plain
            // integer.
            hasBlurBackground = bundle.getBackground() != null
                    && bundle.getBackground().getBlurGridId() != null;
            if (hasBlurBackground)
                blurRadius = Integer.valueOf(bundle.getBackground().getBlurRadius());
            // 背景
            PosterBackgroundState state = new PosterBackgroundState();
            bundle.getBackground().transToState(state, null);
            // Image paths in the bundle are relative to its directory; only a non-null path is
            // prefixed.
            if (state.imagePath != null)
                state.imagePath = bundle.getPath() + File.separator + state.imagePath;
            background.setState(state);
        }

        // loadLayout() also clears the shared filter cache and pendingFilter.
        List<PrinceView> princeViews = loadLayout(bundle, container);
        if (princeViews != null)// 动画逻辑
            for (PrinceView princeView : princeViews) {
                if (princeView instanceof PosterPrinceView) {
                    ((PosterPrinceView) princeView).setBlinkAnimationListener(this);
                }
            }

        addMask(bundle, container);

        addStickers(bundle, container);

        addWatermark(bundle, container);

        // Old bindings are dropped here; the loop below binds the earlier images to the new slots.
        this.entityByView = new HashMap<>();

        this.princeViews = princeViews;

        // Images are matched to slots by index and any extras are dropped; for example, three
        // filled images in a two-slot layout keep only the first two. The princeViews field already
        // holds the new list here.
        for (int i = 0; princeViews != null && i < princeViews.size() && i < entities.size(); i++) {
            loadImage(entities.get(i), princeViews.get(i), null);
        }

        return princeViews;
    }

    /**
     * Does nothing when no watermark view exists, i.e. before reload().
     */
    public void setWatermarkStyle(int style, int color) {
        if (watermarkView != null) {
            watermarkView.setWatermark(style);
            watermarkView.setWatermarkColor(color);
        }
    }

    /**
     * 恢复状态
     */
    public void restoreStates() {
        if (bundle.getBackground() != null) {
            // 背景
            PosterBackgroundState state = (PosterBackgroundState) background.getState();
            bundle.getBackground().transToState(state, null);
            // The prefix is added only when the template background has an image, which mirrors
            // the null check in reload().
            if (bundle.getBackground().getImage() != null)
                state.imagePath = bundle.getPath() + File.separator + state.imagePath;
            background.setState(state);
        }
        //文字
        if (labelViews != null) {
            for (String entry : labelViews.keySet()) {
                // Text and font size are saved before transToState() overwrites the state and are
                // put back after it.
                PosterStickerState restore = (PosterStickerState) labelViews.get(entry).getState();
                String text = restore.text;
                float fontSize = restore.fontSize;
                stickersById.get(entry).transToState(restore, null);
                restore.text = text;
                restore.fontSize = fontSize;
                labelViews.get(entry).setState(restore);
            }
        }
        // A non-null maskView means addMask() found a mask in the bundle; the PNG cover path is
        // built from that mask.
        if (maskView != null)
            maskView.setImageBitmap(BitmapFactory.decodeFile(bundle.getPath()
                    + File.separator + bundle.getMask().getPngcover()));
    }

    /**
     * Changes only components that already exist. The background is replaced if the theme has one.
     * Each sticker replacement goes to the label or calendar with the same id, and other ids are
     * ignored. The mask replacement is applied only when the bundle also carries a filter list.
     */
    public void applyTheme(Theme theme) {
        if (theme == null)
            return;

        // 背景
        if (theme.getBgReplacement() != null) {
            PosterBackgroundState state = (PosterBackgroundState) background.getState();
            theme.getBgReplacement().transToState(state, null);
            if (theme.getBgReplacement().getImage() != null)
                state.imagePath = bundle.getPath() + File.separator + state.imagePath;
            background.setState(state);
        }

        // 文字
        List<Sticker> stickers = theme.getStickerReplacement();
        if (stickers != null)
            for (Sticker sticker : stickers) {
                PosterComponent component = null;
                if (labelViews.containsKey(sticker.getStickerId())) {
                    // The replacement sticker's type is set to match the kind of view it targets.
                    sticker.setType("label");
                    component = labelViews.get(sticker.getStickerId());
                } else if (calendarsById.containsKey(sticker.getStickerId())) {
                    sticker.setType("calendar");
                    component = calendarsById.get(sticker.getStickerId());
                }
                if (component != null) {
                    PosterStickerState state = (PosterStickerState) component.getState();
                    sticker.transToState(state, null);

                    // font
                    if (sticker.getFont() != null && sticker.getFont().size() > 0)
                        state.fontFile = bundle.getPath() + File.separator + state.fontFile;
                    // calNumFonts
                    if (sticker.getCalNumFont() != null && sticker.getCalNumFont().size() > 0)
                        state.calNumFontFile = bundle.getPath() + File.separator + state.calNumFontFile;

                    component.setState(state);
                }
            }

        // 蒙版替换
        Mask mask = theme.getMaskReplacement();
        // maskView must exist here, i.e. the bundle must have a mask whenever a theme replaces it.
        if (mask != null && bundle.getFilter() != null) {
            PosterMaskState state = (PosterMaskState) maskView.getState();
            mask.transToState(state, null);

            if (mask.getPngcover() != null)
                state.pngFilePath = bundle.getPath() + File.separator + mask.getPngcover();
            if (mask.getSvgcover() != null)
                state.svgFilePath = bundle.getPath() + File.separator + mask.getSvgcover();
            // filterFilePath ends up null when no bundle filter has the mask's filter id.
            if (mask.getFilter() != null) {
                state.filterFilePath = null;
                for (Filter filter : bundle.getFilter())
                    if (filter.getFilterId().equals(mask.getFilter())) {
                        state.filterFilePath = bundle.getPath() + File.separator + filter.getLut_image();
                        break;
                    }
            }

            maskView.setState(state);

        }


    }

    /**
     * Reads the bundle's layout SVG and wraps it in a LayoutConfigProxy of type 1, whose svgID and
     * map key are both the bundle identity. It converts that to a CollageLayout, and EmperorLayout
     * builds its slots from it. Read and parse errors are printed and give null. A container that
     * is not an EmperorLayout throws.
     */
    private List<PrinceView> loadLayout(PosterBundle bundle, RelativeLayout container) {
        // Same lock that EntityBitmapTask holds when it reads or fills the cache.
        synchronized (EntityBitmapTask.class) {
            namedFilters.clear();
        }
        pendingFilter = null;
        if (container instanceof EmperorLayout) {
            EmperorLayout emperor = ((EmperorLayout) container);
            SVG svg = null;
            try {
                String layoutPath = bundle.getPath() + File.separator + bundle.getLayoutsvg();
                File file = new File(layoutPath);
                FileInputStream is = new FileInputStream(file);
                try {
                    svg = SVG.getFromInputStream(is);
                } finally {
                    // Closed in finally, so the stream is released even when parsing throws.
                    is.close();
                }


            } catch (SVGParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (svg != null) {
                SimpleSVG simpleSVG = SimpleSVG.parseSvg(svg);

                LayoutConfigProxy configProxy = new LayoutConfigProxy();
                configProxy.setIdentity(bundle.getIdentity());
                configProxy.setType(1);
                // Size string in the "{w,h}" form, e.g. width "750" and height "1334" give
                // "{750,1334}".
                configProxy.setSize("{" + bundle.getWidth() + "," + bundle.getHeight() + "}");
                configProxy.setSupportSpace(false);
                configProxy.setSvgID(bundle.getIdentity());

                Map<String, SimpleSVG> services = new HashMap<>();
                services.put(bundle.getIdentity(), simpleSVG);

                CollageLayout layoutInfo = CollageLayout.create(LayoutConfigConverter.toLayoutConfig(configProxy, services));

                emperor.setLayoutInfo(layoutInfo);

                return emperor.getPrinceList();
            }


        } else {
            throw new AndroidRuntimeException("Must be Emperor has sons");
        }

        return null;
    }


    /**
     * Mask geometry is computed against a design rect of the bundle's width and height, parsed
     * with Integer.valueOf. Cover paths are made relative to the bundle directory.
     */
    private void addMask(PosterBundle bundle, RelativeLayout container) {
        if (bundle != null && container != null && bundle.getMask() != null) {

            Mask mask = bundle.getMask();

            PosterMaskState state = new PosterMaskState();
            mask.transToState(state, new Rect(0, 0, Integer.valueOf(bundle.getWidth()),
                    Integer.valueOf(bundle.getHeight())));

            if (mask.getPngcover() != null)
                state.pngFilePath = bundle.getPath() + File.separator + mask.getPngcover();
            if (mask.getSvgcover() != null)
                state.svgFilePath = bundle.getPath() + File.separator + mask.getSvgcover();
            if (mask.getFilter() != null) {
                state.filterFilePath = null;
                // bundle.getFilter() is iterated without a null check, so the bundle must carry a
                // filter list whenever the mask names a filter.
                for (Filter filter : bundle.getFilter())
                    if (filter.getFilterId().equals(mask.getFilter())) {
                        state.filterFilePath = bundle.getPath() + File.separator + filter.getLut_image();
                        break;
                    }
            }

            PosterMaskView maskView = new PosterMaskView(container.getContext());
            container.addView(maskView);
            // The state is applied after the view is added to the container.
            maskView.setState(state);

            this.maskView = maskView;

            this.mask = mask;

        }
    }

    /**
     * Adds a watermark for every non-null bundle. Its design size is read from the field bundle,
     * which is the same object when called from reload(). Taps reach the listener only if one is
     * set at click time.
     */
    private void addWatermark(PosterBundle bundle, RelativeLayout container) {
        if (bundle != null && container != null) {
            PosterWatermarkState state = new PosterWatermarkState();
            state.index = 2;
            state.designHeight = Integer.valueOf(this.bundle.getHeight());
            state.designWidth = Integer.valueOf(this.bundle.getWidth());
            PosterWatermarkView watermarkView = new PosterWatermarkView(container.getContext());
            watermarkView.setState(state);
            container.addView(watermarkView);
            this.watermarkView = watermarkView;
            this.watermarkView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null)
                        listener.onWatermarkClicked(PosterLayoutManager.this);
                }
            });
        }
    }


    /**
     * Labels become SpacingEditText views and calendars become PosterCalendarView views. Any other
     * type is skipped and not recorded anywhere. A duplicate id overwrites the map entries, but
     * both views stay in the container and in the lists.
     */
    private void addStickers(PosterBundle bundle, RelativeLayout container) {
        if (bundle != null && container != null && bundle.getSticker() != null) {

            for (Sticker sticker : bundle.getSticker()) {

                PosterStickerState state = new PosterStickerState();
                sticker.transToState(state, new Rect(0, 0, Integer.valueOf(bundle.getWidth()),
                        Integer.valueOf(bundle.getHeight())));

                // font
                if (sticker.getFont() != null && sticker.getFont().size() > 0)
                    state.fontFile = bundle.getPath() + File.separator + state.fontFile;
                // calNumFonts
                if (sticker.getCalNumFont() != null && sticker.getCalNumFont().size() > 0)
                    state.calNumFontFile = bundle.getPath() + File.separator + state.calNumFontFile;

                if ("label".equals(sticker.getType())) {
                    SpacingEditText editText = new SpacingEditText(container.getContext());
                    editText.setState(state);
                    container.addView(editText);

                    labelViews.put(sticker.getStickerId(), editText);
                    stickersById.put(sticker.getStickerId(), sticker);

                    labels.add(editText);

                } else if ("calendar".equals(sticker.getType())) {

                    PosterCalendarView view = new PosterCalendarView(container.getContext());
                    view.setState(state);
                    container.addView(view);

                    calendarViews.add(view);
                    calendarsById.put(sticker.getStickerId(), view);

                    stickersById.put(sticker.getStickerId(), sticker);
                }

            }

        }
    }


    /**
     * position is the element's center and size its extent in design pixels, both scaled by
     * outerScale. Example: center (500,400), size (200,100), scale 1 and design 1000×800 give left
     * 0.4, top 0.4375, width 0.2 and height 0.125. Returns null when either string fails to parse.
     */
    public static PercentRelativeLayout.LayoutParams computeLayoutParams(String position, String size, Rect design, int outerScale) {

        int[] pos = UiUtils.getInstance().parseIntArray(position);
        int[] sz = UiUtils.getInstance().parseIntArray(size);


        if (pos != null && sz != null) {
            PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(
                    0, 0);
            PercentLayoutHelper.PercentLayoutInfo info = layoutParams
                    .getPercentLayoutInfo();
            int designWidth = design.width();
            int designHeight = design.height();
            // The half-size is computed in integer arithmetic before the cast, so an odd width
            // such as 201 at scale 1 subtracts 100.
            info.leftMarginPercent = (float) (pos[0] - sz[0] * outerScale / 2) / designWidth;
            info.topMarginPercent = (float) (pos[1] - sz[1] * outerScale / 2) / designHeight;
            info.widthPercent = (float) sz[0] / designWidth * outerScale;
            info.heightPercent = (float) sz[1] / designHeight * outerScale;

            return layoutParams;
        }
        return null;
    }

    /**
     * 获取所有的文字的状态信息
     */
    public ArrayList<PosterStickerState> getLabelStates() {
        // Returns one state per label in creation order; empty before reload().
        ArrayList<PosterStickerState> states = new ArrayList<>();
        for (SpacingEditText label : labels) {
            states.add((PosterStickerState) label.getState());
        }
        return states;
    }

    /**
     * 获取所有的日历的状态信息
     */
    public ArrayList<PosterStickerState> getCalendarStates() {
        // Returns one state per calendar in creation order; empty before reload().
        ArrayList<PosterStickerState> states = new ArrayList<>();
        for (PosterCalendarView label : calendarViews) {
            states.add((PosterStickerState) label.getState());
        }
        return states;
    }

    /**
     * 拿到水印的状态
     */
    public PosterWatermarkState getWatermarkState() {
        // Null before reload() creates the watermark.
        return watermarkView != null ? (PosterWatermarkState) watermarkView.getState() : null;
    }

    /**
     * 拿到背景的状态
     */
    public PosterBackgroundState getBackgroundState() {
        return (PosterBackgroundState) background.getState();
    }

    /**
     * 拿到蒙版的状态
     */
    public PosterMaskState getMaskState() {
        // Null when the bundle has no mask.
        return maskView != null ? (PosterMaskState) maskView.getState() : null;
    }

    /**
     * Request whose input is a FilterParams. load() produces a filtered, downsized bitmap, and
     * onResult() passes it to the manager. The manager is reached through a WeakReference, and the
     * work is skipped once it is cleared or its Activity is finishing.
     */
    private class EntityBitmapTask extends RequestLoader.Request<FilterParams, Bitmap> {

        private ImageEntity entity;
        private WeakReference<PosterLayoutManager> ownerRef;

        EntityBitmapTask(PosterLayoutManager manager, FilterParams param) {
            this.ownerRef = new WeakReference<>(manager);
            this.input = param;
            entity = param.getEntity();
            callback = new RequestLoader.Loader() {
                @Override
                public void onResult(Object data) {
                    applyResult((Bitmap) data);
                }

                @Override
                public Object load(Object data) {
                    return loadBitmap((FilterParams) data);
                }

                // Returns null when params is null, the manager is gone, the Activity is
                // finishing, or decoding fails.
                public Bitmap loadBitmap(FilterParams params) {

                    Bitmap filtered = null;
                    if (params != null) {
                        PosterLayoutManager manager = ownerRef.get();
                        Bitmap bitmap = null;
                        ImageEntity entity = EntityBitmapTask.this.entity;
                        if (manager != null && manager.context != null && !((Activity) manager.context).isFinishing()) {
                            int[] targetSize = ImageSizeUtils.getFitSizeForScreen(((Activity) manager.context).getWindowManager(), entity.getWidth(), entity.getHeight());
                            // The budget factor is 0.05, halved on legacy devices, times
                            // sqrt(1/slotCount); e.g. four slots give 0.05 × 0.5 = 0.025.
                            int[] divs = ImageSizeUtils.limitPixelBudget(targetSize, (PotoApplication.isLegacyDevice() ? 0.05f / 2f : 0.05f) * (float) Math.sqrt(1f / manager.getPrinceCount()));
                            try {
                                // Picasso's get() decodes synchronously, so this must not run on
                                // the main thread.
                                bitmap = PicassoHolder.getPicasso(manager.context).load(EntityBitmapTask.this.entity.getFile())
                                        .resize(divs[0], divs[1])
                                        .centerInside()
                                        .get();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                NamedFilter filter = null;
                                synchronized (EntityBitmapTask.class) {
                                    if (namedFilters != null)
                                        filter = namedFilters.get(params.getEntity());

                                    // Reuses the cached filter only when its name matches.
                                    // params.getFilter() is non-null because applyFilter() queues
                                    // this task only for a non-null filter.
                                    if (filter == null || !filter.name.equals(params.getFilter().getName())) {
                                        filter = new NamedFilter(FilterBitmapUtils.createFilter(params.getFilter()), params.getFilter().getName());
                                        namedFilters.put(entity, filter);
                                    }
                                }
                                // Strength is passed through unchanged from applyFilter().
                                filtered = FilterBitmapUtils.applyFilter(bitmap, filter != null ? filter.filter : null, params.getStrength());

                            }
                        }
                    }
                    return filtered;
                }

                // A null result also arrives here; applyBitmap() ignores it.
                public void applyResult(Bitmap originalBitmap) {
                    PosterLayoutManager manager = ownerRef.get();
                    if (manager != null && manager.context != null && !((Activity) manager.context).isFinishing()) {
                        manager.applyBitmap(entity, originalBitmap);
                    }
                }
            };
        }
    }
}
