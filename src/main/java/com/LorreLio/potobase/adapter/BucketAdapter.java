/*
 * RecyclerView adapter that lists album buckets between a header row and a footer row. It tracks
 * the selected bucket, shows that bucket's name in a title view inside an outside container, and
 * tells a listener when a bucket is picked. Adapter position 0 is the header and the last position
 * is the footer, so bucket index equals adapter position minus one everywhere. selectedIndex,
 * written by clicks, is reused by setBuckets to pick the same slot in a new list. It also makes
 * text views for a ViewSwitcher.
 */
package com.LorreLio.potobase.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.AlbumEntity;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;

import de.morrox.fontinator.FontTextView;
import de.morrox.fontinator.utilities.TypefaceLoader;

import java.util.ArrayList;
import java.util.List;

public class BucketAdapter extends RecyclerView.Adapter implements ViewSwitcher.ViewFactory{
	/**
	 * The constructor replaces this initial list, and the replacement may be null.
	 */
	private List<AlbumEntity> buckets = new ArrayList<>();
	private Activity activity;
	private LayoutInflater inflater;
	private OnBucketSelectedListener listener;
	private LinearLayout container;
	private TextView titleView;
	/**
	 * The bucket whose name the title view shows and whose row is marked selected.
	 */
	private AlbumEntity selectedBucket;
	/**
	 * A bucket index, not an adapter position; it stays 0 until a row is clicked.
	 */
	private int selectedIndex;

	// header of folders
	private int headerType = 0;
	// footer of folders
	private int footerType = 1;
	// one item of folders
	private int itemType = 2;

	public interface OnBucketSelectedListener{
		void onBucketSelected(AlbumEntity album);
	}

	/**
	 * init container and adapter
	 *
	 * @param container the view holding the current bucket's title
	 */
	public BucketAdapter(@NonNull Activity activity, @NonNull LinearLayout container, @NonNull List<AlbumEntity> buckets, OnBucketSelectedListener listener){
		this.buckets = buckets;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.listener = listener;
		this.container = container;
		titleView = (TextView)container.findViewById(R.id.text_current_bucket);
		// On construction the first bucket becomes selected; a null or empty list hides the
		// container.
		refreshTitle();
	}

	private void refreshTitle(){
		if(buckets != null && buckets.size() > 0){
			container.setVisibility(View.VISIBLE);
			selectedBucket = buckets.get(0);
			titleView.setText(selectedBucket.getBucketName());
		} else {
			container.setVisibility(View.GONE);
		}
	}

	private void selectBucket(int index){
		// A negative index is treated as the first bucket.
		if(index < 0){
			index = 0;
		}
		if(buckets != null && buckets.size() > index){
			container.setVisibility(View.VISIBLE);
			selectedBucket = buckets.get(index);
			titleView.setText(selectedBucket.getBucketName());
		} else {
			// An index past the end hides the container and leaves selectedBucket as it was.
			container.setVisibility(View.GONE);
		}
	}

	@Override
	public View makeView(){
		FontTextView ftv = new FontTextView(activity, null);
		ftv.setTextColor(0xFFFFFFFF);
		ftv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		ftv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		ftv.setMaxWidth(DensityUtils.dpToPx(120));
		ftv.setFont(AppContext.getString(R.string.font_Roboto_Regular));
		ftv.setLetterSpace(1.15f);
		ftv.setUpperCase(TypefaceLoader.TRANSFORM.UPPERCASE);
		// This black color replaces the white set above, since the later call wins.
		ftv.setTextColor(0xFF000000);
		ftv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return ftv;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		return createBucketViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
		// createBucketViewHolder only returns BaseViewHolder instances, so the cast matches every
		// holder this adapter creates.
		bindBucketViewHolder((BaseViewHolder)holder, position);
	}

	protected static class BaseViewHolder extends RecyclerView.ViewHolder{
		public BaseViewHolder(View itemView){
			super(itemView);
		}
	}

	public BaseViewHolder createBucketViewHolder(ViewGroup parent, int viewType){
		BaseViewHolder holder;
		// Any view type other than header and footer gets the item layout and a
		// BucketItemViewHolder.
		if(viewType == headerType){
			holder = new BaseViewHolder(inflater.inflate(R.layout.item_header_image_picker_bucket, parent, false));
		} else if(viewType == footerType){
			holder = new BaseViewHolder(inflater.inflate(R.layout.item_footer_image_picker_bucket, parent, false));
		} else {
			View view = inflater.inflate(R.layout.item_image_picker_bucket, parent, false);
			holder = new BucketItemViewHolder(view);
		}
		return holder;
	}

	protected static class BucketItemViewHolder extends BaseViewHolder{
		TextView titleView;
		TextView totalView;
		ImageView thumbView;

		public BucketItemViewHolder(View itemView){
			super(itemView);
			titleView = (TextView)itemView.findViewById(R.id.text_bucket_title);
			totalView = (TextView)itemView.findViewById(R.id.text_bucket_total_num);
			thumbView = (ImageView)itemView.findViewById(R.id.image_bucket_top);
			// Stops at creation if the item layout lacks any of the three views that binding
			// writes to.
			if(titleView == null || totalView == null || thumbView == null){
				throw new RuntimeException("null your mfker");
			}
		}
	}

	public void bindBucketViewHolder(BaseViewHolder holder, final int position){
		// Header and footer rows get no binding.
		if(holder.getItemViewType() == itemType){
			if(holder instanceof BucketItemViewHolder){
				final BucketItemViewHolder bucketHolder = (BucketItemViewHolder)holder;
				final AlbumEntity album = getBucket(position);
				bucketHolder.titleView.setText(album.getBucketName());
				bucketHolder.totalView.setText(Integer.toString(album.getImageCount()));
				// The thumbnail is the album's first image and is only loaded when the album has
				// one.
				if(album.getImages().size() > 0){
					ImageEntity topImage = album.getImages().get(0);
					PicassoHolder.getPicasso(activity).load(topImage.getFile()).fit().into(bucketHolder.thumbView, null);
				}
				// Clicking the row that is already selected reports null to the listener and
				// changes nothing else.
				if(album.getBucketId().equals(selectedBucket.getBucketId())){
					bucketHolder.titleView.setSelected(true);
					bucketHolder.itemView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							// Converts the adapter position to a bucket index: position 3 is
							// bucket 2.
							selectedIndex = position - 1;
							if(listener != null){
								listener.onBucketSelected(null);
							}
						}
					});
				} else {
					bucketHolder.titleView.setSelected(false);
					// the position here should be real position minus "the size of headers"
					bucketHolder.itemView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							selectedIndex = position - 1;
							selectedBucket = album;
							titleView.setText(selectedBucket.getBucketName());
							if(listener != null){
								listener.onBucketSelected(album);
							}
							// Rebinds every row so the selected mark moves from the old row to the
							// new one.
							notifyDataSetChanged();
						}
					});
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position){
		// With three buckets there are five rows: 0 is the header, 4 the footer, and 1 to 3 are
		// buckets.
		return position == 0 ? headerType : (position == getItemCount() - 1 ? footerType : itemType);
	}

	@Override
	public int getItemCount(){
		// A null list gives no rows at all, header and footer included; an empty list still gives
		// those two.
		return buckets == null ? 0 : buckets.size() + 2;
	}

	public AlbumEntity getBucket(int position){
		// Shifts past the header, so callers must pass item positions of 1 or more; a position
		// beyond the list returns null.
		position -= 1;
		return buckets != null && position < buckets.size() ? buckets.get(position) : null;
	}

	public void setBuckets(List<AlbumEntity> buckets){
		this.buckets = buckets;
		// Keeps the previously chosen slot: with selectedIndex 2, the third bucket of the new list
		// becomes selected and is reported to the listener. If the new list is too short, the
		// container is hidden and the listener is not called.
		selectBucket(selectedIndex);
		if(listener != null && buckets != null && buckets.size() > selectedIndex){
			listener.onBucketSelected(buckets.get(selectedIndex));
		}
		notifyDataSetChanged();
	}
}
