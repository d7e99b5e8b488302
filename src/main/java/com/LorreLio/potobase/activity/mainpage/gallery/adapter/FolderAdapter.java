/*
 * Lists the gallery's folders in a RecyclerView and lets a tap make one of them the current
 * folder. The folder list and the current folder both live in the host controller's bucket
 * manager, so the adapter keeps no list of its own and reads the manager again on every count,
 * lookup and selection. Row views come from the injected ItemViewFactory, and each row shows the
 * folder name, its image count and a thumbnail of its first image. A tap goes through
 * selectFolder, which updates the bucket manager and then tells the OnFolderListener whether the
 * folder actually changed.
 */
package com.LorreLio.potobase.activity.mainpage.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.activity.mainpage.gallery.ControllerHost;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.AlbumEntity;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private OnFolderListener listener;
    private ControllerHost host;
    private ItemViewFactory viewFactory;

    public FolderAdapter(ControllerHost host, OnFolderListener listener, ItemViewFactory viewFactory) {
        this.listener = listener;
        this.host = host;
        this.viewFactory = viewFactory;
    }

    /**
     * Reads the bucket manager's current folder on every call, or returns null when the adapter
     * was built without a host.
     */
    public AlbumEntity getCurrentFolder2(){
        if(host == null){
            return null;
        }
        return host.getController().getBucketManager().getCurrentFolder();
    }
    
    /**
     * Folders are compared by bucket id, so a different AlbumEntity instance for the same bucket
     * counts as the same folder. The callback goes to the listener argument, not the field, and a
     * null argument switches the folder without any callback.
     */
    public void selectFolder(int index, AlbumEntity folder, OnFolderListener listener) {
        if (host != null) {
            if (folder.getBucketId().equals(getCurrentFolder2().getBucketId())) {
                if (listener != null) {
                    listener.onSameFolderSelected();
                }
            } else {
                host.getController().getBucketManager().setCurrentFolder(folder);
                if (listener != null) {
                    // Passes the folder read back from the bucket manager after setting it, so the
                    // listener sees exactly what the manager stores.
                    listener.onFolderChanged(host.getController().getBucketManager().getCurrentFolder());
                }
            }
        }
    }

    public FolderViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // bindItemHolder writes to the title, count and thumbnail views without checking them, so
        // each find method of the factory must return a view from the new item.
        final FolderViewHolder holder = new FolderViewHolder(viewFactory.createItemView(parent));
        holder.title = viewFactory.findTitleView(holder.itemView);
        holder.count = viewFactory.findCountView(holder.itemView);
        holder.thumbnail = viewFactory.findThumbnailView(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while a holder is being removed or
                // waits for layout, so taps in that state are dropped, as are taps past the
                // current count.
                if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
                    return;
                }
                int index = holder.getAdapterPosition();
                selectFolder(index, getFolder(index), listener);
            }
        });
        return holder;
    }

    public void bindItemHolder(FolderViewHolder holder, int position) {
        AlbumEntity folder = getFolder(position);
        holder.title.setText(folder.getBucketName());
        // Locale.US keeps the count in ASCII digits whatever the device locale is.
        holder.count.setText(String.format(Locale.US, "%d", folder.getImageCount()));
        try {
            // If get(0) throws, for example on a folder with no images, the catch skips only the
            // thumbnail, and the selection state below is still applied.
            ImageEntity entity = folder.getImages().get(0);
            RequestCreator rq = PicassoHolder.getPicasso(AppContext.getAppContext()).load(entity.getFile());
            // Images that report a height or width of 0 are loaded without a resize.
            if (entity.getHeight() != 0 && entity.getWidth() != 0) {
                // Portrait images are sized by the view's width and other images by its height,
                // with 0 telling Picasso to keep the aspect ratio. Example: a 1000×2000 image
                // bound before layout, when the width is still 0, is resized to dpToPx(80) wide
                // with a matching height.
                if (entity.getHeight() > entity.getWidth()) {
                    int width = holder.thumbnail.getWidth();
                    rq.resize(width <= 0 ? DensityUtils.dpToPx(80.0f) : width, 0);
                } else {
                    int height = holder.thumbnail.getHeight();
                    rq.resize(0, height <= 0 ? DensityUtils.dpToPx(80.0f) : height);
                }
            }
            // onlyScaleDown stops images smaller than the target from being enlarged.
            rq.onlyScaleDown().into(holder.thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selected state on the title lets selector drawables or colour state lists highlight
        // the current folder.
        if (folder.getBucketId().equals(getCurrentFolder2().getBucketId())) {
            holder.title.setSelected(true);
        } else {
            holder.title.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows when the controller has no bucket manager.
        return host.getController().getBucketManager() == null?0: host.getController().getBucketManager().getBuckets().size();
    }

    public AlbumEntity getFolder(int index) {
        // Returns null when there is no host or the index is at or past the bucket count.
        if (host != null && index < host.getController().getBucketManager().getBuckets().size()) {
            return host.getController().getBucketManager().getBuckets().get(index);
        }
        return null;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    /**
     * The view fields are filled by createItemHolder through the factory, not by this constructor.
     */
    protected static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * folder selection listener
     */
    public interface OnFolderListener {
        /**
         * called when user clicks the folder that is already selected
         */
        void onSameFolderSelected();

        /**
         * called when folder has been changed
         */
        void onFolderChanged(AlbumEntity folder);
    }

    /**
     * creates a folder item view and finds its child views
     */
    public interface ItemViewFactory {
        /**
         * creates the item view
         *
         * @param parent root view
         * @return the root of new created item view
         */
        View createItemView(ViewGroup parent);

        TextView findTitleView(View itemRootView);

        TextView findCountView(View itemRootView);

        ImageView findThumbnailView(View itemRootView);
    }

}
