/*
 * Lists collage layouts for the number of images in the ImageCollector and reports a tapped
 * layout, together with the collector's images, to OnLayoutSelectedListener. The list stays empty
 * until reloadLayouts fills it from LayoutConfigCache for the current image count. Each LayoutView
 * takes its preview from a shared ThumbnailLoader. The loader's loaded callback and
 * invalidateBitmap both redraw the whole list, while refresh clears the loader's cached bitmaps.
 */
package com.LorreLio.potobase.activity.mainpage.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollector;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.newcollage.layout.ThumbnailLoader;
import com.LorreLio.potobase.utils.ScreenUtils;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.utils.newsvg.LayoutConfigCache;
import com.LorreLio.potobase.widget.layoutview.LayoutView;
import com.LorreLio.potobase.widget.layoutview.PreviewProvider;

import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutViewHolder> implements PreviewProvider.BitmapInvalidationListener {
    private final List<LayoutConfig> layouts = new ArrayList<>();
    private OnLayoutSelectedListener listener;
    private ImageCollector host;
    private ThumbnailLoader previewManager;
    private int layoutSize;

    public LayoutAdapter(OnLayoutSelectedListener listener, ImageCollector host) {
        this.listener = listener;
        this.host = host;
        // About two and a half square tiles fit across the screen. Example: a 1080 px screen with
        // dpToPx(37.5f) at 112 gives (1080 − 112) / 2.5 = 387.2, cast to 387.
        this.layoutSize = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(37.5f)) / (2.5f));
        this.previewManager = new ThumbnailLoader(this.host, new ThumbnailLoader.ThumbnailListener() {
            @Override
            public void onThumbnailsLoaded() {
                notifyDataSetChanged();
            }
        });
        this.previewManager.scheduleRefresh();
        // Registers this adapter for bitmap invalidation, so invalidateBitmap is called back.
        this.previewManager.addListener(this);
    }

    @Override
    public void invalidateBitmap(int id, int invalidCount) {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        try {
            previewManager.clearBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LayoutViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayout(R.layout.new_item_layoutpreview, parent, false);
        final LayoutViewHolder holder = new LayoutViewHolder(view);
        holder.layoutView = (LayoutView) AppContext.findView(view, R.id.layoutview);
        // Makes each preview a square of layoutSize pixels on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutSize, layoutSize);
        holder.layoutView.setLayoutParams(params);
        holder.layoutView.setPreviewProvider(previewManager);

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayout returns null for position -1, so the listener can receive a null
                    // config.
                    LayoutConfig config = getLayout(holder.getAdapterPosition());
                    listener.onLayoutSelected(v, config, host.getImages());
                }
            }
        });
        return holder;
    }

    public void bindItemHolder(LayoutViewHolder holder, int position) {
        holder.layoutView.setLayoutInfo(getLayout(position));
    }

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    public LayoutConfig getLayout(int index) {
        if (index >= 0 && index < getItemCount()) {
            return layouts.get(index);
        }
        return null;
    }

    public void reloadLayouts() {
        int size = host.getImages().size();
        layouts.clear();
        // The cache is asked for layouts matching the collector's current image count, at a 1:1
        // ratio, with the merged flag set to true. Example: 4 collected images give the 4-image
        // layouts. The preview refresh and the redraw follow so the tiles match the new list.
        layouts.addAll(LayoutConfigCache.getInstance().getConfigsWithMerged(size, CollageLayout.RATIO_1_1, true));
        previewManager.scheduleRefresh();
        notifyDataSetChanged();
    }

    @Override
    public LayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LayoutViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public interface OnLayoutSelectedListener {
        void onLayoutSelected(View v, LayoutConfig layout, List<ImageEntity> data);
    }

}
