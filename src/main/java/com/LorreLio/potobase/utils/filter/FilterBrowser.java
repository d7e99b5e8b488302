/*
 * Gathers filter bundles from the server, local storage and bundled assets on a worker thread,
 * flattens the filters of non-server bundles into one list, and lets the UI step through that list
 * by index. The worker builds fresh lists, and a main-thread task swaps them in and clears the
 * selection. Index -1 means no filter is selected, and previous and next wrap through it.
 */
package com.LorreLio.potobase.utils.filter;

import android.os.Handler;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.Filter2Bundle;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.event.FilterListChangedEvent;
import com.LorreLio.potobase.utils.BundleHelper;
import com.LorreLio.potobase.utils.FilterLoader;
import com.LorreLio.potobase.utils.network.MaterialRepository;

import java.util.ArrayList;
import java.util.List;

public class FilterBrowser {
    public interface OnBundlesLoadedListener {
        void onBundlesLoaded(List<Filter2Bundle> bundles);
    }

    /**
     * Set while a worker runs; load calls made in the meantime are ignored and their listeners are
     * never called.
     */
    private boolean           loading       = false;
    /**
     * -1 means nothing selected; any other value indexes proxies.
     */
    private int               selectedIndex = -1;
    private List<Filter2Bundle> bundles       = new ArrayList<>();
    private List<Filter2Proxy> proxies       = new ArrayList<>();

    /**
     * Result order is local bundles sorted by id, then asset bundles that no local bundle
     * duplicates, then the remote bundles that BundleHelper.filterUndownloaded keeps against those
     * remaining asset bundles.
     */
    private List<Filter2Bundle> collectBundles() {
        List<Filter2Bundle> collection = new ArrayList<>();
        //加载服务端Bundle
        List<Filter2Bundle> remoteBundles   = MaterialRepository.getInstance().loadFilterBundles();
        //加载本地Bundle
        List<Filter2Bundle> localBundles    = FilterLoader.getInstance().loadLocalFilters();
        //加载assets中自带的Bundle
        List<Filter2Bundle> assetsBundles   = FilterLoader.getInstance().loadAssetFilters();

        BundleHelper.getInstance().sortById(localBundles);
        collection.addAll(localBundles);

        //合并本地和自带的Bundle，重复的只取本地的
        List<Filter2Bundle> duplicatedList = new ArrayList<>();
        // An asset bundle is dropped when any local bundle has an equal identity; break stops at
        // the first match, and a comparison that throws is printed and counts as no match.
        for (Filter2Bundle bundle : assetsBundles)
            for (Filter2Bundle filterBundle : localBundles)
                try {
                    if (filterBundle.getIdentity().equals(bundle.getIdentity())) {
                        duplicatedList.add(bundle);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        // Removed before the remote step, so the remote filter compares only against the
        // deduplicated assets.
        assetsBundles.removeAll(duplicatedList);
        collection.addAll(assetsBundles);

        //合并远程Bundle，以自带的Bundle作为筛选参照
        List<Filter2Bundle> filteredRemoteBundles = BundleHelper.getInstance().filterUndownloaded(assetsBundles, remoteBundles);

        collection.addAll(filteredRemoteBundles);
        return collection;
    }

    public void load(final OnBundlesLoadedListener listener) {
        if (!loading) {
            loading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // New lists are built here and swapped in on the main thread, where the index
                    // is reset because the proxy list is rebuilt.
                    final List<Filter2Bundle> newBundles = collectBundles();
                    final List<Filter2Proxy> newProxies = new ArrayList<>();
                    //去除在线的bundle
                    for (Filter2Bundle bundle : newBundles) {
                        // Server bundles stay in the bundle list handed to the listener, but add
                        // nothing to the proxy list that previous and next walk.
                        if (bundle != null && bundle.getFilters() != null && bundle.getOriginType() != MaterialOriginType.OriginType.ORIGIN_SERVER) {
                            newProxies.addAll(bundle.getFilters());
                        }
                    }
                    // Cleared on the worker before the swap is posted, so a new load can start
                    // before the main thread applies this result.
                    loading = false;
                    new Handler(PotoApplication.getAppContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            selectedIndex = -1;
                            bundles = newBundles;
                            proxies = newProxies;
                            // The change event is posted only when a listener was given.
                            if (listener != null) {
                                listener.onBundlesLoaded(newBundles);
                                EventBus.getInstance().post(new FilterListChangedEvent());
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public List<Filter2Bundle> getBundles() {
        return this.bundles;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Filter2Proxy getCurrent() {
        return selectedIndex == -1 ? null : proxies.get(selectedIndex);
    }

    public Filter2Proxy previous() {
        // From no selection previous goes to the last filter, and from index 0 it goes back to -1;
        // with three filters it steps -1, 2, 1, 0, -1.
        if (selectedIndex == -1) selectedIndex = proxies.size() - 1;
        else selectedIndex--;
        return getCurrent();
    }

    public Filter2Proxy next() {
        // From the last index next returns to -1, so three filters cycle -1, 0, 1, 2, -1; on an
        // empty list both methods stay at -1 and return null.
        if (selectedIndex == proxies.size() - 1) selectedIndex = -1;
        else selectedIndex++;
        return getCurrent();
    }
}
