/*
 * Helps manage downloadable material bundles: it sorts them by id, and it works out which bundles
 * from a new list still need downloading. That check looks first in a caller-supplied list, then
 * at ResourceItem records stored in the default Realm. A single shared instance is created lazily
 * through a holder class.
 */
package com.LorreLio.potobase.utils;

import com.LorreLio.potobase.entity.ParentBundle;
import com.LorreLio.potobase.shop.model.ResourceItem;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BundleHelper {

    /**
     * 单例
     */
    public static BundleHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sorts the given list in place by ascending id; a null list is ignored.
     */
    public void sortById(List<? extends ParentBundle> bundles) {
        if (bundles != null)
            Collections.sort(bundles, new Comparator<ParentBundle>() {
                @Override
                public int compare(ParentBundle lhs, ParentBundle rhs) {
                    return Integer.valueOf(lhs.getId()).compareTo(rhs.getId());
                }
            });
    }

    //筛选出未下载到本地的
    public <T extends ParentBundle> List<T> filterUndownloaded(List<T> db, List<T> replace) {

        // A null replace list yields null rather than an empty list. A null db list just means no
        // in-memory matches.
        if (replace == null)
            return null;
        // One Realm instance is opened per call and closed in the finally block, whichever way the
        // method exits.
        Realm realm = Realm.getDefaultInstance();
        try {

        List<T> forDownload = new ArrayList<>();

        boolean got;
        for (int i = 0; i < replace.size(); i++) {
            got = false;
            if (db != null)
                for (T item : db) {
                    try {
                        // If comparing one db item throws, the error is printed and that item is
                        // treated as a non-match.
                        if (item.getId() == replace.get(i).getId()) {
                            got = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            // already present in db, skip
            if (got)
                continue;

            // A bundle needs downloading when Realm has no ResourceItem with its id, or when the
            // first match's absolutePath is null or empty.
            RealmResults<ResourceItem> results = realm.where(ResourceItem.class)
                    .equalTo("id", Integer.valueOf(replace.get(i).getId()))
                    .findAll();

            if (!results.isEmpty()) {
                ResourceItem it = results.first();
                if (it == null || it.realmGet$absolutePath() == null || it.realmGet$absolutePath().length() <= 0) {
                    forDownload.add(replace.get(i));
                }
            } else {
                forDownload.add(replace.get(i));
            }
        }

        return forDownload;
        } finally {
            realm.close();
        }
    }


    /**
     * The holder class is not initialized until getInstance first touches it, so the instance is
     * created on first use.
     */
    private static class SingletonHolder {
        private static BundleHelper INSTANCE = new BundleHelper();
    }
}
