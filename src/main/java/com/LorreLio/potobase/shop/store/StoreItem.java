/*
 * Models one downloadable store resource and the state of its button in the store UI. The
 * constructor watches the local ResourceItem with the given id and fetches it from the server.
 * Each stored copy fires the watcher, which keeps resource current, recomputes state and starts
 * any download that was requested before the resource arrived. state is 0 while locked, 1 when
 * ready to download, 2 while downloading and 3 once installed; it drives the button text, the icon
 * and the actionable flag. Every change is posted as a StoreItemEvent on RxBus, and release()
 * drops the listeners and closes the Realm.
 */
package com.LorreLio.potobase.shop.store;

import android.support.annotation.Nullable;
import android.util.AndroidException;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.postcard2.model.ImageItem;
import com.LorreLio.potobase.shop.model.MaterialApiService;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.FeedbackUtils;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.apimanager.HttpResponse;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.download.RxBus;
import com.LorreLio.potobase.utils.exif.FileManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * StoreItem for download
 */
public class StoreItem {

    protected int state;
    /**
     * The live async query for this id, kept so release() can remove its listener.
     */
    private RealmResults<ResourceItem> resultsWatcher;
    private Realm realm;

    public void setForceEnabled(boolean forceEnabled) {
        this.forceEnabled = forceEnabled;
    }

    /**
     * Set by UnlockObservable, it lets refreshState move a locked item to ready without a
     * subscription.
     */
    private boolean forceEnabled;


    public static class StoreItemEvent {

        /**
         * Null for a plain update; otherwise it holds the failure from fetching the resource.
         */
        public AndroidException error;

        StoreItemEvent(AndroidException error) {
            this.error = error;
        }
    }

    private int resourceId;
    @Nullable
    private ResourceItem resource;
    /**
     * Id of the running download, or null when idle. Download callbacks are ignored once it is
     * null, so release() silences them.
     */
    private String downloadTaskId;
    /**
     * Callback held until the resource loads; the watcher in loadResource then starts the download
     * with it.
     */
    private DownloadManager.DownloadListener listener;

    public int getState() {
        return state;
    }

    public StoreItem(int resourceId) {
        this.resourceId = resourceId;
        this.realm = Realm.getDefaultInstance();
        loadResource(resourceId);
    }

    /**
     * Undoes what the constructor and startDownload set up: the download listener, the query
     * listener and the Realm.
     */
    public void release() {
        if (null != downloadTaskId) {
            DownloadManager.getInstance().removeListener(downloadTaskId);
            downloadTaskId = null;
        }
        if (null != resultsWatcher) {
            resultsWatcher.removeAllChangeListeners();
        }
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    public String getType() {
        return null != resource ? resource.realmGet$type() : "";
    }

    public boolean isPaid() {
        return false;
    }

    public int getTextColor() {
        // Labels use white text and everything else uses black; with no resource, getType() is ""
        // and the text is black.
        return getType().equals("label") ? 0xFFFFFFFF : 0xFF000000;
    }

    @Nullable
    public String getDisplayName() {
        return null != resource ? resource.realmGet$displayName() : null;
    }

    @Nullable
    public String getDetailDescription() {
        return null != resource ? resource.realmGet$detailDescription() : null;
    }

    public boolean isNew() {
        return null != resource && resource.realmGet$isNew() == 1;
    }

    public int getViewType() {
        // Stickers use view type 3; everything else, including an item that has not loaded, uses
        // 1.
        return null != resource && resource.realmGet$type().equals("sticker") ? 3 : 1;
    }

    public List<String> getDetailImageUrls() {
        List<String> urls = new ArrayList<>();
        if (null != resource && null != resource.realmGet$detailmages() && resource.realmGet$detailmages().size() > 0) {
            for (ImageItem item : resource.realmGet$detailmages()) {
                // Images without a URL are skipped.
                if (null != item.realmGet$url()) {
                    urls.add(item.realmGet$url());
                }
            }
        }
        return urls;
    }

    public int getUnlockType() {
        return null != resource ? resource.realmGet$unlockType() : 0;
    }

    /**
     * Each subscription force-enables this item; see UnlockObservable.
     */
    public Observable<Boolean> createUnlockObservable() {
        return new UnlockObservable(this);
    }

    public boolean needsSubscription() {
        return false;
    }

    public boolean isSubscribed() {
        return IapPrefs.getFlag("sub_test1");
    }

    public String getSubscriptionKey() {
        return "sub_test1";
    }

    public boolean isUnlockable() {
        return null != resource && FeedbackUtils.shouldShowRate(getUnlockType());
    }

    public boolean isActionable() {
        // Items that are downloading (2) or installed (3) cannot be tapped.
        return state != 3 && state != 2;
    }

    public int getButtonIcon() {
        int icon = 0;
        switch (state) {
            case 2: {
                icon = 1;
            }
            break;
            case 3: {
                icon = R.drawable.store_done;
            }
            break;
            default:
                break;
        }
        return icon;
    }

    public String getButtonText() {
        int text = 0;
        switch (state) {
            case 0: {
                // In state 0, a subscription requirement takes precedence over the unlock type.
                // Unlock type 1 shows the video or feedback label depending on
                // FeedbackUtils.shouldShowRate, and any other type shows the free-unlock label.
                if (needsSubscription()) {
                    text = R.string.subscritpion;
                } else {
                    switch (getUnlockType()) {
                        case 1: {
                            if (!FeedbackUtils.shouldShowRate(getUnlockType())) {
                                text = R.string.unlock_watch_video;
                            } else {
                                text = R.string.unlock_feedback;
                            }
                        }
                        break;
                        default: {
                            text = R.string.unlock_free;
                        }
                    }

                }
            }
            break;
            case 1: {
                text = R.string.click_download;
            }
            break;
            case 2: {
                text = R.string.store_downloading;
            }
            break;
            case 3: {
                text = R.string.installed;
            }
            break;
            default:
                break;
        }
        // States outside 0 to 3 give an empty label.
        return text == 0 ? "" : PotoApplication.getAppContext().getResources().getString(text);
    }

    /**
     * Returns the new task id, or null when the resource has not loaded yet and the download is
     * deferred.
     */
    public String startDownload(final DownloadManager.DownloadListener callback) {
        if (null != resource) {
            this.downloadTaskId = DownloadManager.getInstance().download(
                    resource.realmGet$id(), resource.realmGet$type(),
                    resource.realmGet$ver(), resource.realmGet$binaryData(), null,
                    new DownloadManager.DownloadListener() {
                        @Override
                        public void onProgress(String taskId, long total, long progress) {
                            // Progress is forwarded only while this item still tracks the task.
                            if (null != downloadTaskId && null != callback) {
                                callback.onProgress(taskId, total, progress);
                            }
                        }

                        @Override
                        public void onResult(String taskId, AndroidException error, String result) {
                            if (null != downloadTaskId) {
                                if (null != callback) {
                                    callback.onResult(taskId, error, result);
                                }
                                // The id is cleared before refreshState so the item's own task no
                                // longer counts as downloading there.
                                downloadTaskId = null;
                                refreshState();
                            }
                        }
                    });
            // Recomputes state with the task id set; this yields 2 unless an active task or a
            // stored path matches first.
            refreshState();
        } else {
            this.listener = callback;
        }
        return this.downloadTaskId;
    }

    /**
     * The order of checks matters. An active task wins over an existing file, so a re-download
     * shows as downloading. Without a loaded resource, the task and file checks are skipped.
     */
    public void refreshState() {
        DownloadManager.DownloadStatus task = null != resource
                ? DownloadManager.getInstance().getProgress(resource.realmGet$id()) : null;
        if (null != task) {
            state = 2;
        } else if (null != resource && !StringUtils.isBlank(resource.realmGet$absolutePath())) {
            state = 3;
        } else if (null != downloadTaskId) {
            state = 2;
        } else if (!isSubscribed() && !forceEnabled) {
            state = 0;
        } else {
            state = 1;
        }

        //-- notify observers that the item changed
        RxBus.getInstance().post(new StoreItemEvent(null));
    }

    private void loadResource(int resourceId) {

        if (resourceId < 0)
        {
            return;
        }

        if (null == resultsWatcher) {
            RealmResults<ResourceItem> results = realm.where(ResourceItem.class).equalTo("id", resourceId).findAllAsync();
            results.addChangeListener(new RealmChangeListener<RealmResults<ResourceItem>>() {
                @Override
                public void onChange(RealmResults<ResourceItem> element) {
                    if (element.size() > 0) {
                        resource = element.first();

                        refreshState();
                        // Starts a download requested before the resource was available, then
                        // drops the stored callback so the download starts only once.
                        if (null != listener) {
                            startDownload(listener);
                            listener = null;
                        }
                    }
                }
            });
            resultsWatcher = results;
        }

        // The server fetch runs on every call; the guard above only prevents a second watcher.
        MaterialApiService service = RESTfulFactory.getInstance().create(MaterialApiService.class);
        Observable<HttpResponse<ResourceItem>> obs = service.getResourceItem(resourceId,
                PotoApplication.getInstance().getVersionCode());
        RESTfulFactory.handleRequest(obs).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                AndroidException error = new AndroidException("ResourceItem", e);
                // A failed fetch reaches observers as a StoreItemEvent that carries the error, and
                // the item keeps whatever is stored locally.
                RxBus.getInstance().post(new StoreItemEvent(error));
            }

            @Override
            public void onNext(Object o) {
                handleResource((ResourceItem) o);
            }

            public void handleResource(final ResourceItem item) {
                // The directory depends on the resource type; when FileManager returns null, the
                // item's own absolutePath is stored unchanged.
                final String dir = FileManager.getInstance().getNamedDir(item.realmGet$type());
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (null != dir) {
                            String fullName = FileManager.getInstance().getIndexedName(item.realmGet$binaryData(),
                                    item.realmGet$ver()
                            );
                            String fullPath = dir + File.separator + fullName;
                            // The path is set only when the file named from this binary and
                            // version exists; otherwise it is cleared, and refreshState reads a
                            // cleared path as not installed.
                            if (new File(fullPath).exists()) {
                                item.realmSet$absolutePath(fullPath);
                            } else {
                                item.realmSet$absolutePath(null);
                            }
                        }
                        // Writing the record fires the watcher set up in the constructor, which
                        // sets resource and refreshes state.
                        realm.copyToRealmOrUpdate(item);
                    }
                });
            }
        });
    }


    /**
     * Events carry no item reference, so subscribers receive changes from every StoreItem.
     */
    public static Observable<StoreItemEvent> observeEvents() {

        return RxBus.getInstance()
                .toObservable(StoreItemEvent.class);
    }


    //-- unlocks the item for download and emits true
    protected static class UnlockObservable extends Observable<Boolean> {

        UnlockObservable(final StoreItem item) {
            super(new OnSubscribe() {

                @Override
                public void call(Object o) {
                    subscribe((Subscriber) o);
                }

                // Runs synchronously on subscribe: it force-enables the item, recomputes state,
                // then emits true and completes. A null item still emits true.
                public void subscribe(Subscriber<? super Boolean> subscriber) {

                    if (item != null) {
                        item.setForceEnabled(true);
                        item.refreshState();
                    }
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            });
        }
    }
}
