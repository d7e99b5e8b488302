/*
 * Shows a horizontal strip of background choices and swaps a child panel below it to match the
 * current kind of background. The strip starts with three fixed entries (solid color, gradient,
 * blur), followed by every texture from the loaded background bundles. A tap sends the choice to
 * the host through BackgroundListener, shows the solid, gradient or blur panel in the container,
 * and rebinds the strip so the highlight follows. The selection is not stored here: onCreateView
 * and the adapter read it back from the host each time, treating two equal colors as solid and two
 * different ones as gradient.
 */
package com.LorreLio.potobase.newcollage.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.entity.NewBgBundle;
import com.LorreLio.potobase.entity.TextureEntity;
import com.LorreLio.potobase.newcollage.view.widget.TextureItemView;
import com.LorreLio.potobase.utils.BackgroundManager;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends BaseFragment {
    /**
     * Set only when the host implements BackgroundListener, and cleared on detach. onCreateView
     * and the adapter read it without a check, so the host must implement the interface.
     */
    private BackgroundListener listener;
    private RecyclerView bgRecycler;
    private BgAdapter adapter;
    private ColorFragment solidFragment;
    private ColorFragment gradientFragment;
    private BlurFragment blurFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackgroundListener)
            listener = (BackgroundListener) context;
        // Cached child panels are dropped on every attach, so the lazy getters below create fresh
        // instances after a re-attach.
        blurFragment = null;
        gradientFragment = null;
        solidFragment = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        blurFragment = null;
        gradientFragment = null;
        solidFragment = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_braveframe, null);
        bgRecycler = (RecyclerView) findView(view, R.id.bc_bg_recycler);
        bgRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bgRecycler.setAdapter(adapter = new BgAdapter());
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // scroll so that the tapped item ends up centered
                final int delta = (view.getLeft() + view.getRight()) / 2 - bgRecycler.getWidth() / 2;
                // The scroll runs 150 ms later, after the click handler has returned and called
                // notifyDataSetChanged.
                bgRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgRecycler.smoothScrollBy(delta, 0);
                    }
                }, 150);
            }
        });

        // Picks the first panel from the host's state. Blur wins if it is selected; otherwise
        // colors {A, B} with A != B open the gradient panel and {A, A} opens the solid one.
        if (listener.isBlurSelected()) {
            showBlur();
        } else if (listener.getColors()[0] != listener.getColors()[1]) {
            showGradient();
        } else {
            showSolid();
        }

        return view;
    }

    private ColorFragment getSolidFragment() {
        if (solidFragment == null)
            solidFragment = ColorFragment.newInstance(0);
        return solidFragment;
    }

    private ColorFragment getGradientFragment() {
        if (gradientFragment == null)
            gradientFragment = ColorFragment.newInstance(1);
        return gradientFragment;
    }

    private BlurFragment getBlurFragment() {
        if (blurFragment == null)
            blurFragment = new BlurFragment();
        return blurFragment;
    }

    /**
     * Does nothing while this fragment isn't added. A solid panel that is already added is
     * refreshed in place; otherwise it replaces whatever panel holds the container.
     */
    private void showSolid() {
        if (isAdded()) {
            if (getSolidFragment().isAdded())
                getSolidFragment().refresh();
            else
                getChildFragmentManager().beginTransaction().replace(R.id.bc_bg_container, getSolidFragment()).commit();
        }
    }

    private void showGradient() {
        if (isAdded()) {
            if (getGradientFragment().isAdded())
                getGradientFragment().refresh();
            else
                getChildFragmentManager().beginTransaction().replace(R.id.bc_bg_container, getGradientFragment()).commit();
        }
    }

    /**
     * Unlike the two color panels, blur always goes through a replace transaction, even when the
     * blur panel is already shown.
     */
    private void showBlur() {
        if (isAdded())
            getChildFragmentManager().beginTransaction().replace(R.id.bc_bg_container, getBlurFragment()).commit();
    }

    /**
     * Callbacks to the host, which owns all background state. The two entries of getColors decide
     * solid versus gradient everywhere in this fragment, and a null getTexture is read as no
     * texture applied.
     */
    public interface BackgroundListener {
        void applyTexture(TextureEntity textureEntity, int[] colors);

        void applyColors(int[] colors);

        void setBlurLevel(float level);

        int[] getColors();

        float getBlurLevel();

        void selectBlur();

        boolean isBlurSelected();

        TextureEntity getTexture();
    }

    private static class BgViewHolder extends RecyclerView.ViewHolder {
        private TextureItemView textureView;

        public BgViewHolder(View itemView) {
            super(itemView);
        }

        public TextureItemView getTextureView() {
            return textureView;
        }

        public void setTextureView(TextureItemView textureView) {
            this.textureView = textureView;
        }
    }

    /**
     * Positions 0 to 2 map to the fixed solid, gradient and blur entries, and each later position
     * maps to a texture. With 5 textures the count is 8, and position 4 is texture 1.
     */
    private class BgAdapter extends RecyclerView.Adapter<BgViewHolder> {
        private List<BgItem> items;
        private List<TextureEntity> textures;
        private OnItemClickListener clickListener;

        public BgAdapter() {
            // Textures from all bundles are flattened once, in bundle order, when the adapter is
            // built.
            List<NewBgBundle> source = BackgroundManager.getInstance().loadBackgrounds();
            textures = new ArrayList<>();
            for (NewBgBundle bundle : source)
                textures.addAll(bundle.getTextures());
            items = new ArrayList<>();
            items.add(new SolidItem());
            items.add(new GradientItem());
            items.add(new BlurItem());
        }

        public void setClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bc_bg_texture, parent, false);
            final BgViewHolder holder = new BgViewHolder(itemView);
            holder.setTextureView((TextureItemView) itemView.findViewById(R.id.item_bc_layout_layoutview));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks on a holder with no current position, such as
                    // RecyclerView.NO_POSITION (-1) while an item is being removed.
                    if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount())
                        return;

                    Object item = getItem(holder.getAdapterPosition());
                    if (item instanceof TextureEntity) {
                        TextureEntity bg = (TextureEntity) item;
                        // Both entries get the texture's color, so the state reads as solid and
                        // the solid panel is the one shown.
                        int[] colors = new int[]{bg.getColor(), bg.getColor()};
                        listener.applyTexture(bg, colors);
                        showSolid();
                    } else {
                        holder.getTextureView().setNeedBg(false);
                        if (item instanceof SolidItem) {
                            // Keeps only the first current color and duplicates it, which turns a
                            // gradient back into a solid color.
                            int[] colors = new int[2];
                            colors[0] = listener.getColors()[0];
                            colors[1] = colors[0];
                            listener.applyColors(colors);
                            showSolid();
                        } else if (item instanceof GradientItem) {
                            // Coming from a solid color, the gradient starts from a fixed pair of
                            // distinct colors. An existing gradient is reapplied unchanged.
                            if (listener.getColors()[0] == listener.getColors()[1]) {
                                int[] colors = new int[]{0xffa7d459, 0xffd4f2b3};
                                listener.applyColors(colors);
                            } else {
                                listener.applyColors(listener.getColors());
                            }
                            showGradient();
                        } else if (item instanceof BlurItem) {
                            listener.selectBlur();
                            showBlur();
                        }
                    }
                    if (clickListener != null)
                        clickListener.onItemClick(holder.itemView, holder.getAdapterPosition());

                    // Rebinds every item, because onBindViewHolder computes the highlight from the
                    // host's state and the old and new highlighted items can be anywhere in the
                    // strip.
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        /**
         * Returns null outside 0..getItemCount()-1. Otherwise it returns a fixed BgItem, or a
         * TextureEntity for positions past the fixed entries.
         */
        private Object getItem(int i) {
            if (i < 0 || i >= getItemCount())
                return null;

            return i >= getFixedCount() ? textures.get(i - getFixedCount()) : items.get(i);
        }

        @Override
        public void onBindViewHolder(BgViewHolder holder, int position) {
            Object item = getItem(position);
            boolean selected = false;
            if (item instanceof TextureEntity) {
                TextureEntity texture = (TextureEntity) item;
                holder.getTextureView().setNeedBg(true);
                holder.getTextureView().setColor(texture.getColor());
                PicassoHolder.getPicasso(getContext()).load(texture.getPicassoThumbUri()).into(holder.getTextureView());
                // A texture is highlighted only while blur is off and its id equals the id of the
                // applied texture.
                selected = !(listener.isBlurSelected()) && listener.getTexture() != null && listener.getTexture().getTextureId().equals(texture.getTextureId());
            } else {
                holder.getTextureView().setNeedBg(false);
                if (item instanceof SolidItem) {
                    PicassoHolder.getPicasso(getContext()).load(R.drawable.bg_singlecolor).into(holder.getTextureView());
                    // Solid and gradient are highlighted only when no texture is applied and blur
                    // is off. They split on whether the two colors are equal, so at most one of
                    // them is highlighted.
                    selected = !(listener.isBlurSelected()) && listener.getTexture() == null && listener.getColors()[0] == listener.getColors()[1];
                } else if (item instanceof GradientItem) {
                    PicassoHolder.getPicasso(getContext()).load(R.drawable.bg_gradientcolor).into(holder.getTextureView());
                    selected = !(listener.isBlurSelected()) && listener.getTexture() == null && listener.getColors()[0] != listener.getColors()[1];
                } else if (item instanceof BlurItem) {
                    PicassoHolder.getPicasso(getContext()).load(R.drawable.bg_blur).into(holder.getTextureView());
                    selected = listener.isBlurSelected();
                }
            }
            holder.getTextureView().setSelected(selected);
        }

        public int getTextureCount() {
            return textures == null ? 0 : textures.size();
        }

        public int getFixedCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemCount() {
            return getTextureCount() + getFixedCount();
        }
    }

    /**
     * Empty marker types. The adapter tells the fixed entries apart by instanceof checks on what
     * getItem returns.
     */
    private class BgItem {
    }

    private class SolidItem extends BgItem {
    }

    private class GradientItem extends BgItem {
    }

    private class BlurItem extends BgItem {
    }
}
