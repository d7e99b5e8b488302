/*
 * Holds the child views of one inflated native ad layout for NativeAdManager. inflateViews must
 * run before the getters are used, since it creates the layout and looks up each child; until then
 * the getters return null. adView starts null and is set only through setAdView, which the AdMob
 * path calls with a wrapper view that contains rootView.
 */
package com.LorreLio.potobase.utils.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.widget.aspectimageview.AspectRatioImageView;

public class NativeAdViews {

    private View adView;

    private View rootView;

    private TextView extraView;

    private TextView bodyView;

    private AspectRatioImageView iconView;

    private TextView titleView;

    private Button callToActionView;

    private ImageView coverView;

    private LinearLayout choicesContainer;

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getExtraView() {
        return extraView;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public AspectRatioImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Button getCallToActionView() {
        return callToActionView;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public LinearLayout getChoicesContainer() {
        return choicesContainer;
    }

    /**
     * The temporary LinearLayout is passed as parent only so the layout's own LayoutParams are
     * resolved; attachToRoot is false, so the returned view has no parent and can be added to an
     * SDK wrapper or to the caller's layout.
     */
    public void inflateViews(Context context) {

        LinearLayout rootContainer = new LinearLayout(context);
        rootContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View adview = LayoutInflater.from(context).inflate(R.layout.ad_native, rootContainer, false);

        iconView = (AspectRatioImageView) adview.findViewById(R.id.native_ad_icon);
        titleView = (TextView) adview.findViewById(R.id.native_ad_title);
        bodyView = (TextView) adview.findViewById(R.id.native_ad_body);
        extraView = (TextView) adview.findViewById(R.id.native_ad_extra);
        callToActionView = (Button) adview.findViewById(R.id.native_ad_call_to_action);
        coverView = (ImageView) adview.findViewById(R.id.native_ad_cover);
        choicesContainer = (LinearLayout) adview.findViewById(R.id.ad_choices_container);

        // Forces a square icon, with a width-to-height ratio of 1.
        iconView.setAspectRatio(1.0f);

        rootView = adview;
    }

}
