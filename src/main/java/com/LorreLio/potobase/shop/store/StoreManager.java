/*
 * Loads the store's sections and top banners, first from a JSON file cached for the app's version
 * code, then from the server. loadStore parses the cached file and, whether that succeeds or
 * fails, requests the index from the network. The network result is saved back to the file and
 * parsed again, this time writing its items to Realm. parseStore builds the sections on an io
 * thread, swaps them in on the main thread, and then watches the listed items in Realm so
 * downloads and path changes show up. Observers learn of every update or failure through a
 * StoreErrorEvent on RxBus, whose error is null on success.
 */
package com.LorreLio.potobase.shop.store;

import android.util.AndroidException;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.home.model.HomeItem;
import com.LorreLio.potobase.shop.model.MaterialApiService;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.LorreLio.potobase.utils.download.RxBus;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Manager for store items
 */
public class StoreManager {

    /**
     * Posted for both outcomes: error is null when the sections were refreshed and set when
     * loading or parsing failed.
     */
    public static class StoreErrorEvent {
        public AndroidException error;

        StoreErrorEvent(AndroidException error) {
            this.error = error;
        }
    }

    public static class StoreSection {
        public String title;
        public List<ResourceItem> items;
        /**
         * Read from the section's "more" field.
         */
        public int moreCount;
    }

    /**
     * Read by the UI through getSections() and replaced in place on the main thread.
     */
    private List<StoreSection> sections;
    private Realm realm;
    /**
     * Async query over all ids in the current sections; each parse replaces it.
     */
    private RealmResults<ResourceItem> resourceResults;
    /**
     * The parse in flight; a new parse or release() cancels it.
     */
    private Subscription subscription;
    /**
     * Filled on the io thread during parsing, before the sections are swapped in.
     */
    final List<HomeItem> topBanners = new ArrayList<>();

    /**
     * False until the first Realm result after a parse swaps the section items for stored records.
     */
    private boolean refreshing;

    public StoreManager() {
        this.sections = new ArrayList<>();
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Call once when done; afterwards the Realm is closed and network results are ignored.
     */
    public void release() {
        if (null != resourceResults) {
            resourceResults.removeAllChangeListeners();
        }
        if (null != realm && !realm.isClosed()) {
            realm.close();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadStore() {
        // The cache name includes the version code, so each app version keeps its own file.
        String name = "store_main_" + PotoApplication.getInstance().getVersionCode() + ".json";
        new FileManager.JsonFileLoader(name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                // The network request follows whether or not the cached file loaded, so a missing
                // cache still reaches the server.
                loadStoreIndex();
            }

            @Override
            public void onError(Throwable e) {
                loadStoreIndex();
            }

            @Override
            public void onNext(Object o) {
                handleStore((JSONObject) o);
            }

            public void handleStore(JSONObject store) {
                // false: cached data is only shown and is not written to Realm.
                parseStore(store, false);
            }
        });
    }

    private void loadStoreIndex() {
        final MaterialApiService service = RESTfulFactory.getInstance().createJson(MaterialApiService.class);
        service.getStoreIndex(PotoApplication.getInstance().getVersionCode())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AndroidException error = new AndroidException(getClass().getSimpleName(), e);
                        RxBus.getInstance().post(new StoreErrorEvent(error));
                    }

                    @Override
                    public void onNext(Object o) {
                        // Ignores a response that arrives after release() has closed the Realm.
                        if (realm.isClosed()) {
                            return;
                        }
                        handleIndex((JSONObject) o);
                    }

                    public void handleIndex(JSONObject store) {
                        String name = "store_main_" + PotoApplication.getInstance().getVersionCode() + ".json";
                        // Saving runs alongside parsing, and its result and errors are not used.
                        new FileManager.JsonFileSaver(store, name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleSaved((String) o);
                                    }

                                    public void handleSaved(String name) {

                                    }
                                });
                        // true: server data also updates Realm.
                        parseStore(store, true);
                    }
                });
    }

    private void parseStore(final JSONObject store, final boolean save) {
        // Cancels an earlier parse so only the latest data reaches sections; the loop below checks
        // for cancellation between sections.
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Sections are collected here off the main thread and copied into sections only in
        // handleIds.
        final List<StoreSection> tempSections = new ArrayList<>();
        subscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super Integer[]> subscriber) {
                List<Integer> lst = new ArrayList<>();
                try {
                    // Only a payload with code 1 is parsed; any other code emits no ids and posts
                    // no event.
                    if (store.getInt("code") == 1) {
                        JSONObject data = store.getJSONObject("data");
                        topBanners.clear();
                        JSONArray banners = data.getJSONArray("top");

                        // Opens a Realm instance of its own, because this runs on an io thread and
                        // Realm instances are confined to the thread that opened them.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                        if (null != banners) {
                            for (int i = 0; i < banners.length(); i++) {
                                // A banner that fails to parse is skipped, and the rest still
                                // load.
                                try {
                                    HomeItem item = HomeItem.parse(realm, banners.getJSONObject(i));
                                    if (null != item) {
                                        topBanners.add(item);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        JSONArray array = data.getJSONArray("middle");
                        for (int i = 0; i < array.length(); i++) {
                            // Stops early when a newer parse or release() has cancelled this one.
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            JSONObject itemJSON = array.getJSONObject(i);
                            StoreSection section = new StoreSection();
                            section.title = itemJSON.getString("name");
                            section.moreCount = itemJSON.getInt("more");

                            Gson gson = new Gson();
                            // Gson maps the section's "data" object onto ResourceItemListEntity,
                            // whose list becomes the section's items.
                            MaterialApiService.ResourceItemListEntity entity = gson.fromJson(itemJSON.get("data").toString(),
                                    MaterialApiService.ResourceItemListEntity.class);
                            section.items = entity.list;
                            List<Integer> itemIds = new ArrayList<>();
                            for (ResourceItem resourceItem : section.items) {
                                itemIds.add(resourceItem.realmGet$id());
                            }
                            lst.addAll(itemIds);
                            Integer[] ids = new Integer[itemIds.size()];
                            itemIds.toArray(ids);

                            RealmResults<ResourceItem> tempResults = realm.where(ResourceItem.class).in("id", ids).findAll();
                            for (ResourceItem tempItem : section.items) {
                                ResourceItem oldItem = tempResults.where().equalTo("id", tempItem.realmGet$id()).findFirst();
                                // Keeps the local file path from the stored record when the
                                // version matches, so an item installed before a refresh still
                                // reads as downloaded. An item with a different version starts
                                // without a path.
                                if (null != oldItem && oldItem.realmGet$ver() == tempItem.realmGet$ver()) {
                                    tempItem.realmSet$absolutePath(oldItem.realmGet$absolutePath());
                                }
                            }
                            // Collections.sort is stable, so the server order is kept within each
                            // group. Example: [A downloaded, B not, C not] becomes [B, C, A].
                            Collections.sort(section.items, new Comparator<ResourceItem>() {
                                @Override
                                public int compare(ResourceItem thisItem, ResourceItem that) {
                                    return isDownloaded(thisItem, that);
                                }

                                // items not yet downloaded come first
                                public int isDownloaded(ResourceItem a, ResourceItem b) {
                                    if (!StringUtils.isBlank(a.realmGet$absolutePath()) && StringUtils.isBlank(b.realmGet$absolutePath())) {
                                        return 1;
                                    } else if (StringUtils.isBlank(a.realmGet$absolutePath()) && !StringUtils.isBlank(b.realmGet$absolutePath())) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            // Only server data is written, and the copy includes the carried-over
                            // paths.
                            if (save) {
                                realm.beginTransaction();
                                realm.copyToRealmOrUpdate(section.items);
                                realm.commitTransaction();
                            }
                            tempSections.add(section);
                        }
                        } finally {
                            // Closed in finally so a JSONException does not leave the io-thread
                            // Realm open.
                            realm.close();
                        }
                        if (!subscriber.isUnsubscribed()) {
                            Integer[] ids = new Integer[lst.size()];
                            lst.toArray(ids);
                            if (!subscriber.isUnsubscribed()) {
                            	subscriber.onNext(ids);
                            	subscriber.onCompleted();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed payload reaches onError below and is posted as a "Data error!"
                    // event.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Completion posts the success event, and handleIds has already swapped
                        // the sections by then.
                        RxBus.getInstance().post(new StoreErrorEvent(null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AndroidException error = new AndroidException("Data error!", e);
                        RxBus.getInstance().post(new StoreErrorEvent(error));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleIds((Integer[]) o);
                    }

                    public void handleIds(Integer[] ids) {
                        // Replaced in place, so a list obtained earlier from getSections() sees
                        // the new content.
                        sections.clear();
                        sections.addAll(tempSections);
                        refreshing = false;
                        if (null != resourceResults) {
                            resourceResults.removeAllChangeListeners();
                            resourceResults = null;
                        }
                        // Watches all ids from every section; Realm fires the listener once the
                        // async query loads and again after each change.
                        resourceResults = realm.where(ResourceItem.class).in("id", ids).findAllAsync();
                        resourceResults.addChangeListener(new RealmChangeListener<RealmResults<ResourceItem>>() {
                            @Override
                            public void onChange(RealmResults<ResourceItem> element) {
                                // The first result replaces each section's items with the stored
                                // records found by id, which Realm keeps up to date; later changes
                                // only notify observers.
                                if (!refreshing) {
                                    refreshing = true;
                                    for (StoreSection section : sections) {
                                        List<ResourceItem> items = new ArrayList<>();
                                        for (ResourceItem item : section.items) {
                                            items.add(element.where().equalTo("id", item.realmGet$id()).findFirst());
                                        }
                                        section.items = items;
                                    }
                                }
                                // Posted on every change, including the first, so the UI redraws
                                // with current data.
                                RxBus.getInstance().post(new StoreErrorEvent(null));
                            }
                        });
                    }
                });
    }

    public List<StoreSection> getSections() {
        return this.sections;
    }


    /**
     * Observers are called on the main thread.
     */
    public static Observable<StoreErrorEvent> observeUpdates() {

        return RxBus.getInstance()
                .toObservable(StoreErrorEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
