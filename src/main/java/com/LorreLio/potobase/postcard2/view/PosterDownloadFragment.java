/*
 * Shows the current postcard cover and a progress marker while the view model downloads, then
 * hands the download result to an error listener. setData must come before the view is created,
 * because onViewCreated, onStart and onStop use getData() without a null check. The download
 * starts in every onStart and is cancelled in every onStop. Progress callbacks move the marker's
 * left margin across the span left between the layout's percent margins. A result that arrives
 * before setErrorListener is kept and delivered as soon as a listener is set.
 */
package com.LorreLio.potobase.postcard2.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.AndroidException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class PosterDownloadFragment extends BaseFragment {
    /**
     * dataRef 是指向主图数据的弱引用
     */

    private ImageView coverView;
    private View progressView;
    private ProgressBar progressBar;

    private WeakReference<PostcardListViewModel> dataRef;
    private DownloadErrorListener errorListener;
    /**
     * A result that came before the error listener was set, kept for setErrorListener.
     */
    private Object[] pendingResult;
    /**
     * leftOffset and availableWidth are read from the layout's percent margins in onViewCreated,
     * and updateProgress uses both.
     */
    private float leftOffset;
    private float availableWidth;

    public PosterDownloadFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View output = inflater.inflate(R.layout.fragment_poster_download, container, false);
        coverView = findView(output, R.id.cover);
        progressView = findView(output, R.id.progress_view);
        progressBar = findView(output, R.id.progress_bar);
        return output;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * 加载封面图片
         */
        String imageUrl = getData().getCurrentImagePath();
        // Paths that do not start with "http" get a file scheme so that Picasso reads them from
        // disk.
        if (!imageUrl.startsWith("http")) {
            imageUrl = "file://" + imageUrl;
        }

        coverView.setScaleType(ImageView.ScaleType.CENTER);
        Callback mCallback = new Callback() {
            @Override
            public void onSuccess() {
                //加载成功的操作
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onError() {
                //加载失败的操作
            }
        };

        Picasso.with(PotoApplication.getAppContext())
                .load(imageUrl)
                .config(Bitmap.Config.RGB_565)
                .resize(ImageSizeUtils.getScreenWidth() / 2, ImageSizeUtils.getScreenWidth() / 2)
                .centerCrop()
                .placeholder(R.drawable.blank)
                .into(coverView, mCallback);

        /**
         * 初始化进度条的动画部分
         */
        final PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) progressView.getLayoutParams();
        // The bar's span as a fraction of the parent, e.g. left and right margins of 0.1 each
        // leave 0.8.
        availableWidth = 1f - layoutParams.getPercentLayoutInfo().leftMarginPercent
                - layoutParams.getPercentLayoutInfo().rightMarginPercent;
        leftOffset = layoutParams.getPercentLayoutInfo().leftMarginPercent;
    }

    @Override
    public void onStart() {
        super.onStart();
        startDownload();
    }

    @Override
    public void onStop() {
        super.onStop();
        getData().cancelDownloads();
    }

    /**
     * Before onCreateView runs, coverView is null and an empty Rect is returned.
     */
    public Rect getVisibleRect() {
        Rect rect = new Rect();
        if (coverView != null) {
            coverView.getGlobalVisibleRect(rect);
        }

        return rect;
    }

    public void setLoading(boolean loading) {
        coverView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progressView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    public void startDownload() {
        getData().download(new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String id, long current, long total) {
                // Float division, so a total of 0 yields Infinity or NaN instead of throwing.
                float percent = (float) current / total;
                updateProgress(percent);
            }

            @Override
            public void onResult(String id, AndroidException error, String message) {
                // With no error listener set yet, the result waits for setErrorListener.
                if (errorListener != null) {
                    errorListener.onError(error, message);
                } else {
                    // Only the latest result is kept; a later result replaces an earlier one that
                    // was not yet delivered.
                    pendingResult = new Object[]{error, message};
                }
            }
        });
    }

    private void updateProgress(float percent) {
        Log.d("download", "percent:" + percent);

        final PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) progressView.getLayoutParams();
        // Moves the marker's left edge, e.g. leftOffset 0.1, availableWidth 0.8 and percent 0.5
        // give 0.1 + 0.4 = 0.5.
        layoutParams.getPercentLayoutInfo().leftMarginPercent = leftOffset + availableWidth * percent;
        progressView.setLayoutParams(layoutParams);
    }

    public void setData(PostcardListViewModel data) {
        this.dataRef = new WeakReference<>(data);
    }

    public PostcardListViewModel getData() {
        // Null when setData was never called or when the model has been collected.
        return dataRef != null ? dataRef.get() : null;
    }

    public void setErrorListener(DownloadErrorListener errorListener) {
        this.errorListener = errorListener;
        if (pendingResult != null && errorListener != null) {
            Object[] result = pendingResult;
            // Cleared before the listener is called, so a stored result is delivered only once.
            pendingResult = null;
            // The stored error is an AndroidException, which is a Throwable, so the cast holds;
            // the error may be null.
            errorListener.onError((Throwable) result[0], (String) result[1]);
        }
    }

    public interface DownloadErrorListener {
        void onError(Throwable error, String message);
    }
}
