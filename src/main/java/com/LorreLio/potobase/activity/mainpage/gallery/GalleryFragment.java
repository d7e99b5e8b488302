/*
 * Gallery panel made of a folder drop-down, an image grid child (ImagePickerFragment), a
 * selected-images child (BucketFragment) pushed onto the back stack, a camera button and a
 * selection counter. It holds no image data itself: every getController() call goes to the
 * ControllerHost found in onAttach, so the controller is reachable only while the fragment is
 * attached. The controller reports back through PickerListener: onBucketChanged opens the folder
 * list, onCountChanged updates the counter and refreshes both children, onItemAdded shows the
 * limit toast, and onReset leaves selection mode. cameraPath is saved across recreation so
 * onActivityResult can hand it back with the camera result.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.gallery.adapter.FolderAdapter;
import com.LorreLio.potobase.activity.mainpage.gallery.widget.BucketView;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.entity.AlbumEntity;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.permission.PermissionCallback;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment implements ControllerHost, PickerListener {

    private BucketView bucketView;
    private RecyclerView bucketPage;
    private FrameLayout contentPager;

    private TextView selectedNumText;
    private View selectedButton;
    private View selectedBackView;
    private ImageView cameraButton;

    /**
     * Created in onViewCreated and null before then, which is why the callbacks check for null.
     */
    private ImagePickerFragment galleryContent;
    /**
     * Created each time the selected page is shown.
     */
    private BucketFragment selectedContent;

    private FolderAdapter bucketAdapter;

    /**
     * True while the selected-images page is on the back stack. enterSelectionMode and onReset use
     * it to avoid pushing or popping twice.
     */
    private boolean selectionMode = false;
    private ControllerHost parentListener;

    private String cameraPath;


    /**
     * Type 0 styles the bar light, type 1 styles it dark.
     */
    public static GalleryFragment newInstance(final int type) {
        Bundle arg = new Bundle();
        // Read in onCreateView. Values other than 0 and 1, or having no arguments at all, leave
        // the layout's own colors.
        arg.putInt("ccftype", type);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Copies the first selectedNum entries and skips nulls. For example, [a, null, c] with
     * selectedNum 3 gives [a, c]. selectedNum must not exceed images.size(), or get throws.
     */
    public static Bundle createSelectedBundle(final List<ImageEntity> images, final int selectedNum) {
        ArrayList<ImageEntity> imageList = new ArrayList<>();
        for (int i = 0; i < selectedNum; i++) {
            ImageEntity entity = images.get(i);
            if (entity == null) continue;
            imageList.add(entity);
        }
        Bundle arg = new Bundle();
        arg.putSerializable("collagegallery_list", imageList);
        return arg;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A parent fragment that implements ControllerHost takes precedence over the activity.
        if (getParentFragment() != null && getParentFragment() instanceof ControllerHost) {
            parentListener = (ControllerHost) getParentFragment();
        } else if (context instanceof ControllerHost) {
            parentListener = (ControllerHost) context;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending photo path so a camera result that arrives after recreation can
            // still find its file.
            cameraPath = savedInstanceState.getString("ccf_camerapath");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ccf_camerapath", cameraPath);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // From this point getController() has no host to ask.
        parentListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collagegallery, container, false);
        bucketPage = findView(view, R.id.gallery_bucket_page);
        contentPager = findView(view, R.id.gallery_content_pager);
        bucketView = findView(view, R.id.gallery_bucket);
        selectedBackView = findView(view, R.id.gallery_selected_back);
        selectedNumText = findView(view, R.id.gallery_selectednum);
        selectedButton = findView(view, R.id.gallery_selectedbtn);
        cameraButton = findView(view, R.id.gallery_camerabtn);

        if (getArguments() != null) {
            // Colors the bar, the title, the counter, the label and the camera icon either light
            // (0) or dark (1).
            switch (getArguments().getInt("ccftype")) {
                case 0:
                    findView(view, R.id.ccf_barbg).setBackgroundColor(Color.WHITE);
                    bucketView.getTitleView().setTextColor(Color.BLACK);
                    bucketView.setRotateIconColor(Color.BLACK);
                    selectedNumText.setTextColor(Color.BLACK);
                    selectedBackView.setBackgroundColor(Color.WHITE);
                    Drawable backgroud = selectedNumText.getBackground();
                    if (backgroud != null) {
                        backgroud.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    }
                    TextView selectedText = findView(view, R.id.ccf_selected_text);
                    selectedText.setTextColor(Color.BLACK);
                    Drawable drawable = cameraButton.getDrawable();
                    if (drawable != null) {
                        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case 1:
                    findView(view, R.id.ccf_barbg).setBackgroundColor(Color.BLACK);
                    bucketView.getTitleView().setTextColor(AppContext.getColor2(R.color.maincollage_text_selected));
                    bucketView.setRotateIconColor(AppContext.getColor2(R.color.maincollage_text_selected));
                    selectedNumText.setTextColor(Color.WHITE);
                    selectedBackView.setBackgroundColor(Color.BLACK);
                    Drawable backgroud1 = selectedNumText.getBackground();
                    if (backgroud1 != null) {
                        backgroud1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                    TextView selectedText1 = findView(view, R.id.ccf_selected_text);
                    selectedText1.setTextColor(Color.WHITE);
                    Drawable drawable1 = cameraButton.getDrawable();
                    if (drawable1 != null) {
                        drawable1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                default:
                    break;
            }
        }

        // Shows the current selection count at once. A SingleImageCollector never shows the button
        // that opens the selected page.
        if (getController() != null && getController().getCollector() != null) {
            selectedNumText.setText("" + getController().getCollector().getImages().size());
            if (getController().getCollector() instanceof SingleImageCollector) {
                selectedButton.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bucketPage.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Expanding stops any fling in both children, then asks the controller to reload the
        // folders, which comes back through onBucketChanged.
        bucketView.setOnBucketClickListener(new BucketView.BucketStateListener() {
            @Override
            public void onExpand() {
                if (galleryContent != null) {
                    galleryContent.stopScrolling();
                }
                if (selectedContent != null) {
                    selectedContent.stopScrolling();
                }
                getController().notifyBucketManager();
            }

            @Override
            public void onCollapse() {
                hideBucketPage();
            }
        });

        cameraButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (!isAdded()) {
                    return;
                }
                // Asks for camera permission only when the host is a BaseActivity; otherwise the
                // camera starts directly. onGranted checks isAdded again because the grant can
                // arrive after detach.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getPermissionManager()
                            .request(new PermissionCallback(Manifest.permission.CAMERA) {
                                @Override
                                protected void onGranted() {
                                    if (isAdded()) {
                                        cameraPath = getController().startCamera((Fragment) GalleryFragment.this);
                                    }
                                }

                                @Override
                                protected void onDenied() {
                                    showToast(getString(R.string.no_permission));
                                }
                            });
                } else {
                    cameraPath = getController().startCamera((Fragment) GalleryFragment.this);
                }
            }
        });

        // The back bar leaves selection mode.
        selectedBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReset();
            }
        });

        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSelectionMode(getController().getCollector());
            }
        });

        // Puts the image grid into the content container; the selected page later replaces it
        // there.
        getChildFragmentManager().beginTransaction().replace(R.id.gallery_content_pager, galleryContent = new ImagePickerFragment()).commit();
    }

    @Override
    public void onBucketChanged(final BucketManager manager) {
        if (isAdded()) {
            // The folder adapter is built once. Later calls reattach it to the list and notify it
            // so it shows the updated folders.
            if (bucketAdapter == null) {
                bucketAdapter = new FolderAdapter(this, new FolderAdapter.OnFolderListener() {
                    @Override
                    public void onFolderChanged(AlbumEntity entity) {
                        // Choosing a different folder retitles the drop-down, schedules a refresh
                        // and closes the list. Choosing the same folder only closes it.
                        selectBucket(entity.getBucketName());
                        hideBucketPage();
                    }

                    @Override
                    public void onSameFolderSelected() {
                        hideBucketPage();
                    }
                }, new FolderAdapter.ItemViewFactory() {
                    @Override
                    public View createItemView(final ViewGroup parent) {
                        return AppContext.inflateLayout(R.layout.item_image_picker_bucket, parent, false);
                    }

                    @Override
                    public TextView findTitleView(final View view) {
                        return findView(view, R.id.text_bucket_title);
                    }

                    @Override
                    public TextView findCountView(final View view) {
                        return findView(view, R.id.text_bucket_total_num);
                    }

                    @Override
                    public ImageView findThumbnailView(final View view) {
                        return findView(view, R.id.image_bucket_top);
                    }
                });
                bucketPage.setAdapter(bucketAdapter);
            } else {
                bucketPage.setAdapter(bucketAdapter);
                bucketAdapter.notifyDataSetChanged();
            }
            showBucketPage();
        }
    }

    public void showBucketPage() {
        if (isAdded()) {
            // Made visible before the animation starts so the enter animation plays on a shown
            // view.
            bucketPage.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.popup_blow);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bucketPage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bucketPage.startAnimation(anim);
        }
    }

    public void hideBucketPage() {
        if (isAdded()) {
            // Collapses the drop-down at once, but the list goes GONE only when the leave
            // animation ends, so the animation can be seen.
            bucketView.collapse();
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.popup_hellleave);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bucketPage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bucketPage.startAnimation(anim);
        }
    }

    public void showSelectedPage() {
        if (isAdded()) {
            // Pushed with addToBackStack so that onReset's popBackStack brings the grid back; the
            // four animations cover both the push and the pop.
            getChildFragmentManager().beginTransaction()
                    .addToBackStack("selected")
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.gallery_content_pager, selectedContent = new BucketFragment()).commit();
        }
    }

    /**
     * Handles the back press first by leaving selection mode, then by closing an open folder list.
     * Otherwise it returns false so the host can handle it.
     */
    public boolean handleBack() {
        boolean handled = false;
        if (!isAdded()) {
            return handled;
        }
        if (selectedContent != null && selectedContent.isAdded() && selectionMode) {
            onReset();
            handled = true;
        } else if (bucketView.isExpanded()) {
            hideBucketPage();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The collector argument is not used. The guard keeps repeated taps from pushing the selected
     * page twice.
     */
    public void enterSelectionMode(ImageCollector imageCollector) {
        if (selectionMode || !isAdded()) {
            return;
        }
        selectionMode = true;
        selectedBackView.setVisibility(View.VISIBLE);
        bucketView.setVisibility(View.GONE);

        showSelectedPage();
        // An open folder list is closed so it does not stay over the selected page.
        if (bucketView.isExpanded()) {
            hideBucketPage();
        }
    }

    @Override
    public void onReset() {
        if (!selectionMode || !isAdded()) {
            return;
        }
        selectionMode = false;
        // Popping removes the selected page and restores the grid. The grid is then refreshed
        // because the selection may have changed meanwhile.
        getChildFragmentManager().popBackStack();
        galleryContent.refreshAdapter();
        selectedBackView.setVisibility(View.GONE);
        bucketView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCountChanged(int num) {

        if (galleryContent != null) {
            galleryContent.refreshAdapter();
        }

        if (selectedContent != null) {
            selectedContent.refreshAdapter();
        }

        if (isAdded()) {
            selectedNumText.setText("" + num);
            if (num == 0) {
                selectedButton.setVisibility(View.GONE);
            } else if (getController().getCollector() instanceof SingleImageCollector) {
                selectedButton.setVisibility(View.GONE);
            } else {
                selectedButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void selectBucket(final String selectedName) {
        if (isAdded()) {
            // The title changes at once, while the folder list and the grid refresh 300 ms later
            // through the BaseActivity delayed-run helper.
            bucketView.setTitle(selectedName);
            ((BaseActivity) getActivity()).runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bucketAdapter != null) {
                        bucketAdapter.notifyDataSetChanged();
                    }
                    if (galleryContent != null) {
                        galleryContent.refreshAdapter();
                    }
                }
            }, 300);

        }
    }

    @Override
    public void onItemAdded(final int limit) {
        // Shows the limit value in a long toast.
        Toast.makeText(getActivity(), AppContext.getString2(R.string.formated_limit_tips, limit), Toast.LENGTH_LONG).show();
    }

    @Override
    public CameraCaptureHelper getController() {
        return parentListener.getController();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result, together with the stored photo path, to the controller, which
        // decides from the request code what to do with it.
        getController().onCameraResult(requestCode, resultCode, data, cameraPath);
    }
}
