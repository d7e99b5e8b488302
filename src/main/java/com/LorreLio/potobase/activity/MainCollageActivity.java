/*
 * Hosts MainCollageFragment for picking photos, and a clear button whose selected state shows
 * whether the fragment's collector holds any images. The fragment reports changes through onEmpty
 * and onNotEmpty. A LayoutState event replaces the image list and refreshes the fragment. After
 * that, LayoutPlaceholder and IndexHolder events are posted on the event bus. needsRefresh is set
 * in onPause and decides whether onResume refreshes the fragment.
 */
package com.LorreLio.potobase.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.MainCollageFragment;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.newcollage.layout.IndexHolder;
import com.LorreLio.potobase.newcollage.layout.LayoutPlaceholder;
import com.LorreLio.potobase.newcollage.layout.LayoutState;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MainCollageActivity extends BaseActivity implements MainCollageFragment.SelectionListener {

    private MainCollageFragment fragment;
    private View clearButton;
    /**
     * Set in onPause and cleared whenever the gallery update or the clear button has already
     * refreshed the fragment. This way onResume refreshes only when neither has happened since the
     * pause.
     */
    private boolean needsRefresh = false;

    @Override
    public void onEmpty() {
        clearButton.setSelected(false);
    }

    @Override
    public void onNotEmpty() {
        clearButton.setSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the attached fragment first. Only if the fragment does not consume
        // it does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.isAdded()) {
            if (fragment.handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void updateGallery(LayoutState layoutState) {
        if (fragment != null) {
            fragment.getController().getCollector().setImages(layoutState.getEntities());
            if (fragment.getController().getCollector().getImages().isEmpty()) {
                clearButton.setSelected(false);
            } else {
                clearButton.setSelected(true);
            }
            // This refresh already brings the fragment up to date, so needsRefresh is cleared to
            // skip a second refresh in onResume.
            fragment.onItemSelected(false,null,null);
            needsRefresh = false;
            fragment.getController().getListener().onCountChanged(fragment.getController().getCollector().getImages().size());
            EventBus.getInstance().post(new LayoutPlaceholder());
        }

        EventBus.getInstance().post(new IndexHolder(1));
    }

    @Override
    protected void onPause() {
        super.onPause();

        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needsRefresh && fragment != null && fragment.isAdded()) {
            fragment.onItemSelected(false, null, null);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main_vtwo);
    }

    @Override
    protected void initData() {
        clearButton = findView(R.id.clear_btn);
        clearButton.setSelected(false);
        // Acts only when the button is selected and the fragment is attached. Setting an empty
        // list always deselects the button and reports a count of 0 before the fragment runs its
        // back handling.
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (clearButton.isSelected() && fragment != null && fragment.isAdded()) {
                    fragment.getController().getCollector().setImages(new ArrayList());
                    if (fragment.getController().getCollector().getImages().isEmpty()) {
                        clearButton.setSelected(false);
                    } else {
                        clearButton.setSelected(true);
                    }
                    fragment.onItemSelected(false,null,null);
                    needsRefresh = false;
                    fragment.getController().getListener().onCountChanged(fragment.getController().getCollector().getImages().size());
                    fragment.handleBackPressed();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        showFragment();

        getDataManager().logEvent("enterSelectPhoto", "Collage");
    }

    private void showFragment() {
        // The same fragment instance is reused, and replace puts it into the container in place of
        // any fragment already there.
        if (fragment == null) {
            fragment = new MainCollageFragment();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainv2_container, fragment)
                .commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * CLEAR_TOP brings an existing MainCollageActivity forward and clears the activities above it,
     * instead of starting another copy.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MainCollageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
