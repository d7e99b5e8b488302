/*
 * Feeds a grid of postcard images from a PostcardListViewModel that is held only weakly, so once
 * that model is collected the adapter reports zero items and binds nothing. Each bind turns the
 * model's path into a URL and loads it with Picasso as a square half the screen width wide. When
 * loading succeeds, the loaded bitmap is written to a file on the io scheduler. The bound position
 * is stored as the card's tag; a debounced tap reads it back, tells the click listener and, only
 * when a listener is set, records it as the model's current position.
 */
package com.LorreLio.potobase.postcard2.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class ImageCardAdapter extends RecyclerView.Adapter {

    interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * Weak so the adapter does not keep the view model alive; every read has to check get() for
     * null.
     */
    private WeakReference<PostcardListViewModel> dataRef = null;
    private OnItemClickListener itemClickListener;

    ImageCardAdapter(PostcardListViewModel data) {
        this.dataRef = new WeakReference<>(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_card_item, parent, false);
        return new CardViewHolder(view);
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        CardView cardView;

        CardViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            cardView = (CardView) view.findViewById(R.id.cardview_bg);
            cardView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // The tag is the position written by the latest onBindViewHolder, so it
                    // follows this recycled card's current item.
                    int position = (int) view.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                        // The current position is updated only inside the listener check, so with
                        // no listener set a tap changes nothing.
                        PostcardListViewModel data = dataRef.get();
                        if (data != null) {
                            data.setCurrentPosition(position);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CardViewHolder cardViewHolder = (CardViewHolder) holder;
        final PostcardListViewModel data = this.dataRef.get();
        if (data != null) {
            String url = data.getImagePath(position);
            if (!url.startsWith("http")) {
                url = "file://" + url;
            }

            // CENTER keeps the placeholder unscaled while the image loads; the success callback
            // switches to CENTER_CROP.
            cardViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            final String finalUrl = url;
            Callback mCallback = new Callback() {
                @Override
                public void onSuccess() {
                    //加载成功的操作
                    cardViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The bitmap is taken on the calling thread, and observeOn moves only the
                    // saving onto the io scheduler.
                    Observable.just(((BitmapDrawable) cardViewHolder.imageView.getDrawable()).getBitmap())
                            .observeOn(Schedulers.io())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    saveCover((Bitmap) o);
                                }

                                public void saveCover(Bitmap bitmap) {
                                    int index = finalUrl.lastIndexOf("/");
                                    if (index != -1) {
                                        String name = finalUrl.substring(index);
                                        if (!StringUtils.isBlank(name)) {
                                            FileManager.saveBitmap(bitmap, name, false);
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void onError() {
                    //加载失败的操作
                }
            };

            // RGB_565 uses two bytes per pixel, half of ARGB_8888, and resize with centerCrop
            // fills a square whose side is half the screen width.
            Picasso.with(PotoApplication.getAppContext())
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .resize(ImageSizeUtils.getScreenWidth() / 2, ImageSizeUtils.getScreenWidth() / 2)
                    .centerCrop()
                    .placeholder(R.drawable.blank)
                    .into(cardViewHolder.imageView, mCallback);
            // Set only when the model is still reachable; the click handler reads this tag to find
            // the position.
            cardViewHolder.cardView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        PostcardListViewModel data = this.dataRef.get();
        return data == null ? 0 : data.getCount();
    }

    void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
