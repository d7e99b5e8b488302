/*
 * Loads home-screen content in two stages on the io scheduler: the cached home.json first, then
 * the remote list. Each response with code 1 is turned into config, top and bottom lists. These
 * replace the previous lists under a lock on the class, and then EmptyHome is posted. The network
 * stage also posts HomeLoadEvent and rewrites the cache from a response that was accepted.
 * updateAbsolutePath later patches local paths on bottom items as downloads finish.
 */
package com.LorreLio.potobase.home.model;

import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.FeedbackUtils;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HomeRepository {
    /**
     * Each list is replaced under the HomeRepository.class lock, which every instance shares;
     * getItems hands out the live bottom list, and readers take no lock.
     */
    final List<ConfigEntry> configs = new ArrayList<>();
    final List<HomeItem> topItems = new ArrayList<>();
    final List<HomeItem> bottomItems = new ArrayList<>();

    public List<HomeItem> getItems() {
        return bottomItems;
    }

    public void load() {
        // The cached file goes through the same parseResponse as a server reply, so saved content
        // can reach the screen before the network answers.
        new FileManager.JsonFileLoader("home.json").subscribeOn(Schedulers.io()).subscribe(new Subscriber() {

            private void handleResponse(JSONObject response) {
                parseResponse(response);
            }

            @Override
            public void onNext(Object o) {
                JSONObject obj = (JSONObject) o;
                handleResponse(obj);
            }

            @Override
            public void onCompleted() {
                // The remote fetch follows the cache stage whether it completes or fails, so a
                // missing or unreadable cache file still leads to a request.
                fetchRemote();
            }

            @Override
            public void onError(Throwable e) {
                fetchRemote();
            }
        });
    }

    public void fetchRemote() {
        RESTfulFactory.getInstance().createJson(HomeApi.class).fetchHomeList(Integer.MAX_VALUE).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            private void handleResponse(JSONObject response) {
                // Only a response that parseResponse accepted (code 1) overwrites home.json, so an
                // error reply leaves the previous cache in place.
                if (parseResponse(response)) {
                    new FileManager.JsonFileSaver(response, "home.json").subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            // The saved path and any save error are not acted on; parseResponse
                            // has already replaced the in-memory lists.
                            String path = (String) o;
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }
            }

            @Override
            public void onNext(Object o) {
                JSONObject obj = (JSONObject) o;
                handleResponse(obj);

            }

            @Override
            public void onCompleted() {
                // success is true whenever the request completes, even when parseResponse rejected
                // the code; the cache stage never posts this event.
                EventBus.getInstance().post(new HomeLoadEvent(true));
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getInstance().post(new HomeLoadEvent(false));
                e.printStackTrace();
            }
        });
    }

    /**
     * Searches only the bottom list and stops at the first resource item with this id; only the
     * in-memory action changes, and the boolean tells the caller whether a redraw is needed.
     */
    public boolean updateAbsolutePath(int id, String absolutePath) {
        boolean changed = false;
        for (HomeItem item : bottomItems) {
            if (!item.type.equals("resource")) {
                continue;
            }
            ResourceItem resource = (ResourceItem) item.getAction();
            if (resource.realmGet$id() == id) {
                resource.realmSet$absolutePath(absolutePath);
                changed = true;
                break;
            }
        }
        return changed;
    }

    /**
     * Accepts only code 1 with an object under data; a missing top, bottom or config is logged and
     * left null. Example: {code:1,data:{top:[…]}} returns true and leaves the bottom list empty
     * after applyHome.
     */
    private boolean parseResponse(JSONObject response) {
        int code = 0;
        JSONObject data;
        try {
            code = response.getInt("code");
            if (code != 1) {
                return false;
            }
            // The cast expects data to be a JSONObject; a value of another type raises
            // ClassCastException, which this catch does not cover.
            data = (JSONObject) response.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        final HomeData homeData = new HomeData();
        try {
            homeData.setTop(data.getJSONArray("top"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            homeData.setBottom(data.getJSONArray("bottom"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            final Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ConfigEntry objects rather than maps.
            final Type type = new TypeToken<ArrayList<ConfigEntry>>() {
            }.getType();

            homeData.setConfigs((List<ConfigEntry>) gson.fromJson(data.get("config").toString(), type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        applyHome(homeData);
        return true;
    }


    /**
     * Opens a Realm for this thread for use by HomeItem.parse and closes it in finally. Each list
     * is built locally first, so the class lock is held only while the contents are copied.
     */
    private void applyHome(HomeData home) {
        List<ConfigEntry> configList2 = new ArrayList<ConfigEntry>();
        Realm realm = Realm.getDefaultInstance();
        try {
        if (home.getConfigs() != null) {
            configList2.addAll(home.getConfigs());
        }
        for (ConfigEntry entry : configList2) {
            if (entry != null && entry.key != null && entry.value != null) {
                // A value that is not numeric throws NumberFormatException; it leaves applyHome
                // once finally has closed the Realm, before any list is replaced.
                if (entry.key.equals("showRateAfterDownload")) {
                    FeedbackUtils.saveRateThreshold(Integer.parseInt(entry.value));
                }
            }
        }
        synchronized (HomeRepository.class) {
            configs.clear();
            configs.addAll(configList2);
        }
        List<HomeItem> topItems_ = new ArrayList<HomeItem>();
        if (home.getTop() != null) {
            for (int i = 0; i < home.getTop().length(); i++) {
                HomeItem item = null;
                try {
                    // An element that is not an object throws JSONException and is skipped, and a
                    // null from parse is dropped, so the list can be shorter than the array.
                    item = HomeItem.parse(realm, home.getTop().getJSONObject(i));
                    if (item != null) {
                        topItems_.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (HomeRepository.class) {
            topItems.clear();
            topItems.addAll(topItems_);
        }
        List<HomeItem> bottomItems_ = new ArrayList<HomeItem>();
        if (home.getBottom() != null) {
            for (int i = 0; i < home.getBottom().length(); i++) {
                HomeItem item = null;
                try {
                    item = HomeItem.parse(realm, home.getBottom().getJSONObject(i));
                    if (item != null) {
                        bottomItems_.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Items without a downloaded local path come first
        Collections.sort(bottomItems_, new Comparator<HomeItem>() {
            // Items that are not resources count as having no path. Collections.sort is stable, so
            // each group keeps its order: [A downloaded, B webUrl, C not downloaded] becomes [B,
            // C, A].
            public int compare(HomeItem item1, HomeItem item2) {
                String path1 = null;
                String path2 = null;
                if (item1.type.equals("resource")) {
                    path1 = ((ResourceItem) item1.getAction()).realmGet$absolutePath();
                }
                if (item2.type.equals("resource")) {
                    path2 = ((ResourceItem) item2.getAction()).realmGet$absolutePath();
                }
                if (StringUtils.isBlank(path1) && !StringUtils.isBlank(path2)) {
                    return -1;
                }
                if (!StringUtils.isBlank(path1) && StringUtils.isBlank(path2)) {
                    return 1;
                }
                return 0;
            }
        });
        synchronized (HomeRepository.class) {
            bottomItems.clear();
            bottomItems.addAll(bottomItems_);
        }
        } finally {
            realm.close();
        }
        // Posted after every accepted response, from the cache and from the network alike, once
        // the Realm is closed.
        EventBus.getInstance().post(new EmptyHome());
    }
}
