/*
 * RecyclerView adapter showing images for picking. Each click asks the listener whether the image
 * should count as chosen; the answer adds the image to or removes it from the selection, which is
 * kept both as a list of entities and as a set of URLs. Binding checks the URL set to show the
 * chosen mark, and stable ids come from a hash of each image's native id.
 */
package com.LorreLio.potobase.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.gallery.adapter.ImageAdapter.ImageViewHolder;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter{
	private List<ImageEntity> selectedImages = new ArrayList<>();
	/**
	 * Mirrors selectedImages by URL so binding can test membership directly.
	 */
	private HashSet<String> selectedUrls = new HashSet<>();
	private List<ImageEntity> images = new ArrayList<>();
	private OnImageChosenListener listener;
	private Activity activity;
	private LayoutInflater inflater;

	public interface OnImageChosenListener{
		/**
		 * @param image     the image you want to choose
		 * @param thumbnail the view showing the image
		 * @return if chosen it
		 */
		boolean onImageChosen(ImageEntity image, ImageView thumbnail);
	}

	public ImagePickerAdapter(Activity activity, List<ImageEntity> images, OnImageChosenListener listener){
		this.activity = activity;
		this.images = images;
		this.listener = listener;
		inflater = LayoutInflater.from(activity);
		// Stable ids depend on getItemId below returning the same value for the same image.
		setHasStableIds(true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		return createImageViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
		bindImageViewHolder((ImageViewHolder)holder, position);
	}

	public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType){
		View view = inflater.inflate(R.layout.item_image_picker_recycler, parent, false);
		ImageViewHolder holder = new ImageViewHolder(view);
		holder.thumbnail = (ImageView)view.findViewById(R.id.image_picker_image);
		holder.chosenMark = view.findViewById(R.id.image_picker_image_chosen);
		// The picker shows neither the remove control nor the caption.
		view.findViewById(R.id.image_picker_image_remove).setVisibility(View.GONE);
		view.findViewById(R.id.image_picker_image_text).setVisibility(View.GONE);
		return holder;
	}

	public void bindImageViewHolder(final ImageViewHolder holder, int position){
		final ImageEntity image = getImage(position);
		int[] size = ImageSizeUtils.getFitSize(image, null);
		// A zero width or height from getFitSize falls back to a 100x100 target.
		if(size[0] == 0 || size[1] == 0){
			size[0] = 100;
			size[1] = 100;
		}
		// centerInside keeps the aspect ratio within the target size, and onlyScaleDown keeps
		// small images at their own size.
		PicassoHolder.getPicasso(activity)
				.load(image.getFile())
				.config(Bitmap.Config.RGB_565)
				.resize(size[0], size[1])
				.centerInside()
				.onlyScaleDown()
				.into(holder.thumbnail);
		if(selectedUrls.contains(image.getUrl())){
			holder.chosenMark.setVisibility(View.VISIBLE);
		} else {
			holder.chosenMark.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// getAdapterPosition is -1 once the holder no longer represents an item, so clicks
				// on such a holder are ignored.
				if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < getItemCount()){
					// With no listener the result is false, so the click always deselects.
					boolean allowSelect = listener != null && listener.onImageChosen(image, holder.thumbnail);
					if(allowSelect){
						selectedImages.add(image);
						selectedUrls.add(image.getUrl());
						notifyItemChanged(holder.getAdapterPosition());
						notifyDataSetChanged();
					} else {
						// List.remove(Object) removes the first entry equal to this image; an
						// image that was not selected leaves both collections unchanged.
						selectedImages.remove(image);
						selectedUrls.remove(image.getUrl());
						notifyItemChanged(holder.getAdapterPosition());
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public int getItemCount(){
		return images == null ? 0 : images.size();
	}

	public ImageEntity getImage(int position){
		// Returns null past the end of the list; negative positions are not checked.
		return images != null && position < images.size() ? images.get(position) : null;
	}

	public void setImages(List<ImageEntity> images){
		this.images = images;
		// A null list becomes an empty one, so later reads never see null here.
		if(images == null){
			this.images = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	public void clearSelection(){
		// Both collections are cleared together so the list and the URL set stay in step.
		selectedUrls.clear();
		selectedImages.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position){
		String id = ImageEntity.getIdForNative(getImage(position));
		// Uses -1 when the image has no native id; otherwise the id string's hashCode.
		return id == null ? -1 : id.hashCode();
	}
}
