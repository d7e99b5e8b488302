/*
 * Represents the watermark-removal item, which is unlocked by a saved timestamp rather than a
 * download. Its state is only ever 0 or 3, taken from IapPrefs.isWatermarkValid. startDownload
 * records the unlock time and reports completion at once, so the item shows as purchased for the
 * next 24 hours.
 */
package com.LorreLio.potobase.shop.store;

import android.support.annotation.Nullable;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.utils.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class WatermarkStoreItem extends StoreItem {

    public WatermarkStoreItem() {
        // The id is negative, so the base class loads no resource.
        this(-10086);
    }

    public WatermarkStoreItem(int resourceId) {
        super(resourceId);
        // The base constructor does not compute state, so it is set here from the stored time.
        refreshState();
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return "Watermark Removal";
    }

    @Nullable
    @Override
    public String getDetailDescription() {
        return null;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public List<String> getDetailImageUrls() {
        return new ArrayList<>();
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public boolean isActionable() {
        return state == 0;
    }

    @Override
    public int getButtonIcon() {
        return state == 0 ? R.drawable.store_play_vedio : R.drawable.store_done;
    }

    @Override
    public String getButtonText() {
        int text;

        text = state == 0 ? R.string.unlock_watch_video : R.string.purchased;

        return PotoApplication.getAppContext().getResources().getString(text);
    }

    @Override
    public boolean needsSubscription() {
        return false;
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    public Observable<Boolean> createUnlockObservable() {
        return new UnlockObservable(this);
    }

    @Override
    public void refreshState() {
        // Unlike the base version, this posts no StoreItemEvent and ignores forceEnabled, so here
        // the unlock observable only emits true.
        state = 0;
        if (IapPrefs.isWatermarkValid()) {
            state = 3;
        }
    }

    @Override
    public String startDownload(DownloadManager.DownloadListener callback) {
        IapPrefs.saveWatermarkTime();
        refreshState();

        if (callback != null)
        {
            // The callback is called synchronously with all-null arguments, and no task id is
            // returned.
            callback.onResult(null, null, null);
        }

        return null;
    }
}
