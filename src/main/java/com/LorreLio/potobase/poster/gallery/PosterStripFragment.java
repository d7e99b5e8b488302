/*
 * Shows a horizontal strip of poster thumbnails backed by a PostcardListViewModel, and downloads
 * the tapped poster. Completion is reported as a DownloadResult on RxBus. setPostcardRef has to be
 * called before the list is laid out, because the adapter reads the count, image paths and
 * download state from that model on every bind. A tap on a downloaded poster posts a result at
 * once; otherwise downloadPoster marks the row as selected and feeds byte progress into fields
 * that the adapter turns into the ring value. Subscribers listen through observeDownloadResults,
 * which delivers on the main thread.
 */
package com.LorreLio.potobase.poster.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AndroidException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.download.DownloadManager.DownloadListener;
import com.LorreLio.potobase.utils.download.RxBus;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.recyclerview.ItemSpaceDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.zoomlayout.CycleRingProgressBar;
import com.squareup.picasso.Callback;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PosterStripFragment extends BaseFragment {

  private Context context;
  private PosterAdapter adapter;

  /**
   * Held weakly, so the fragment does not keep the model alive; getPostcard returns whatever this
   * reference yields.
   */
  private WeakReference<PostcardListViewModel> postcardRef;
  /**
   * -1 means no row is downloading; only the row equal to this index draws the progress ring.
   */
  private int selectedIndex = -1;
  /**
   * These two byte counts are shared by the whole adapter, and bindItem applies them only to the
   * selected row.
   */
  private long progressBytes;
  private long totalBytes;

  public void setPostcardRef(PostcardListViewModel postcardRef) {
    this.postcardRef = new WeakReference<>(postcardRef);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is kept here because onCreateView builds the RecyclerView directly from this
    // context.
    context = getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    RecyclerView rv = new RecyclerView(context);
    rv.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    LinearLayoutManager llm = new WrapContentLinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);
    rv.setLayoutManager(llm);
    // Adds 5dp of spacing between thumbnails, converted to pixels for the current density.
    rv.addItemDecoration(new ItemSpaceDecoration(DensityUtils.dpToPx(5f)));
    adapter = new PosterAdapter();
    rv.setAdapter(adapter);
    return rv;
  }

  private void downloadPoster(final int index) {
    // Switching to a different row cancels the model's downloads and redraws the old row without
    // its ring. For example, with row 2 selected, a tap on row 4 cancels, redraws 2, and then
    // selects 4.
    if (selectedIndex != index) {
      getPostcard().cancelDownloads();
      int prevIndex = selectedIndex;
      // The selection is cleared before the notify, so the rebind of prevIndex sees that row as
      // unselected.
      selectedIndex = -1;
      adapter.notifyItemChanged(prevIndex);
    }

    selectedIndex = index;
    adapter.notifyItemChanged(index);
    // The listener captures index, so its callbacks always redraw the row that started this
    // download.
    getPostcard().downloadAt(index, new DownloadListener() {
      @Override
      public void onProgress(String url, long current, long total) {
        // Ring value is current/total; for example, 300 of 1200 bytes draws 0.25.
        progressBytes = current;
        totalBytes = total;
        adapter.notifyItemChanged(index);
      }

      @Override
      public void onResult(String url, AndroidException error, String errMsg) {
        // The selection is cleared on success and on failure alike, so the ring hides and the row
        // rebinds from the model's downloaded state.
        selectedIndex = -1;
        adapter.notifyItemChanged(index);
        // Only successes are posted, with a null error. A failure shows a toast with the cause's
        // message if there is a cause, otherwise the error's own message.
        if (error == null) RxBus.getInstance().post(new DownloadResult(null, index));
        if (error != null) {
          ((BaseActivity) getActivity()).showToast((error.getCause() != null ? error.getCause() : error).getMessage());
        }
        // Resetting the counters means the next download's ring starts from zero.
        progressBytes = 0;
        totalBytes = 0;
      }
    });
  }

  private PostcardListViewModel getPostcard() {
    return postcardRef.get();
  }

  private class PosterAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemHolder(parent, viewType);
    }

    public PosterViewHolder createItemHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_poster_layout, parent, false);
      return new PosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((PosterViewHolder) holder, position);
    }

    public void bindItem(final PosterViewHolder holder, int position) {
      String imagePath = getPostcard().getImagePath(position);
      if (!imagePath.startsWith("http")) {
        imagePath = "file://" + imagePath;
      }
      // CENTER is used while the placeholder shows. It switches to CENTER_CROP only when the load
      // succeeds, and an error leaves it at CENTER.
      holder.posterView.setScaleType(ImageView.ScaleType.CENTER);
      PicassoHolder.getPicasso(PotoApplication.getAppContext())
          .load(imagePath)
          .placeholder(R.drawable.blank)
          .into(holder.posterView, new Callback() {
            @Override
            public void onSuccess() {
              holder.posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onError() {

            }
          });

      if (getPostcard().isDownloaded(position)) {
        holder.downloadIcon.setVisibility(View.INVISIBLE);
      } else {
        holder.downloadIcon.setVisibility(View.VISIBLE);
      }
      // The position tag is what the card's click listener reads back to know which poster was
      // tapped.
      holder.cardView.setTag(position);

      if (position == selectedIndex) {
        // The selected row hides the download icon even when isDownloaded is false, and shows the
        // ring instead.
        holder.downloadIcon.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // The total > 0 check avoids dividing by zero before the first progress callback, so the
        // ring shows 0 until then.
        holder.progressBar.setProgress(totalBytes > 0 ? progressBytes / (float)totalBytes : 0);
      } else {
        holder.progressBar.setVisibility(View.INVISIBLE);
      }
    }

    @Override
    public int getItemCount() {
      return getPostcard().getCount();
    }
  }

  private class PosterViewHolder extends RecyclerView.ViewHolder {
    ImageView posterView;
    ImageView downloadIcon;
    CardView cardView;
    CycleRingProgressBar progressBar;

    PosterViewHolder(View itemView) {
      super(itemView);
      posterView = (ImageView) findView(itemView, R.id.imageView);
      downloadIcon = (ImageView) findView(itemView, R.id.icon_download);
      cardView = (CardView) findView(itemView, R.id.bg_cardview);
      cardView.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View v) {
          // Reads the position stored by bindItem, so a recycled card always acts on the poster it
          // currently shows.
          final int position = (int) v.getTag();

          if (getPostcard().isDownloaded(position)) {
            // An already downloaded poster is reported straight away with a null error, skipping
            // any network work.
            RxBus.getInstance().post(new DownloadResult(null, position));
          } else {
            downloadPoster(position);
          }
        }
      });

      progressBar = (CycleRingProgressBar) findView(itemView, R.id.cycle_progress_bar);
    }
  }

  /**
   * Event payload for a poster download: the posts in this fragment always carry a null error, and
   * index is the tapped row.
   */
  public static class DownloadResult {
    public AndroidException error;
    public int index;
    DownloadResult(AndroidException error, int index) {
      this.error = error;
      this.index = index;
    }
  }

  /**
   * Every DownloadResult posted through RxBus.getInstance() reaches each subscriber. The
   * subscription runs on the io scheduler, and events are delivered on the Android main thread.
   */
  public static Observable<DownloadResult> observeDownloadResults() {
    return RxBus.getInstance().toObservable(DownloadResult.class)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
