/*
 * Shows the images the collector has gathered, one row per distinct image, followed by a final
 * add-button row. The rows come from groups, a list built lazily from the collector's images that
 * keeps the first entry for each native id. Taps change the collector through the host controller
 * and then call notifyCountChanged on it. isEditable picks between two modes. When it is true,
 * meaning the collector does not allow multiple, a tap toggles an image in or out. Otherwise a tap
 * adds another copy, and each row shows a remove button and how many copies are held.
 */
package com.LorreLio.potobase.activity.mainpage.gallery.adapter;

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
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private ControllerHost host;
    private List<ImageEntity> groups;

    public GroupedImageAdapter(ControllerHost host) {
        this.host = host;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add button, type 1. Example: with 3 groups getItemCount
        // is 4, so positions 0 to 2 are type 0 and position 3 is type 1.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    /**
     * True when the collector does not allow multiple. If reading the collector throws, it falls
     * back to true, which is single-pick mode.
     */
    private boolean isEditable() {
        try {
            return !host.getController().getCollector().allowsMultiple();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public ImageAdapter.ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        final ImageAdapter.ImageViewHolder holder;
        // The add-button row has no image; a tap on it calls onReset on the controller's listener.
        if (viewType == 1) { // special view
            View view = AppContext.inflateLayout(R.layout.item_addbtn, parent, false);
            holder = new AddViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.getController().getListener().onReset();
                }
            });
        } else {
            View view = AppContext.inflateLayout(R.layout.item_image_picker_recycler, parent, false);
            holder = new ImageAdapter.ImageViewHolder(view);
            holder.thumbnail = (ImageView) view.findViewById(R.id.image_picker_image);
            holder.chosenMark = view.findViewById(R.id.image_picker_image_chosen);
            holder.removeButton = view.findViewById(R.id.image_picker_image_remove);
            holder.countText = (TextView) view.findViewById(R.id.image_picker_image_text);
            // In single-pick mode the remove button and count text are hidden and get no listener.
            // bindItemHolder likewise touches countText only when not editable.
            if (isEditable()) {
                holder.removeButton.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
            } else {
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        ImageEntity image = getImage(position);
                        ImageCollector collector = host.getController().getCollector();
                        // Removes this image from the collector and reports the new count. groups
                        // is left as built, so the row list does not shrink.
                        collector.remove(image);
                        host.getController().notifyCountChanged();
                    }
                });
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    ImageEntity image = getImage(position);
                    ImageCollector collector = host.getController().getCollector();
                    if (isEditable()) {
                        // Single-pick toggle: the image is added when it is not in the collector,
                        // otherwise it is removed at the index found.
                        int index = collector.indexOf(image);
                        if (index < 0) {
                            // Both onAdded and onRemoved forward to notifyCountChanged. onFull and
                            // onRejected do nothing, so an add the collector refuses changes
                            // nothing here.
                            collector.add(v, image, new ImageCollector.CollectorListener() {
                                @Override
                                public void onAdded(int count) {
                                    host.getController().notifyCountChanged();
                                }

                                @Override
                                public void onRemoved(int count) {
                                    host.getController().notifyCountChanged();
                                }

                                @Override
                                public void onFull() {
                                }

                                @Override
                                public void onRejected() {
                                }
                            });
                        } else {
                            collector.removeAt(index);
                            host.getController().notifyCountChanged();
                        }
                    } else {
                        // Multi mode always adds, so the collector can hold the same image several
                        // times, and bindItemHolder shows how many.
                        collector.add(v, image, new ImageCollector.CollectorListener() {
                            @Override
                            public void onAdded(int count) {
                                host.getController().notifyCountChanged();
                            }

                            @Override
                            public void onRemoved(int count) {
                                host.getController().notifyCountChanged();
                            }

                            @Override
                            public void onFull() {
                            }

                            @Override
                            public void onRejected() {
                            }
                        });
                    }
                    // Rebinds only the tapped row so that its mark and count follow the collector.
                    notifyItemChanged(position);
                }
            });
        }
        return holder;
    }

    public void bindItemHolder(final ImageAdapter.ImageViewHolder holder, int position) {
        // Checking both the holder type and the position keeps the add row and its AddViewHolder
        // from reaching the image fields, which it leaves null.
        if (holder instanceof AddViewHolder || getItemViewType(position) == 1) {
            // no image data to bind
            return;
        }

        ImageEntity img = getImage(position);
        if (img == null) {
            return;
        }

        // fit() makes Picasso wait until the thumbnail has been measured and then scale the image
        // to it.
        PicassoHolder.getPicasso(AppContext.getAppContext())
                .load(img.getFile())
                .fit()
                .centerInside()
                .into(holder.thumbnail, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
        // The chosen mark shows whenever the image is anywhere in the collector.
        int index = host.getController().getCollector().indexOf(img);
        if (index < 0) {
            holder.chosenMark.setVisibility(View.GONE);
            if (!isEditable()) {
                holder.countText.setText("");
            }
        } else {
            if (!isEditable()) {
                // Counts the collector entries that share this image's native id. Example: a
                // collector holding [A, B, A] shows 2 on A's row and 1 on B's row.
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
        // The extra 1 is the add-button row.
        return getGroups().size() + 1;
    }

    /**
     * Returns null for the add-button position and for any out-of-range index, including -1.
     */
    public ImageEntity getImage(int index) {
        if (index >= 0 && index < getGroups().size()) {
            return getGroups().get(index);
        }
        return null;
    }

    // keeps the first entry of each distinct image and counts its duplicates
    public void buildGroups() {
        // Built only once, on the first call; later calls keep that list, and nothing in this
        // class clears it. The map is keyed by each image's native id.
        if (groups == null) {
            groups = new ArrayList<>();
            Map<String, Integer> map = new HashMap<>();
            for (ImageEntity imageEntity : host.getController().getCollector().getImages()) {
                String uuidForNative = ImageEntity.getIdForNative(imageEntity);
                Integer value = map.get(uuidForNative);
                if (value == null) {
                    map.put(uuidForNative, 1);
                    groups.add(imageEntity);
                } else {
                    map.put(uuidForNative, value + 1);
                }
            }
        }
    }

    public List<ImageEntity> getGroups() {
        buildGroups();
        return groups;
    }

    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ImageViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    /**
     * A marker type that lets bindItemHolder recognise the add row; its view fields are never set.
     */
    static class AddViewHolder extends ImageAdapter.ImageViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
