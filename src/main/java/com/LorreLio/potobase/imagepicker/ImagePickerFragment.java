/*
 * Shows the device's images in a four-column grid and handles taps according to a mode passed in
 * the arguments under keyType. In mode 2 it keeps a set of up to nine chosen image paths and posts
 * an ImagePickerUrls event with the current set after each tap. In mode 1 it opens
 * EditDetailActivity for the tapped image, and a navigating flag, cleared in onResume, makes
 * repeated taps before the screen returns open it once. onImagesUpdated lets the host swap the
 * grid's images for another album after onCreateView has built the adapter.
 */
package com.LorreLio.potobase.imagepicker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.adapter.ImagePickerAdapter;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.editor.activity.EditDetailActivity;
import com.LorreLio.potobase.entity.AlbumEntity;
import com.LorreLio.potobase.entity.AlbumManager;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.d.ImagePickerUrls;
import com.LorreLio.potobase.utils.Position;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.widget.GridSpacingItemDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;

import java.io.File;
import java.util.HashSet;

public class ImagePickerFragment extends BaseFragment {

    private static final String TAG = ImagePickerFragment.class.getSimpleName() ;

    private RecyclerView recyclerView;

    private ImagePickerAdapter adapter;

    private int selectType;

    /**
     * True while the editor is being opened; onResume clears it once this fragment is visible
     * again.
     */
    private boolean navigating;

    /**
     * Paths from ImageEntity.getUrl chosen in mode 2; being a set, a path is counted once.
     */
    private HashSet<String> selectedUrls = new HashSet<>();

    /**
     * Stores the mode under keyType; onCreateView reads it back with a default of 1.
     */
    public static ImagePickerFragment newInstance(int type){

        ImagePickerFragment fragment = new ImagePickerFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("keyType",type);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        navigating = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_picker,container,false);

        // Arguments must be present, as newInstance sets them; a missing keyType falls back to
        // mode 1.
        selectType = getArguments().getInt("keyType",1);

        recyclerView = findView(view,R.id.image_picker_recycler);

        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(),4, GridLayoutManager.VERTICAL,false));

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(4.0F)));

        // Starts from AlbumManager.getImagesByBucket with a null bucket. The callback returns true
        // when mode 2 adds a path, when mode 1 opens the editor, or for any other mode; otherwise
        // it returns false.
        adapter = new ImagePickerAdapter(getActivity(), AlbumManager.getImagesByBucket((String) null), new ImagePickerAdapter.OnImageChosenListener() {
            @Override
            public boolean onImageChosen(ImageEntity image, ImageView imageView) {
               boolean isContinue = false;
                if(selectType == 2){
                    // At nine selections only removal works: a tapped selected path is removed, an
                    // unselected one is refused with a toast, and the event is posted either way,
                    // so tapping a tenth image leaves the set at nine.
                    if(selectedUrls.size()>=9){
                        if(selectedUrls.contains(image.getUrl())){

                            selectedUrls.remove(image.getUrl());

                        }else {

                            Toast.makeText(getContext(),"already selected nine image",Toast.LENGTH_SHORT).show();
                            //nine image
                        }

                        EventBus.getInstance().post(new ImagePickerUrls(selectedUrls));

                    }else {
                       // Below nine a tap toggles the path and posts the new set; only adding
                       // returns true.
                       if(selectedUrls.contains(image.getUrl())){
                           selectedUrls.remove(image.getUrl());
                           EventBus.getInstance().post(new ImagePickerUrls(selectedUrls));
                       }else {
                           selectedUrls.add(image.getUrl());
                           EventBus.getInstance().post(new ImagePickerUrls(selectedUrls));
                           isContinue = true;
                       }
                    }

                }else {

                    // Modes other than 1 and 2 do nothing and return true.
                    if(selectType == 1){

                        //JUMP TO EDIT DETAIL
                        if(navigating){
                            return isContinue;
                        }

                        File file = new File(image.getUrl());

                        // A listed image whose file no longer exists on storage stops here with a
                        // toast, without navigating.
                        if(!file.exists()) {

                            showToast("image is not exists, please exit and refresh !");

                            return isContinue;
                        }

                        // Set before opening so a second tap that arrives before onResume returns
                        // early.
                        navigating = true;

                        adapter.clearSelection();

                        // The tapped view's on-screen position is passed to the editor together
                        // with the view and image.
                        Position position = Position.fromView(imageView);

                        EditDetailActivity.open(getActivity(),position,imageView,image);
                    }

                    isContinue = true;
                }

                return isContinue;
            }
        });

        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Replaces the adapter's images, and a null album is ignored; calling it before onCreateView
     * would find no adapter, since the adapter is created there.
     */
    public void onImagesUpdated(AlbumEntity albumEntity) {
        if (albumEntity != null) {
            adapter.setImages(albumEntity.getImages());
        }
    }
}
