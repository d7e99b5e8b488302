/*
 * Supplies one StoreMainListItemView per list position for a list of store sections. It creates
 * each view once and keeps it in a map keyed by position. Every getView call refills the cached
 * view with the section at that position, and the convertView passed in by the list is not used.
 */
package com.LorreLio.potobase.shop.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.LorreLio.potobase.shop.store.StoreManager;

import java.util.HashMap;
import java.util.List;

class StoreMainListAdapter extends ArrayAdapter<StoreManager.StoreSection> {
    private List<StoreManager.StoreSection> items;
    /**
     * Gains one entry per distinct position ever requested and is never cleared, so each position
     * keeps its own view instead of views being recycled across positions.
     */
    private HashMap<Integer, View> viewCache;
    private Context context;

    public StoreMainListAdapter(Context context, int resource, List<StoreManager.StoreSection> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        viewCache = new HashMap<>();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;
        if (!viewCache.containsKey(position)) {
            contentView = new StoreMainListItemView(context);
            viewCache.put(position, contentView);
        } else {
            contentView = viewCache.get(position);
        }
        StoreManager.StoreSection section = items.get(position);
        ((StoreMainListItemView) contentView).setContent(section);
        return contentView;
    }
}
