/*
 * Hosts the shop screen: four tab views switch a single ShopFragment between sections and slide an
 * indicator under the chosen tab. The class also owns a static set of item ids whose downloads are
 * in flight; CandyActivity claims an id before fetching a file and releases it when done. The
 * toolbar's restore button asks the fragment to refresh, and activity results go to the fragment
 * first.
 */
package com.LorreLio.Poto.activity.shop;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.BaseActivity;
import com.LorreLio.Poto.utils.DisplayUtils;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.utils.analytics.ActionLogger;
import com.LorreLio.Poto.utils.event.RefreshRequest;

import java.util.HashSet;

/**
 * Shop Activity
 */

public class ShopActivity extends BaseActivity {

    private View[] tabViews = new View[4];
    private ShopFragment shopFragment;
    private View backButton, restoreButton, indicatorView;
    private Toolbar toolbar;

    // Ids of candies whose download is currently in progress
    public static HashSet<String> pendingPurchases;

    /**
     * Returns true when the caller may start a download, adding the id if it was absent. If the
     * set does not exist yet, it returns true without recording anything, so nothing blocks a
     * later call for the same id.
     */
    public static boolean markPending(@NonNull String sku) {
        boolean marked = true;
        if (pendingPurchases != null) {
            if (!pendingPurchases.contains(sku)) {
                pendingPurchases.add(sku);
            } else {
                marked = false;
            }
        }
        return marked;
    }

    public static void unmarkPending(@NonNull String sku) {
        if (pendingPurchases != null) {
            pendingPurchases.remove(sku);
        }
    }

    @Override
    protected void setupContentView() {
        // The set is created once and outlives this activity, so marks held by downloads that
        // continue after the screen closes stay in place.
        if (pendingPurchases == null) {
            pendingPurchases = new HashSet<>();
        }
        setContentView(R.layout.activity_shop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViews() {
        tabViews[0] = findView(R.id.layout_one);
        tabViews[1] = findView(R.id.layout_two);
        tabViews[2] = findView(R.id.layout_three);
        tabViews[3] = findView(R.id.layout_four);
        toolbar = (Toolbar) findView(R.id.shop_toolbar);
        backButton = findView(toolbar, R.id.btn_back);
        restoreButton = findView(toolbar, R.id.btn_restore);
        indicatorView = findView(R.id.lc_indicator);
    }

    @Override
    protected void setupViews() {
        ActionLogger.log(this, 10);

        restoreButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                shopFragment.refresh(new RefreshRequest());
            }
        });
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });

        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    selectTab(index);
                }
            });
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        shopFragment = ShopFragment.newInstance(0);
        transaction.add(R.id.fragment_container, shopFragment);
        transaction.commitAllowingStateLoss();

        // Centres the indicator under the first of four tabs: one eighth of the screen width minus
        // half the indicator width. For example, a 1080px screen and a 40px indicator give 115px.
        indicatorView.setX(DisplayUtils.getScreenSize(getWindowManager())[0] / 8 - getResources().getDimension(R.dimen.shop_indicater_width) / 2);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveIndicator(0);
            }
        });
    }

    private void moveIndicator(int position) {
        // Skips the animation while the tab has not been laid out (width 0), leaving the indicator
        // where it is, such as at the initial setX position.
        if (tabViews[position].getWidth() != 0) {
            // The target x centres the indicator on the tab: tab x plus half the tab width minus
            // half the indicator width, animated over 300 ms.
            indicatorView.animate().x(tabViews[position].getX() + tabViews[position].getWidth() / 2 - indicatorView.getWidth() / 2).setDuration(300).start();
        }
    }

    private void selectTab(int index) {
        moveIndicator(index);
        shopFragment.selectTab(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles a result only when no fragment exists or the fragment declines
        // it.
        if (shopFragment == null || !shopFragment.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
