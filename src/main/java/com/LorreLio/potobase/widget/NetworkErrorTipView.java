package com.LorreLio.potobase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.LorreLio.potobase.R;

/**
 * Tells that the content server could not be reached; tapping it retries (the caller's click
 * listener). Type 1 is a banner across the top of a list, type 0 a tip that fills an empty list.
 */
public class NetworkErrorTipView extends TextView {

    public NetworkErrorTipView(Context context) {
        this(context, null);
    }

    public NetworkErrorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.network_error_text));
        setText(R.string.network_error_retry);
    }

    public void setType(int type) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, type == 1 ? 8 : 48,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(type == 1 ? R.color.network_error_banner : android.R.color.transparent));
    }
}
