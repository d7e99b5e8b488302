/*
 * Reports a tapped list item's view and its adapter position.
 */
package com.LorreLio.potobase.newcollage.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View clickedView, int position);
}
