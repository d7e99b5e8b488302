/*
 * Shows an ad in a container and lets the user ask for more ads through a "more" button. When an
 * ad is already loaded, a tap shows it at once. Otherwise the button gives way to a progress bar,
 * and the loader callback shows the ad when it arrives. After each show the next ad is requested,
 * so one may be ready for the next tap.
 */
package com.LorreLio.potobase.activity;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.utils.ad.AdUtil;

public class GiftBoxActivity extends BaseActivity {

    private RelativeLayout adContainer;
    private TextView moreButton;
    private ProgressBar progressBar;
    private Context context;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_giftbox);
        context = this;

        // Logs an analytics event each time the screen's views are set up.
        getDataManager().logEvent("event_name_giftbox", "GiftBox");
    }

    @Override
    protected void initData() {
        // The views are looked up before loadAds so that the callback and the click listener can
        // use them.
        adContainer = (RelativeLayout) findView(R.id.rela_ad);
        moreButton = (TextView) findView(R.id.tv_more);
        progressBar = (ProgressBar) findView(R.id.progressBar);

        loadAds();
    }

    private void loadAds() {
        setClickListeners(new View[]{moreButton});

        // The callback is set on the shared loader from AdUtil, so it is tied to this screen's
        // views and context.
        AdUtil.getAdLoader().setAdCallback(new AdUtil.AdCallback() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdLoaded() {
                // Show the ad once it arrives if the user is still waiting for it
                if (progressBar.getVisibility() == View.VISIBLE) {
                    moreButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // The ad is shown first and then the next one is requested, so the button has
                    // a fresh ad to work with.
                    AdUtil.getAdLoader().showAd(context, adContainer);
                    AdUtil.getAdLoader().loadAd(context);
                }
            }

            @Override
            public void onAdFailed() {
            }
        });
    }

    @Override
    protected void initListeners() {
        AdUtil.getAdLoader().showAd(context, adContainer);
        AdUtil.getAdLoader().loadAd(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // Either an ad is shown right away, or the button is swapped for the spinner. The
                // spinner's visibility is the signal onAdLoaded checks. loadAd runs in both cases,
                // so the cache is refilled after a show or a request is made while the user waits.
                if (AdUtil.getAdLoader().isAdLoaded()) {
                    AdUtil.getAdLoader().showAd(context, adContainer);
                } else {
                    moreButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                AdUtil.getAdLoader().loadAd(context);
                break;
        }
    }
}
