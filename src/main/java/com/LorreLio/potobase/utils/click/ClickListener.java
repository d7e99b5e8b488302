package com.LorreLio.potobase.utils.click;

import android.view.View;

/**
 * A click listener whose handler is onViewClick.
 */
public abstract class ClickListener implements View.OnClickListener {

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
