/*
 * Shows the images of the current bucket, read fresh from the host controller's bucket manager,
 * and lets taps add them to or remove them from the ImageCollector. Removals call the given
 * CollectorListener directly, and additions pass it into collector.add. After each tap
 * updateSelectionState redraws that row from the collector. selectedPosition remembers the last
 * tapped row so that a tap on another row can redraw the whole list. Stable ids come from each
 * image's native id, and GroupedImageAdapter reuses ImageViewHolder.
 */
package com.LorreLio.potobase.activity.mainpage.gallery.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.gallery.ControllerHost;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollector;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.squareup.picasso.RequestCreator;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private ControllerHost host;
    private ImageCollector.CollectorListener selectionListener;
    /**
     * -1 means no row has been tapped yet, or the last action was a remove.
     */
    private int selectedPosition = -1;

    public ImageAdapter(ControllerHost host, ImageCollector.CollectorListener selectionListener) {
        // Stable ids let RecyclerView match holders to images across notifyDataSetChanged.
        // RecyclerView only accepts this call before an observer is registered, which is why it
        // sits in the constructor.
        setHasStableIds(true);
        this.selectionListener = selectionListener;
        this.host = host;
    }

    /**
     * True when the collector does not allow multiple, and also true if reading the collector
     * throws.
     */
    private boolean isEditable() {
        try {
            return !host.getController().getCollector().allowsMultiple();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayout(R.layout.item_image_picker_recycler, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(view);
        holder.thumbnail = (ImageView) view.findViewById(R.id.image_picker_image);
        holder.chosenMark = view.findViewById(R.id.image_picker_image_chosen);
        holder.removeButton = view.findViewById(R.id.image_picker_image_remove);
        holder.countText = (TextView) view.findViewById(R.id.image_picker_image_text);
        if (isEditable()) {
            holder.removeButton.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps on a holder with no valid adapter position (-1) or one past the
                    // current count.
                    if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
                        return;
                    }
                    int position = holder.getAdapterPosition();
                    ImageEntity image = getImage(position);
                    ImageCollector collector = host.getController().getCollector();
                    collector.remove(image);
                    // onRemoved receives the collector's size after the removal.
                    selectionListener.onRemoved(collector.getImages().size());
                    updateSelectionState(holder, position);
                    // Reset so that the next tap, on any row, does not force a full redraw.
                    selectedPosition = -1;
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
                    return;
                }
                int position = holder.getAdapterPosition();
                ImageEntity image = getImage(position);
                ImageCollector collector = host.getController().getCollector();
                if (isEditable()) {
                    int index = collector.indexOf(image);
                    if (index < 0) {
                        collector.add(v, image, selectionListener);
                        // A tap on a row other than the last tapped one redraws the whole list.
                        // The first tap, or a repeat tap on the same row, redraws only this row
                        // through updateSelectionState.
                        if (selectedPosition >= 0 && selectedPosition != position) {
                            notifyDataSetChanged();
                        }
                    } else {
                        collector.removeAt(index);
                        selectionListener.onRemoved(collector.getImages().size());
                    }
                } else {
                    // Multi mode always adds, so the same image can be collected more than once.
                    collector.add(v, image, selectionListener);
                    if (selectedPosition >= 0 && selectedPosition != position) {
                        notifyDataSetChanged();
                    }
                }
                updateSelectionState(holder, position);
                selectedPosition = position;
            }
        });
        return holder;
    }

    public void bindItemHolder(final ImageViewHolder holder, int position) {
        // Looks the image up by the holder's adapter position rather than by the position
        // argument. If that position is -1, getImage returns null and nothing is bound.
        ImageEntity img = getImage(holder.getAdapterPosition());
        if (img != null) {
            int[] size = ImageSizeUtils.getFitSize(img, null);
            // A fit size with a zero side falls back to 100×100. RGB_565 stores 2 bytes per pixel
            // instead of the 4 that ARGB_8888 uses.
            if (size[0] == 0 || size[1] == 0) {
                size[0] = 100;
                size[1] = 100;
            }
            RequestCreator builder = PicassoHolder.getPicasso(holder.thumbnail.getContext())
                    .load(img.getFile()).config(Bitmap.Config.RGB_565)
                    .resize(size[0], size[1]).onlyScaleDown();
            builder.centerInside().into(holder.thumbnail);
            updateSelectionState(holder, position);
        }
    }

    private void updateSelectionState(ImageViewHolder holder, int position) {
        // Returns early when the holder has no valid adapter position or no image at that
        // position.
        if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
            return;
        }
        ImageEntity img = getImage(holder.getAdapterPosition());
        if (img == null) {
            return;
        }
        int index = host.getController().getCollector().indexOf(img);
        if (index < 0) {
            holder.chosenMark.setVisibility(View.GONE);
            if (!isEditable()) {
                holder.countText.setText("");
            }
        } else {
            if (!isEditable()) {
                // Counts collector entries that share this image's native id. Example: a collector
                // holding [A, A, B] shows 2 on A's row.
                int count = 0;
                for (ImageEntity imageEntity : host.getController().getCollector().getImages()) {
                    if (ImageEntity.getIdForNative(imageEntity).equals(ImageEntity.getIdForNative(img))) {
                        count++;
                    }
                }
                holder.countText.setText(count + "");
            }
            holder.chosenMark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Any exception while reading the bucket's images, such as a missing bucket manager,
            // gives 0 rows.
            return host.getController().getBucketManager().getImages().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public ImageEntity getImage(int index) {
        try {
            // -1 returns null directly. Any other out-of-range index throws inside get, and the
            // catch also turns that into null.
            if (index != -1) {
                return host.getController().getBucketManager().getImages().get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        ImageEntity entity = getImage(position);
        String uuid = ImageEntity.getIdForNative(entity);
        // A null native id maps to -1. Ids that differ but share a hashCode get the same item id.
        return uuid == null ? -1 : uuid.hashCode();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Counts every holder created in the process. Each new holder takes the next serial under
         * a class-wide lock, so holders built at the same time get distinct numbers.
         */
        private static int instanceCount = 0;

        public ImageView thumbnail;
        public View chosenMark;
        public View removeButton;
        public TextView countText;
        public int serial;

        public ImageViewHolder(View itemView) {
            super(itemView);
            synchronized (ImageViewHolder.class) {
                serial = instanceCount++;
            }
        }

    }
}
