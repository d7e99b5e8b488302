/*
 * Wraps the store screen's list header: it inflates view_store_main_header into itself and keeps
 * the RollHeaderView found inside it. Every constructor runs initView, so the getter returns that
 * view, or null if the layout lacks roll_header_content. StoreMainActivity adds this view as the
 * ListView header and feeds banner data to the RollHeaderView it returns.
 */
package com.LorreLio.potobase.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.widget.rollheader.RollHeaderView;

public class StoreMainHeaderView extends LinearLayout{

    private RollHeaderView rollHeaderView;

    public StoreMainHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public StoreMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StoreMainHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreMainHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.view_store_main_header, this);
        rollHeaderView = (RollHeaderView) findViewById(R.id.roll_header_content);

    }

    /**
     * Returns the same RollHeaderView instance on every call; it is created only once, in
     * initView.
     */
    public RollHeaderView getImageCycleView(){
        return rollHeaderView;
    }

}
