/*
 * Hosts the collage gallery fragment, where the user picks images, and a clear button whose
 * selected state shows whether any images are selected. The base class calls initViews to set the
 * layout, initData to wire the clear button, and initListeners to request storage read permission
 * and attach the fragment. The fragment calls back through SelectionListener (onEmpty and
 * onNotEmpty) to keep the button state in line with the selection. The static launcher opens this
 * screen from a deep link and copies the link's bundle into the intent extras, which become the
 * fragment's arguments.
 */
package com.LorreLio.potobase.newcollage.view.addactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.MainCollageFragment.SelectionListener;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.permission.PermissionCallback;

import java.util.ArrayList;

public class CollageAddActivity extends BaseActivity implements SelectionListener{
    private View clearButton;
    private CollageGalleryFragment fragment;
    @Override
    protected void navigateUp() {
        finish();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_collage_add);

    }

    @Override
    protected void initData() {
        clearButton = findView(R.id.clear_btn);
        clearButton.setSelected(false);
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Acts only while the button is selected, meaning the fragment last reported a
                // non-empty selection, and only while the fragment is attached, since its
                // controller exists only after its view is created.
                if (clearButton.isSelected() && fragment!=null && fragment.isAdded()){
                    fragment.getController().getCollector().setImages(new ArrayList());
                    // Reads the collector back instead of assuming the new list stuck, so the
                    // button shows whatever the collector now holds.
                    if (fragment.getController().getCollector().getImages().isEmpty()){
                        clearButton.setSelected(false);
                    }
                    else {
                        clearButton.setSelected(true);
                    }
                    // Passing false and nulls only makes the fragment reload its layout strip and
                    // report empty or not-empty back through onEmpty or onNotEmpty.
                    fragment.onItemSelected(false,null,null);
                    fragment.getController().getListener().onCountChanged(fragment.getController().getCollector().getImages().size());
                    fragment.hasSelectedImages();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        if (Build.VERSION.SDK_INT >=16) {
        }
        // The request only starts the media refresh on grant or shows a toast on denial; the
        // gallery is attached right after, whatever the outcome.
        permissionManager.request(new PermissionCallback(Manifest.permission.READ_EXTERNAL_STORAGE) {
            @Override
            protected void onGranted() {
                MediaUpdateService.startIfStale(activity, true);
            }

            @Override
            protected void onDenied() {
                showToast(getString(R.string.no_permission));
            }
        });

        showGalleryFragment();

    }
    /**
     * Reuses the existing fragment so a repeated call does not reset its selection; on the first
     * call the intent extras, including any deep link bundle, become its arguments.
     */
    private void showGalleryFragment(){
        if (fragment ==null){
            fragment = CollageGalleryFragment.newInstance(getIntent().getExtras());
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.mainv2_container, fragment).commit();
    }

    /**
     * Deep link target for the host "collageaddgallery"; a null bundle simply opens the screen
     * with no extras, and the screen slides in from the right.
     */
    public static final DeepLinkRouter.DeepLinkTarget launcher = new DeepLinkRouter.DeepLinkTarget() {
        @Override
        public void open(Activity activity, Uri uri, Bundle bundle) {
            Intent intent = new Intent(activity, CollageAddActivity.class);
            if(null != bundle){
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }

        @Override
        public String getHost() {
            return "collageaddgallery";
        }
    };

    /**
     * Called by the fragment when its selection becomes empty, which turns the clear button off so
     * clicks on it are ignored.
     */
    @Override
    public void onEmpty() {
        clearButton.setSelected(false);
    }

    @Override
    public void onNotEmpty() {
        clearButton.setSelected(true);
    }
}
