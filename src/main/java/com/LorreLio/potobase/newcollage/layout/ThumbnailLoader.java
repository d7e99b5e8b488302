/*
 * Keeps an array of thumbnail bitmaps, one slot per image from the ImageCollector, filled from a
 * shared Picasso memory cache under keys made of "thumb" plus the entity's native id.
 * scheduleRefresh posts refreshTask on the main thread. That pass fills slots from the cache,
 * notifies the invalidation listeners for each slot, and starts a ThumbnailTask on the thread pool
 * for the misses. When the task finishes with the latest request token, it schedules another
 * refresh, which finds the newly cached bitmaps. loadBitmapWithCallback serves a single position,
 * either synchronously from the cache or asynchronously through a Picasso Target.
 */
package com.LorreLio.potobase.newcollage.layout;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollector;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.newcollage.BitmapCallback;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.layoutview.PreviewProvider;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThumbnailLoader implements PreviewProvider {
    private ImageCollector dataSource;
    /**
     * Slot i holds the thumbnail of image i, or null while it is missing; allocateBitmaps replaces
     * the whole array.
     */
    private Bitmap[] bitmaps;
    private ThumbnailTask loadTask;
    private ThumbnailListener callback;
    private Handler mainHandler;
    /**
     * Keeps each in-flight Target strongly reachable, since Picasso holds Targets only weakly;
     * each is removed once its result arrives.
     */
    private final Set<Target> pendingTargets = new HashSet<>();
    /**
     * Runs on the main thread. It rebuilds the slot array, so every index is re-reported on each
     * pass. Null entities give null slots, and cache misses stay null and are queued unless an
     * earlier load of them failed.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            int size = dataSource.getImages().size();
            allocateBitmaps(size);
            missingEntities.clear();
            for (int i = 0; i < size; i++) {

                if (dataSource.getImages().get(i) != null) {
                    String idForNative = "thumb" + ImageEntity.getIdForNative(dataSource.getImages().get(i));
                    Bitmap bitmap = PicassoHolder.getCache(AppContext.getAppContext()).get(idForNative);

                    if (bitmap == null && !failedIds.contains(idForNative)) {
                        missingEntities.add(dataSource.getImages().get(i));

                    } else {
                        putBitmap(i, bitmap);
                    }
                } else {
                    putBitmap(i, null);
                }
            }

            // Any miss starts a fresh task and cancels the earlier one, whose result is ignored
            // anyway because requestTime now holds the new token.
            if (missingEntities.size() >= 1) {
                long mise = System.currentTimeMillis();
                requestTime = mise;

                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }

                loadTask = new ThumbnailTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mise);

            } else {
                // Completion is reported only by a pass with nothing left to load; failed keys are
                // not counted as missing, so a failing file does not hold it back.
                if (callback != null) {
                    callback.onThumbnailsLoaded();
                }
            }
        }
    };

    /**
     * Every slot write, including a null one, passes the index and the current array length to
     * each listener.
     */
    private void putBitmap(int index, Bitmap bitmap) {
        bitmaps[index] = bitmap;
        notifyItemLoaded(index, getBitmapCount());
    }

    /**
     * Removing before posting collapses several calls made before the runnable runs into one
     * refresh; synchronized guards the lazy Handler creation.
     */
    public synchronized void scheduleRefresh() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.post(refreshTask);
    }

    /**
     * Drops every bitmap but keeps the slot count; listeners are not notified.
     */
    public void clearBitmaps() {
        if (bitmaps != null) {
            bitmaps = new Bitmap[bitmaps.length];
        }
    }

    public ThumbnailLoader(ImageCollector source, ThumbnailListener callback){
        dataSource = source;
        this.callback = callback;
    }

    private void notifyItemLoaded(int index, int count) {
        for (BitmapInvalidationListener listener : listeners) {
            if (listener != null) {
                listener.invalidateBitmap(index, count);
            }
        }
    }

    public void allocateBitmaps(int count) {
        bitmaps = new Bitmap[count];
    }

    @Override
    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public int getBitmapCount() {
        return bitmaps == null ? 0 : bitmaps.length;
    }

    private final Set<BitmapInvalidationListener> listeners = new HashSet<>();

    public void addListener(BitmapInvalidationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BitmapInvalidationListener listener) {
        listeners.remove(listener);
    }

    public Bitmap loadBitmap(int position) {
        return loadBitmapWithCallback(position, null);
    }

    /**
     * On a cache hit, returns the bitmap and also hands it to the callback at once. On a miss with
     * a callback, it starts an offline Picasso load scaled down to fit a square of the preview
     * size, caches the result under the key refreshTask reads, and returns null; the callback
     * later gets the bitmap, or null on failure. Without a callback a miss only returns null. An
     * out-of-range position or a null entity returns null without calling the callback.
     */
    public Bitmap loadBitmapWithCallback(int position, final BitmapCallback bitmapCallback) {
        if (position < 0 || position >= dataSource.getImages().size())
            return null;

        ImageEntity imageEntity = dataSource.getImages().get(position);
        if (imageEntity != null) {
            final String idForNative = "thumb" + ImageEntity.getIdForNative(imageEntity);

            Bitmap bitmap = PicassoHolder.getCache(AppContext.getAppContext()).get(idForNative);

            if (bitmap != null) {
                if(bitmapCallback != null){
                    bitmapCallback.onBitmapLoaded(bitmap);
                }

                return bitmap;
            }

            if(bitmapCallback != null) {
                int s1 = AppContext.getDimensionPixelSize(R.dimen.layoutperview_size);
                RequestCreator requestCreator = PicassoHolder.getPicasso(AppContext.getAppContext())
                        .load(imageEntity.getFile());
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                requestCreator.config(Bitmap.Config.ARGB_8888);
                requestCreator.resize(s1, s1).centerInside().onlyScaleDown();
                final Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        pendingTargets.remove(this);
                        PicassoHolder.getCache(AppContext.getAppContext()).set(idForNative, bitmap);
                        bitmapCallback.onBitmapLoaded(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        pendingTargets.remove(this);
                        bitmapCallback.onBitmapLoaded(null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                pendingTargets.add(target);
                requestCreator.into(target);
            }
        }

        return null;
    }

    /**
     * Token of the newest task, taken from the clock when that task starts; -1 before any task.
     * Tasks compare against it to learn whether they were superseded.
     */
    private long requestTime = -1;
    /**
     * Misses collected by the latest refresh pass; cleared at the start of every pass.
     */
    private final List<ImageEntity> missingEntities = new ArrayList<>();
    /**
     * Keys whose load threw IOException, which refreshTask never queues again; synchronized
     * because the worker thread adds to it while the main thread reads it.
     */
    private final Set<String> failedIds = Collections.synchronizedSet(new HashSet<String>());

    public class ThumbnailTask extends AsyncTask<Long, Object, Long> {
        /**
         * Snapshot taken when refreshTask creates the task on the main thread, so clearing
         * missingEntities in a later pass does not affect this run.
         */
        private final List<ImageEntity> entities = new ArrayList<>(missingEntities);
        @Override
        protected Long doInBackground(Long... params) {
            return loadThumbnails(params);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            onLoadFinished(aLong);
        }

        protected Long loadThumbnails(Long... params) {
            long requestFlag = params[0];

            // A task started with an outdated token does no work at all.
            if (requestFlag == requestTime) {
                for (ImageEntity entity : entities) {
                    String idForNative = "thumb" + ImageEntity.getIdForNative(entity);

                    Bitmap bitmap = PicassoHolder.getCache(AppContext.getAppContext()).get(idForNative);
                    // Entries cached since the refresh, for example by loadBitmapWithCallback
                    // under the same key, are not loaded again.
                    if (bitmap == null) {
                        // a newer request has replaced this one
                        if (requestFlag != requestTime) {
                            return requestFlag;
                        }
                        // The target box uses the collage item height for both sides and is halved
                        // on legacy devices; ImageSizeUtils then fits the entity's dimensions into
                        // it and applies a pixel budget.
                        int[] box = {
                                (int) AppContext.getDimension2(R.dimen.layout_item_height_collage),
                                (int) AppContext.getDimension2(R.dimen.layout_item_height_collage)};

                        if (PotoApplication.isLegacyDevice()) {
                            box[0] = (int) (box[0] / 2f);
                            box[1] = (int) (box[1] / 2f);
                        }

                        int[] actualRect = ImageSizeUtils.fitInside(box, entity.getWidth(), entity.getHeight());
                        actualRect = ImageSizeUtils.limitPixelBudget(actualRect, 0.01f);

                        RequestCreator requestCreator = PicassoHolder.getPicasso(AppContext.getAppContext()).load(entity.getFile());
                        requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                        requestCreator.config(Bitmap.Config.ARGB_8888);

                        // A non-positive width or height from the sizing step falls back to a 100
                        // by 100 bound.
                        if (actualRect[0] > 0 && actualRect[1] > 0) {
                            requestCreator.resize(actualRect[0], actualRect[1]).onlyScaleDown();
                        } else {
                            requestCreator.resize(100, 100).onlyScaleDown();
                        }

                        // get() is a blocking load, which is allowed here because this runs on a
                        // worker thread; a failure records the key so the next refresh leaves that
                        // slot null.
                        try {
                            bitmap = requestCreator.get();
                        } catch (IOException e) {
                            e.printStackTrace();
                            failedIds.add(idForNative);
                        }

                        if (bitmap != null) {
                            PicassoHolder.getCache(AppContext.getAppContext()).set(idForNative, bitmap);
                        }
                    }
                }
            }

            return requestFlag;
        }

        /**
         * Only the newest task triggers a refresh, which reads the fresh cache entries into their
         * slots and reports them.
         */
        protected void onLoadFinished(Long aLong) {
            super.onPostExecute(aLong);
            if (aLong == requestTime) {
                scheduleRefresh();
            }
        }
    }

    public interface ThumbnailListener {
        void onThumbnailsLoaded();
    }
}
