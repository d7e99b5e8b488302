/*
 * A RequestLoader request that builds a filtered thumbnail of one image for the collage activity.
 * load decodes the image file through Picasso at a size limited by a pixel budget and applies the
 * requested filter at its strength. onResult then passes the bitmap to activity.setCrownBitmap.
 * The activity is held weakly, and both loading and delivery do nothing once it is gone or
 * finishing.
 */
package com.LorreLio.potobase.newcollage.view;

import android.graphics.Bitmap;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.editor.utils.FilterBitmapUtils;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.RequestLoader;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

class ThumbnailLoadTask extends RequestLoader.Request<FilterParams, Bitmap>{
    /**
     * Held weakly so a queued or running task does not keep a closed activity in memory.
     */
    private WeakReference<BraveCollageActivity> activityRef;
    private ImageEntity                         entity;

    public ThumbnailLoadTask(final BraveCollageActivity activity, FilterParams input) {
        activityRef = new WeakReference<BraveCollageActivity>(activity);
        // input and callback are fields inherited from RequestLoader.Request.
        this.input = input;
        this.entity = input.getEntity();
        callback = new RequestLoader.Loader<FilterParams, Bitmap>() {

            @Override
            public void onResult(Bitmap result) {
                deliverResult( result);
            }

            @Override
            public Bitmap load(FilterParams params) {
                return decode(params);
            }

            public Bitmap decode(FilterParams params) {
                BraveCollageActivity activity = activityRef.get();
                ImageEntity entity = ThumbnailLoadTask.this.entity;
                Bitmap result = null;
                if(activity!= null && !activity.isFinishing()){
                    // The budget fraction is 0.05, halved on legacy devices, times the square root
                    // of 1 over the crown count. With 4 crowns it is 0.05 × 0.5 = 0.025, or 0.0125
                    // on a legacy device.
                    final int[] size = ImageSizeUtils.limitPixelBudget(
                            ImageSizeUtils.getFitSizeForScreen(activity.getWindowManager(), entity.getWidth(), entity.getHeight()),
                            (PotoApplication.isLegacyDevice() ? 0.05f / 2f : 0.05f) * (float) Math.sqrt(1f / activity.getCrownCount()));
                    Bitmap bitmap = null;
                    try {
                        // Picasso's get() loads synchronously and must not run on the main thread.
                        // onlyScaleDown keeps images already smaller than the target at their own
                        // size. A failed load leaves bitmap null, so decode returns null.
                        bitmap = PicassoHolder.getPicasso(activity).load(ThumbnailLoadTask.this.entity.getFile())
                                .resize(size[0], size[1])
                                .onlyScaleDown().get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if(bitmap!= null){
                        NamedFilter namedFilter = null;
                        // Locks on the class so concurrent tasks do not interleave the lookup and
                        // the insert on the shared BraveCollageActivity.collageMap.
                        synchronized (ThumbnailLoadTask.class){
                            Map<ImageEntity, NamedFilter> map = BraveCollageActivity.collageMap;
                            if(map!=null){
                                namedFilter = map.get(params.getEntity());
                            }
                            // A cached filter is reused only when its name matches the requested
                            // filter's name. Otherwise a new one is created and replaces the cache
                            // entry.
                            if(namedFilter == null || !namedFilter.name.equals(params.getFilter().getName())){
                                namedFilter = new NamedFilter(FilterBitmapUtils.createFilter(params.getFilter()), params.getFilter().getName());
                                if(map!=null){
                                    map.put(entity, namedFilter);
                                }
                            }
                        }

                        result = FilterBitmapUtils.applyFilter(bitmap, namedFilter.filter, params.getStrength());
                    }
                }
                return result;
            }

            public void deliverResult(Bitmap bitmap) {
                BraveCollageActivity activity = activityRef.get();
                if(activity!= null && !activity.isFinishing()){
                    activity.setCrownBitmap(entity, bitmap);
                }
            }
        };
    }


}
