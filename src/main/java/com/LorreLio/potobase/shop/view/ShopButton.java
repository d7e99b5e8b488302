/*
 * Builds a store button by inflating a fixed layout with an icon, a title, a subtitle and a ring
 * progress bar, and keeping references to those child views. Every constructor calls initView, so
 * the setters always find their views; a subclass overriding initView must still fill these fields
 * or the setters throw NullPointerException. Callers then drive what is shown through the setters:
 * resource id 0 hides the subtitle, and 0 or 1 hide the icon.
 */
package com.LorreLio.potobase.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.widget.zoomlayout.CycleRingProgressBar;

public class ShopButton extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private FrameLayout rootView;
    private CycleRingProgressBar progressBar;

    public void setTitle(@StringRes int resId){
        this.titleView.setText(resId);
    }

    public void setTitle(String title){
        this.titleView.setText(title);
    }

    /**
     * A resource id of 0 hides the subtitle instead of setting text, which avoids a
     * missing-resource error; any other id shows it and sets its text.
     */
    public void setSubTitle(@StringRes int resId){
        if (resId==0){
            this.subTitleView.setVisibility(GONE);
        }
        else {
            this.subTitleView.setVisibility(VISIBLE);
            this.subTitleView.setText(resId);
        }

    }
    /**
     * The icon is hidden first, then shown again only for ids other than 0 and 1. For example, 0
     * or 1 leaves it GONE with the old image still set, while a real drawable id makes it VISIBLE
     * with that image.
     */
    public void setIcon(@DrawableRes int resId){
        iconView.setVisibility(GONE);
        switch (resId){
            case 0:
                iconView.setVisibility(GONE);
                break;
            case 1:
                iconView.setVisibility(GONE);
                break;
            default:
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(resId);
        }


    }
    public ShopButton(Context context) {
        super(context);
        initView(context);
    }

    public ShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShopButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Each call makes the ring visible again, so it stays shown until hideProgress is called.
     */
    public void showProgress(float progress){
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    public void hideProgress(){
        progressBar.setVisibility(GONE);
    }

    /**
     * The argument is a colour resource id, not an ARGB value; it is resolved through the
     * application context, not this view's own context.
     */
    public void setBackground(int color) {
        rootView.setBackgroundColor(PotoApplication.getAppContext().getResources().getColor(color));
    }


    /**
     * Inflates into this view itself, then looks up the children; the ids must exist in
     * view_store_button or the fields stay null.
     */
    protected void initView(Context context) {

        inflate(context, R.layout.view_store_button, this);
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleView = (TextView) findViewById(R.id.title_view);
        subTitleView = (TextView) findViewById(R.id.sub_title_view);
        rootView = (FrameLayout) findViewById(R.id.root_view);
        progressBar = (CycleRingProgressBar) findViewById(R.id.cycle_progress_bar);

    }

}
