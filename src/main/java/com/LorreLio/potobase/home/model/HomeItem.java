/*
 * Turns one element of the response's top or bottom array into a tile with a type, an image, a
 * pixel size and an action chosen by the type. Width and height reach RollHeaderView as floats
 * through ItemSize. Resource entries are also checked against Realm: a stored row with the same id
 * and version supplies its local path, and the item is then written back so that Realm mirrors the
 * latest argument.
 */
package com.LorreLio.potobase.home.model;

import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.widget.rollheader.RollHeaderView;
import com.google.gson.Gson;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeItem implements RollHeaderView.ItemSize {
    String type;
    String image;
    int width;
    int height;
    HomeAction action;

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * Returns null for a null object, for a resource whose argument could not be parsed, or for a
     * package whose packageId is not 11. Every other type still yields an item, even when its
     * action could not be parsed.
     */
    public static HomeItem parse(Realm realm, JSONObject object) {
        if (object == null) return null;
        final HomeItem item = new HomeItem();
        try {
            item.type = object.getString("type");
            item.image = object.getString("image");
            item.width = object.getInt("width");
            item.height = object.getInt("height");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (item.type.equals("resource")) {
            if (object != null) {
                final Gson gson = new Gson();
                ResourceItem resourceItem;
                try {
                    // Gson reads the nested argument object after it is turned back into text; a
                    // missing or non-object argument raises JSONException, and the item is
                    // dropped.
                    resourceItem = gson.fromJson(object.getJSONObject("argument").toString(), ResourceItem.class);
                    // The one-element array only feeds the in() filter; equalTo matches the id
                    // again before the first row is taken.
                    Integer[] ids = new Integer[1];
                    ids[0] = resourceItem.realmGet$id();

                    // Reuse the stored local path when the same version is already saved
                    if (realm != null) {
                        ResourceItem result = realm.where(ResourceItem.class).in("id", ids).findAll().where()
                                .equalTo("id", resourceItem.realmGet$id()).findFirst();
                        // Example: stored ver 3 and incoming ver 3 keep the stored path; incoming
                        // ver 4 keeps whatever path Gson read, so a new version is not tied to the
                        // old file.
                        if (result != null && result.realmGet$ver() == resourceItem.realmGet$ver()) {
                            resourceItem.realmSet$absolutePath(result.realmGet$absolutePath());
                        }
                        // copyToRealmOrUpdate needs an open write transaction; it stores the
                        // incoming fields, including any path reused above.
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(resourceItem);
                        realm.commitTransaction();
                    }

                    // The action is the object Gson built, not the managed copy Realm returns, so
                    // updateAbsolutePath can change its path later without a transaction.
                    item.action = resourceItem;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else if (item.type.equals("package")) {
            if (object != null) {
                final Gson gson = new Gson();
                try {
                    PackageAction packageAction = gson.fromJson(object.getJSONObject("argument").toString(), PackageAction.class);
                    // Any other id, for example 12, makes parse return null, and the repository
                    // skips the element.
                    if (packageAction.packageId != 11L) {
                        return null;
                    }
                    item.action = packageAction;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (item.type.equals("webUrl")) {
            try {
                // For webUrl and jumpAction the argument is a plain string; when it is missing,
                // the item is kept with a null action.
                String url = object.getString("argument");
                item.action = new WebUrlAction(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.type.equals("jumpAction")) {
            try {
                String jumpTarget = object.getString("argument");
                item.action = new JumpAction(jumpTarget);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.type.equals("showAds")) {
            item.action = null;
        } else {
            item.action = null;
        }

        return item;
    }

    public String getType() {
        return type;
    }

    public HomeAction getAction() {
        return action;
    }

    public String getImage() {
        return image;
    }
}
