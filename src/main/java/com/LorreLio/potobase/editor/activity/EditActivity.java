/*
 * Hosts the photo-selection screen: it embeds an ImagePickerFragment, offers a drop-down popup
 * listing albums from AlbumManager, and lets the user take a new photo. Picking an album in the
 * popup closes it and hands that album to the fragment. The camera flow creates a picture file and
 * keeps its path in cameraImagePath, which is saved across recreation. It then starts
 * PotoCameraActivity with request code 10. On success it reads the photo's bounds, swaps them for
 * rotated shots and opens EditDetailActivity with an ImageEntity. After a pause, onResume reloads
 * the album list so the popup shows current albums.
 */
package com.LorreLio.potobase.editor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.adapter.BucketAdapter;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.entity.AlbumEntity;
import com.LorreLio.potobase.entity.AlbumManager;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.imagepicker.ImagePickerFragment;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.utils.MediaFileUtils;
import com.LorreLio.potobase.utils.exif.ExifUtils;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.prilalio.PotoCameraActivity;

import java.io.File;
import java.io.IOException;

public class EditActivity extends BaseActivity {
    /**
     * getClass() is the runtime class, so a subclass would log under its own name.
     */
    private final String logTag = getClass().getName();
    private Context context;

    private PopupWindow bucketPopup;
    private RecyclerView bucketList;
    private BucketAdapter bucketAdapter;
    private ImagePickerFragment pickerFragment;

    private RelativeLayout pickerBar;
    private LinearLayout spinnerPop;
    private FrameLayout pickerFrame;
    private ImageView backButton, cameraButton;
    private TextView titleView;
    private ImageView arrowIcon;

    /**
     * Path of the file handed to the camera; it is saved across recreation and cleared as soon as
     * a result arrives, so one capture opens the editor at most once.
     */
    private String cameraImagePath;

    private final int postDelayMillis = 250;
    /**
     * pausedOnce turns true on the first pause and never resets, so the album refresh in onResume
     * runs only on resumes that follow a pause.
     */
    private boolean paused, pausedOnce;
    private boolean ready = true;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_edit);
        context = this;
    }

    @Override
    protected void initData() {
        initPickerViews();
        initExtras();
    }

    @Override
    protected void initListeners() {
        getDataManager().logEvent("enterSelectPhoto", "Editor");
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Reloads albums after returning, for example from the camera, so newly added photos
        // appear; the null check covers a resume before initPopup has built the adapter.
        if (pausedOnce && bucketAdapter != null)
            bucketAdapter.setBuckets(AlbumManager.getAlbums());

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (!pausedOnce)
            pausedOnce = true;
    }


    private void initPickerViews() {
        backButton = (ImageView) findView(R.id.img_back);
        backButton.setColorFilter(Color.BLACK);

        titleView = (TextView) findView(R.id.tv_title);


        // commit() is asynchronous, but pickerFragment is only used later, when the user picks an
        // album.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        pickerFragment = ImagePickerFragment.newInstance(1);
        transaction.replace(R.id.image_picker_frame, pickerFragment);
        transaction.commit();

        pickerFrame = (FrameLayout) findViewById(R.id.image_picker_frame);

        cameraButton = (ImageView) findView(R.id.img_camera);

        pickerBar = (RelativeLayout) findView(R.id.image_picker_bar);
        spinnerPop = (LinearLayout) findViewById(R.id.spinner_pop);
        spinnerPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });
        arrowIcon = (ImageView) findViewById(R.id.icon_arrow);
        // Must run after spinnerPop is looked up, because the bucket adapter receives spinnerPop.
        initPopup();

        setClickListeners(new View[]{backButton, cameraButton});
    }

    private void initPopup() {
        bucketPopup = new PopupWindow(context);
        // Focusable plus outside-touchable means a tap outside the popup or the back key closes
        // it.
        bucketPopup.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_image_picker_bucket, null);
        // The layout's root view is cast directly, so popup_image_picker_bucket must have a
        // RecyclerView as its root.
        bucketList = (RecyclerView) contentView;
        bucketList.setHasFixedSize(false);
        bucketList.setLayoutManager(new WrapContentLinearLayoutManager(context));
        bucketAdapter = new BucketAdapter(this, spinnerPop, AlbumManager.getAlbums(), new BucketAdapter.OnBucketSelectedListener() {
            @Override
            public void onBucketSelected(AlbumEntity bucket) {
                // Dismissing first lets the dismiss listener reset the arrow before the chosen
                // album's images load.
                dismissPopup();
                pickerFragment.onImagesUpdated(bucket);
            }
        });
        bucketList.setAdapter(bucketAdapter);
        bucketPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bucketPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        bucketPopup.setContentView(contentView);
        bucketPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        //touch outside to dismiss
        bucketPopup.setOutsideTouchable(true);
        // Resets the arrow however the popup closes: toggle, album choice or outside tap.
        bucketPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != arrowIcon)
                    arrowIcon.setRotation(0);
            }
        });
    }


    private void togglePopup() {
        // When showing, dismiss and let the listener reset the arrow; otherwise turn the arrow 180
        // degrees and drop the popup just below pickerBar.
        if (bucketPopup.isShowing()) {
            bucketPopup.dismiss();
        } else {
            if (null != arrowIcon)
                arrowIcon.setRotation(180);
            int[] xy = new int[2];

            pickerBar.getLocationOnScreen(xy);

            int[] xy2 = new int[2];
            pickerFrame.getLocationOnScreen(xy2);
            bucketPopup.showAsDropDown(pickerBar);

        }
    }

    private void dismissPopup() {
        // Safe to call before initPopup or when the popup is already closed.
        if (bucketPopup != null && bucketPopup.isShowing())
            bucketPopup.dismiss();
    }


    private void initExtras() {
    }

    /**
     * Camera
     */

    private void openCamera() {

        Intent cameraIntent = new Intent(this, PotoCameraActivity.class);

        // Checks that the explicit intent resolves to an activity; otherwise the user sees a
        // no-camera toast.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File file = null;
            try {
                file = MediaFileUtils.createDefaultPictureFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // file stays null when createDefaultPictureFile threw, and then the camera is not
            // started and an IO error toast is shown.
            if (file != null) {
                // The path is stored before starting the camera, so onActivityResult knows where
                // the photo was written.
                cameraImagePath = MediaFileUtils.getPath(file);
                Uri uri = Uri.fromFile(file);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, 10);
            } else
                showToast(getString(R.string.io_error));
        } else {
            showToast(getString(R.string.no_camera_apps));
        }
    }

    private void scanMedia() {
        // Waits 500 ms on the handler, then runs MediaUpdateService.startIfStale on a new thread
        // so the UI thread is not blocked; any exception is only logged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaUpdateService.startIfStale(context, true);
                        } catch (Exception e) {
                            Log.i(logTag, "---mediaUpdateAsync>" + e.getMessage());
                        }
                    }
                }).start();
            }
        }, 500);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path so a capture still completes if the activity was recreated while the
        // camera was in front.
        cameraImagePath = savedInstanceState.getString("camera_image_path");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10: {
                // Reads and clears the path at once, so a repeated result cannot reopen the same
                // photo.
                String imagePath = cameraImagePath;
                cameraImagePath = null;

                // Nothing happens for a cancelled capture or a missing path.
                if (imagePath != null && resultCode == Activity.RESULT_OK) {
                    scanMedia();
                    File imgFile = new File(imagePath);
                    MediaFileUtils.scanMedia(this, imgFile);
                    long currentTime = System.currentTimeMillis();

                    int temp;
                    int width, height;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the image bounds are decoded into outWidth and outHeight; no bitmap is
                    // allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    width = options.outWidth;
                    height = options.outHeight;
                    // swap dimensions when the photo is rotated by 90 or 270 degrees
                    if (ExifUtils.getOrientation(imgFile.getPath()) % 180 != 0) {
                        // Example: a 4000x3000 file with orientation 90 leaves width 3000 and
                        // height 4000.
                        temp = height;
                        height = width;
                        width = temp;
                    }

                    // The current time fills both time arguments, the name is fixed as
                    // poto_camera.jpg, and the file's parent directory is passed last.
                    ImageEntity photo = new ImageEntity(null, imgFile.getPath(), "poto_camera.jpg", currentTime, currentTime, "", 0, width, height, imgFile.getParent());
                    EditDetailActivity.open(this, null, null, photo);
                }
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the camera button starts the capture flow.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_camera:
                openCamera();
                break;
        }
    }

    /**
     * Starts this screen with no extras.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent(context, EditActivity.class);
        context.startActivity(intent);
    }
}
