/*
 * Holds one layout-preview row's LayoutView, which LayoutAdapter assigns after inflating the row
 * and then binds layout configs into.
 */
package com.LorreLio.potobase.activity.mainpage.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.LorreLio.potobase.widget.layoutview.LayoutView;

class LayoutViewHolder extends RecyclerView.ViewHolder {
    public LayoutView layoutView;

    public LayoutViewHolder(View itemView) {
        super(itemView);
    }
}
