/*
 * Shows the saved templates from TemplateStore in a three-column grid and reloads them on each
 * resume unless edit mode is on. Tapping a template starts one Picasso load per piece image into a
 * PieceTarget. Each finished load, loaded or failed, raises the shared loadedCount. When the count
 * reaches the number of pieces that have an image, CollageActivity opens with the template
 * serialized in a bundle. The option button toggles edit mode: taps then add or remove template
 * ids in selectedIds, and leaving through the option button deletes the selected templates from
 * the list and the store.
 */
package com.LorreLio.Poto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.data.TemplateStore;
import com.LorreLio.Poto.activity.collage.CollageActivity;
import com.LorreLio.Poto.activity.imgpicker.adapter.GridSpacingDecoration;
import com.LorreLio.Poto.activity.imgpicker.entity.ImageEntity;
import com.LorreLio.Poto.entity.PieceEntity;
import com.LorreLio.Poto.entity.Template;
import com.LorreLio.Poto.utils.BitmapNativeManager;
import com.LorreLio.Poto.utils.DimenUtils;
import com.LorreLio.Poto.utils.DisplayUtils;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.utils.image.ImageRequestBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Template Gallery page
 */

public class TemplateActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView backButton;
    private TextView optionButton;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    private View emptyTips;

    /**
     * When true, taps toggle selection instead of opening a template, and onResume keeps the
     * current list instead of reloading it.
     */
    private boolean editMode = false;
    private List<Template> templates;
    /**
     * Ids of templates picked for deletion; it is cleared on entering edit mode and read when edit
     * mode is left.
     */
    private Set<String> selectedIds = new HashSet<>();
    /**
     * Holds every PieceTarget of the load in progress until the collage opens, when it is set to
     * null.
     */
    private List<PieceTarget> pendingTargets;
    /**
     * Number of piece loads that have finished, counting both success and failure. loadTemplate
     * resets it and onTargetDone compares it.
     */
    private int loadedCount = 0;

    @Override
    protected void inflateLayout() {
        setContentView(R.layout.activity_template);
    }

    @Override
    protected void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar_template);
        recyclerView = (RecyclerView) findView(R.id.template_recy);
        optionButton = (TextView) findView(R.id.btn_option);
        emptyTips = findView(R.id.tips_no_template);
    }

    @Override
    protected void setupViews() {
        backButton = (TextView) findView(toolbar, R.id.btn_back);
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });

        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(DimenUtils.dpToPx(this, 4.0F)));
        adapter = new TemplateAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is not reloaded during edit mode, so the ids being selected still match the
        // rows on screen.
        if (!editMode) {
            templates = TemplateStore.loadTemplates(this);
            if (templates == null || templates.size() == 0) {
                emptyTips.setVisibility(View.VISIBLE);
            } else {
                emptyTips.setVisibility(View.GONE);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // While editing, back cancels instead of leaving. The selection is cleared first, so
        // toggleEditMode deletes nothing and only restores the buttons.
        if (editMode) {
            selectedIds.clear();
            toggleEditMode();
        } else {
            // Outside edit mode, leaving always starts MainActivity before this activity finishes.
            startActivity(new Intent(context, MainActivity.class));
            super.finish();
            overridePendingTransition(R.anim.slide_halfin_left, R.anim.slide_out_right);
        }
    }

    /**
     * Entering edit mode clears any earlier selection. Leaving it deletes each template whose id
     * is in selectedIds. For example, with ids {a, b, c} and {b} selected, the list and the store
     * end with {a, c}.
     */
    private void toggleEditMode() {
        if (!editMode) {
            optionButton.setText(getString(R.string.template_delete));
            backButton.setText("CANCEL");
            selectedIds.clear();
            editMode = true;
            adapter.notifyDataSetChanged();
        } else {
            optionButton.setText(getString(R.string.template_edit));
            backButton.setText("HOME");
            editMode = false;
            if (templates != null) {
                // Matches are collected first and then removed together, because removing from the
                // list inside the for-each loop would throw ConcurrentModificationException.
                List<Template> toDelete = new ArrayList<>();
                for (Template t : templates) {
                    if (selectedIds.contains(t.getId())) {
                        toDelete.add(t);
                    }
                }

                templates.removeAll(toDelete);
                TemplateStore.removeTemplates(context, toDelete);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the row view as selected exactly when the id is in selectedIds, and returns that same
     * state.
     */
    private boolean updateSelectedState(View itemView, String id) {
        if (selectedIds.contains(id)) {
            itemView.setSelected(true);
            return true;
        } else {
            itemView.setSelected(false);
            return false;
        }
    }

    /************************************************************************************************************
     * Inner Classes
     ************************************************************************************************************/

    private class TemplateAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TemplateViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public TemplateViewHolder createHolder(ViewGroup parent, int viewType) {
            final View root = LayoutInflater.from(context).inflate(R.layout.item_template_preview, parent, false);
            final TemplateViewHolder holder = new TemplateViewHolder(root);
            holder.thumbnailView = (ImageView) root.findViewById(R.id.template_img_gallery);
            holder.chosenBadge = (ImageView) root.findViewById(R.id.template_img_chosen);
            return holder;
        }

        public void bindHolder(final TemplateViewHolder holder, final int position) {

            final Template template = templates.get(position);
            // A placeholder path used when the template or its thumbnail is missing, so a File is
            // still passed to the image loader.
            String thumb = "notValidPicassoUrl";
            if (template != null && !TextUtils.isEmpty(template.getThumbnail())) {
                thumb = template.getThumbnail();
            }

            ImageRequestBuilder.with(context).load(new File(thumb)).noFade().centerCrop().into(holder.thumbnailView);

            if (editMode) {
                holder.chosenBadge.setVisibility(View.VISIBLE);
                // The position is read through getAdapterPosition at click time, because the
                // position captured at bind time can be stale after other rows change.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Template clickedTemplate = templates.get(holder.getAdapterPosition());
                        if (selectedIds.contains(clickedTemplate.getId())) {
                            selectedIds.remove(clickedTemplate.getId());
                        } else {
                            selectedIds.add(clickedTemplate.getId());
                        }
                        updateSelectedState(holder.itemView, clickedTemplate.getId());
                        // Rebinds the row so its look matches the toggled selection.
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
                // Selection state is reapplied on every bind, because recycled row views keep the
                // state of their previous template.
                updateSelectedState(holder.itemView, template.getId());
            } else {
                holder.chosenBadge.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        loadTemplate(template);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }
    }

    private void openCollage(Bundle b) {
        Intent i = new Intent(context, CollageActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Builds the bundle and creates one PieceTarget for each piece that has an image, then starts
     * every load. The collage opens from onTargetDone once all loads report back, or opens at once
     * when there is nothing to load.
     */
    private synchronized void loadTemplate(final Template template) {
        setLoading(true);
        Bundle data = new Bundle();
        data.putSerializable("template", template);
        final List<PieceEntity> pieces = template.getPieces();

        // load all the images to native
        System.gc();
        // The counter and the target list are reset before any load starts, so no callback from
        // this round can see values from an earlier one.
        loadedCount = 0;
        pendingTargets = new ArrayList<>();

        for (PieceEntity piece : pieces) {
            if (piece == null || piece.getImage() == null)
                continue;
            PieceTarget target = new PieceTarget(data, pieces, piece.getImage());
            pendingTargets.add(target);
        }

        // With no piece images there will never be a callback, so the collage has to be opened
        // here.
        if (pendingTargets.size() == 0) {
            openCollage(data);
            pendingTargets = null;
            setLoading(false);
            return;
        }

        for (PieceTarget target : pendingTargets) {
            if (target == null || target.image == null)
                continue;

            ImageEntity img = target.image;
            // fitSize returns a width and a height. If either is not positive, the image loads
            // unresized and the memory cache is not skipped.
            int[] size = DisplayUtils.fitSize(getWindowManager(), img.getWidth(), img.getHeight());
            if (size[0] <= 0 || size[1] <= 0) {
                ImageRequestBuilder.with(context).load(img.getUri()).into(target);
                continue;
            }

            ImageRequestBuilder.with(context).load(img.getUri()).resize(size[0], size[1]).skipMemoryCache().into(target);
        }
    }

    /**
     * A static counter shared by all instances, so every PieceTarget gets a distinct id; the first
     * id handed out is 1.
     */
    private static int targetCounter = 0;

    private class PieceTarget implements Target {
        public final int targetId;
        public ImageEntity image;

        private Bundle bundle;
        private List<PieceEntity> pieces;
        private String imageId;

        public PieceTarget(Bundle data, List<PieceEntity> pieces, ImageEntity img) {
            this.bundle = data;
            this.pieces = pieces;
            this.image = img;
            imageId = ImageEntity.getIdForNative(img);
            targetId = ++targetCounter;
        }

        /**
         * Hashing and equality use only targetId, so two targets for the same image stay distinct
         * objects.
         */
        @Override
        public int hashCode() {
            return targetId;
        }

        /**
         * Counts pieces that are null or have no image. For example, four pieces with one missing
         * image give 1.
         */
        public int countEmptyPieces() {
            int empty = 0;
            if (pieces == null)
                return empty;
            for (PieceEntity p : pieces) {
                if (p == null || p.getImage() == null) {
                    empty++;
                }
            }
            return empty;
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof PieceTarget) && targetId == ((PieceTarget) o).targetId;
        }

        /**
         * Opens the collage when loadedCount reaches the number of pieces that have an image. With
         * four pieces and one empty, the third callback triggers it. The opening is posted through
         * a new Handler instead of running inside the callback.
         */
        private synchronized void onTargetDone() {
            loadedCount++;
            if (loadedCount >= (pieces.size() - countEmptyPieces())) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        openCollage(bundle);
                        pendingTargets = null;
                        setLoading(false);
                    }
                });
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Stores the bitmap under the id computed from its ImageEntity in the constructor.
            BitmapNativeManager.getInstance().register(imageId, bitmap);
            onTargetDone();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load still counts as done, so the collage opens without that bitmap being
            // registered.
            onTargetDone();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        ImageView chosenBadge;

        public TemplateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
