/*
 * Lets the user pick an aspect ratio and then a collage layout for the current number of shapes,
 * using two horizontal lists backed by the host activity. The host, a BraveLayoutHost, supplies
 * the current layout, applies or updates layouts, and provides the ThumbnailLoader that draws
 * layout previews and calls invalidateBitmap. Views and the ratio adapter are built in
 * onCreateView, and the host-dependent wiring, including the layout adapter, waits for
 * onActivityCreated. Both adapters read the selection from host.getCurrentLayout() at bind time,
 * and the layout list reads the layoutConfigs field that selectLayout and refreshLayout replace.
 */
package com.LorreLio.potobase.newcollage.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.newcollage.layout.ThumbnailLoader;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.utils.newsvg.LayoutConfigCache;
import com.LorreLio.potobase.widget.layoutview.LayoutView;
import com.LorreLio.potobase.widget.layoutview.PreviewProvider;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BraveLayoutFragment extends BaseFragment implements PreviewProvider.BitmapInvalidationListener {
    private RecyclerView resizeRecycler;
    private ResizeAdapter resizeAdapter;
    private View        addButton;


    private LayoutAdapter  layoutAdapter;
    private RecyclerView   layoutRecycler;
    /**
     * Holds the configs for the current shape count and ratio. LayoutAdapter reads it directly, so
     * each replacement is followed by notifyDataSetChanged.
     */
    private List<LayoutConfig> layoutConfigs;


    /**
     * Set in onActivityCreated only if the activity implements BraveLayoutHost, and cleared in
     * onDetach.
     */
    private BraveLayoutHost             host;

    /**
     * The thumbnail loader calls this when a preview bitmap changes. Rebinding every layout item
     * lets each LayoutView pick up the new preview, and any exception from the rebind is printed
     * and ignored.
     */
    @Override
    public void invalidateBitmap(int request, int result) {
        try {
            layoutAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BraveLayoutFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below depends on the host, so nothing is wired when the activity is not a
        // BraveLayoutHost.
        if(getActivity()instanceof BraveLayoutHost){
            host = (BraveLayoutHost) getActivity();
            // The fragment registers as a bitmap listener before asking for a refresh, so
            // invalidations caused by that refresh reach invalidateBitmap.
            host.getCollageController().addListener(this);
            host.getCollageController().scheduleRefresh();

            resizeAdapter.setListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Scrolls so the tapped item ends up centred. An item spanning 300 to 420 has
                    // its centre at 360, and a 600-wide list has its centre at 300, so the list
                    // scrolls 60 pixels to the right. Positions are captured at click time and the
                    // scroll runs 150 ms later.
                    final int centerX = (view.getLeft() + view.getRight()) / 2;
                    final int rvCenterX = resizeRecycler.getWidth() / 2;
                    resizeRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resizeRecycler.smoothScrollBy(centerX - rvCenterX, 0);
                        }
                    }, 150);
                }
            });

            // Created here rather than in onCreateView because the LayoutAdapter constructor reads
            // host.getCurrentLayout().
            layoutAdapter = new LayoutAdapter(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    final int centerX = (view.getLeft() + view.getRight()) / 2;
                    final int rvCenterX = layoutRecycler.getWidth() / 2;
                    layoutRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutRecycler.smoothScrollBy(centerX - rvCenterX, 0);
                        }
                    }, 150);
                }
            });
            layoutRecycler.setAdapter(layoutAdapter);

            addButton.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if(isAdded()){
                        host.onAddLayout();
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        // Unregisters from the loader and clears its bitmaps before dropping the host, so
        // invalidateBitmap is no longer called on this detached fragment.
        if(host != null){
            host.getCollageController().removeListener(this);
            host.getCollageController().clearBitmaps();
        }
        host = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bravelayout, container, false);
        resizeRecycler = (RecyclerView) findView(v, R.id.bc_layout_resizerecycler);
        WrapContentLinearLayoutManager lm = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        resizeRecycler.setLayoutManager(lm);
        resizeAdapter = new ResizeAdapter();
        resizeRecycler.setAdapter(resizeAdapter);


        layoutRecycler = (RecyclerView) findView(v, R.id.bc_layout_layoutrecycler);
        layoutRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        addButton = findView(v, R.id.bc_layout_addbtn);
        return v;
    }


    /**
     * Switches to ratio rKey while keeping the shape count. It reloads the configs for that count
     * and ratio, then applies the first config whose id suffix equals the current layout's suffix,
     * falling back to the first config. For configs A, B, C where only C shares the suffix, C is
     * applied; if none shares it, A is. With no configs nothing is applied and the list empties.
     */
    private void selectLayout( int rKey){
        CollageLayout layout = host.getCurrentLayout();
        layoutConfigs = LayoutConfigCache.getInstance().getConfigsByCountAndRatio(layout.getShapeCount(), rKey);
        if(!layoutConfigs.isEmpty()){
            // prefer the config with the same suffix as the current layout, else the first one
            for( LayoutConfig config : layoutConfigs){
                // Configs whose id yields no suffix are skipped by the matching loop but can still
                // be picked by the fallback below.
                String suffix = CollageLayout.extractSuffix(config.getId());
                if(suffix!=null){
                    if(suffix.equals(layout.getSuffix())){
                        host.applyLayout(CollageLayout.create(config));
                        layoutAdapter.notifyDataSetChanged();

                        return;
                    }
                }
            }
            host.applyLayout(CollageLayout.create(layoutConfigs.get(0)));
            layoutAdapter.notifyDataSetChanged();
        }else {
            layoutAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reloads the configs for the given layout's count and ratio and hands the layout to
     * host.updateLayout rather than applyLayout. Nothing happens when the fragment is not added.
     */
    public void refreshLayout(CollageLayout newLayout) {
        if(isAdded()){
            layoutConfigs = LayoutConfigCache.getInstance().getConfigsByCountAndRatio(newLayout.getShapeCount(), newLayout.getRatioKey());
            layoutAdapter.notifyDataSetChanged();
            host.updateLayout(newLayout);
        }
    }

    /**
     * A resize item's type is a ratio key, passed straight to selectLayout.
     */
    private void applyResizeItem(ResizeItem item){
        selectLayout(item.getType());
    }


    /**
     * A fixed list of eight ratio options. The highlighted item is worked out at bind time from
     * the host's current ratio key.
     */
    private class ResizeAdapter extends RecyclerView.Adapter<ResizeViewHolder> {
        List<ResizeItem> items = new ArrayList<>();
        private OnItemClickListener listener;

        public void setListener( OnItemClickListener listener){
            this.listener = listener;
        }

        public ResizeAdapter() {
            items.add(new ResizeItem(CollageLayout.RATIO_1_1, R.drawable.xml_bc_layout11_selected));
            items.add(new ResizeItem(CollageLayout.RATIO_4_5, R.drawable.xml_bc_layout45_selected));
            items.add(new ResizeItem(CollageLayout.RATIO_4_3, R.drawable.xml_bc_layout43_selected));
            items.add(new ResizeItem(CollageLayout.RATIO_2_1, R.drawable.xml_bc_layout21_selected));
            items.add(new ResizeItem(CollageLayout.RATIO_2_3, R.drawable.xml_bc_layout23_selected));
            // This option takes its label from a string resource instead of a derived width:height
            // label, and reuses the 1:1 icon.
            items.add(new ResizeItem(CollageLayout.RATIO_851_315, AppContext.getString(R.string.bc_layout_fbcover), R.drawable.xml_bc_layout11_selected));
            items.add(new ResizeItem(CollageLayout.RATIO_16_9, R.drawable.xml_bc_layout169_selected));
            items.add(new ResizeItem(CollageLayout.RATIO_3_4, R.drawable.xml_bc_layout34_selected));
        }

        @Override
        public ResizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = AppContext.inflateLayout(R.layout.item_bc_layout_resize, parent, false);
            final ResizeViewHolder holder = new ResizeViewHolder(v);
            holder.iconView = (ImageView) findView(v, R.id.item_bc_resize_icon);
            holder.textView = (TextView) findView(v, R.id.item_bc_resize_text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips clicks whose holder has no valid adapter position, such as NO_POSITION
                    // (-1) while a layout is pending.
                    if (!(holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount())) {
                        ResizeItem item = itemAt(holder.getAdapterPosition());
                        if (item != null) {
                            // The ratio is applied first, then the list scrolls to the item, then
                            // every item is rebound so the highlight moves to the new ratio.
                            applyResizeItem(item);
                            if(listener!= null){
                                listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ResizeViewHolder holder, int position) {
            ResizeItem item = itemAt(position);
            if(item!=null){
                holder.iconView.setImageResource(item.getIconRes());
                holder.textView.setText(item.getLabel());
                // An item is selected exactly when its ratio key equals the current layout's ratio
                // key.
                if(item.getType() == host.getCurrentLayout().getRatioKey()){
                    holder.itemView.setSelected(true);
                }else {
                    holder.itemView.setSelected(false);
                }
            }
        }

        /**
         * Returns null for positions outside the list instead of throwing.
         */
        public ResizeItem itemAt(int position){
            return position >=0 && position<items.size()? items.get(position):null;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * A ratio option: its ratio key, icon and display label.
     */
    private static class ResizeItem {
        private @DrawableRes
        int iconRes;
        private int type;
        private String label;

        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public int getIconRes() {
            return iconRes;
        }

        /**
         * A null or empty label is replaced by the decoded ratio. If decodeWidth(type) is 4 and
         * decodeHeight(type) is 5, the label becomes 4:5.
         */
        public ResizeItem(int type, String label, @DrawableRes int rawIcon) {
            this.type = type;
            this.label = label;
            this.iconRes = rawIcon;
            if(TextUtils.isEmpty(this.label)){
                this.label = CollageLayout.decodeWidth(type) + ":"+ CollageLayout.decodeHeight(type);
            }
        }

        public ResizeItem(int type, @DrawableRes int rawIcon) {
            this(type, null, rawIcon);
        }

        /**
         * Two items are equal when their ratio keys match, whatever their labels or icons.
         * hashCode uses the same key, so the two stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResizeItem that = (ResizeItem) o;

            return type == that.type;

        }

        @Override
        public int hashCode() {
            return type;
        }
    }





    /**
     * Lists the configs in the fragment's layoutConfigs field and highlights the one whose id
     * matches the current layout's id.
     */
    private class LayoutAdapter extends RecyclerView.Adapter<LayoutViewHolder>  {
        private OnItemClickListener listener;

        public LayoutAdapter(OnItemClickListener listener){
            this();
            this.listener = listener;
        }
        /**
         * Loads the configs for the current layout's shape count and ratio, so host must already
         * be set.
         */
        public LayoutAdapter() {
            CollageLayout layout = host.getCurrentLayout();
            layoutConfigs = LayoutConfigCache.getInstance().getConfigsByCountAndRatio(layout.getShapeCount(), layout.getRatioKey());
        }

        @Override
        public int getItemCount() {
            return layoutConfigs == null? 0: layoutConfigs.size();
        }

        @Override
        public void onBindViewHolder(LayoutViewHolder holder, int position) {
            LayoutConfig item = layoutAt(position);
            holder.layoutView.setLayoutInfo(item);
            // The position here is within getItemCount, so item is non-null.
            if(host.getCurrentLayout().getLayoutId().equals(item.getId())){
                holder.layoutView.setSelected(true);
            }else {
                holder.layoutView.setSelected(false);
            }
        }

        public LayoutConfig layoutAt(int position) {
            return position>=0 && position< getItemCount()? layoutConfigs.get(position) : null;
        }

        @Override
        public LayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = AppContext.inflateLayout(R.layout.item_bc_layout_layout, parent, false);
            final LayoutViewHolder holder = new LayoutViewHolder(v);
            holder.layoutView = (LayoutView) findView(v, R.id.item_bc_layout_layoutview);
            // The loader renders the preview thumbnails shown by each LayoutView.
            if(host!=null){
                holder.layoutView.setPreviewProvider(host.getCollageController());
            }
            holder.layoutView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Uses the same position guard as the ratio list. The click arrives through
                    // DebouncedClickListener's onThrottledClick.
                    if (!(holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount())) {
                        LayoutConfig item = layoutAt(holder.getAdapterPosition());
                        // Unlike the ratio list, the scroll is requested before the layout is
                        // applied. Both run before the rebind that moves the highlight.
                        if(listener!=null){
                            listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                        }
                        if(item!= null){
                            host.applyLayout(CollageLayout.create(item));
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            return holder;
        }
    }


    /**
     * 主机
     * */
    public interface BraveLayoutHost {

        /**
         * 刷新layout
         * */
        void updateLayout(CollageLayout layout);

        /**
         * 应用一个layout
         * */
        void applyLayout(CollageLayout layout);

        /**
         * 获取当前的layout
         * */
        CollageLayout getCurrentLayout();

        /**
         * 点击添加按钮
         * */
        void onAddLayout();

        /**
         * 获取控制类
         * */
        ThumbnailLoader getCollageController();
    }

    /**
     * layoutView is assigned by onCreateViewHolder after construction.
     */
    private static class LayoutViewHolder extends RecyclerView.ViewHolder{
        private LayoutView layoutView;

        public LayoutViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both views are assigned by onCreateViewHolder after construction.
     */
    private static class ResizeViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private ImageView iconView;

        public ResizeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
