/*
 * Shows a store item's detail images in a RecyclerView grid; the column count, image list and
 * display type must be set on the fragment before its view is created. onCreateView raises the
 * column count to at least 1, builds a grid layout manager and an inline adapter. On each bind the
 * adapter derives a target width from the screen width and column count. It then loads the image
 * either from a bundled drawable id or through Picasso from a web address or a local file path.
 */
package com.LorreLio.potobase.shop.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MaterialImageFragment extends BaseFragment {
    private List<String> imageUris;
    private RecyclerView recyclerView;
    /**
     * Read once when the fragment is constructed and used to turn the 44 dp label padding into
     * pixels; for example, density 3 gives 132 px.
     */
    private final float density = PotoApplication.getAppContext().getResources().getDisplayMetrics().density;
    /**
     * Serves as both the grid span count and the divisor in the per-item width; values below 1 are
     * raised to 1 in onCreateView before the layout manager is built.
     */
    private int columnCount = 1;
    private final int itemSpacing = 22;
    private String displayType;

    public MaterialImageFragment() {
    }

    /**
     * Stores the list by reference; if it is never set, getItemCount reports zero items.
     */
    public void setImageUris( @NonNull List<String> imageUris) {
        this.imageUris = imageUris;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_material_detail, container, false);
        recyclerView = (RecyclerView) findView(view, R.id.recycle_view);
        if (columnCount < 1) {
            columnCount = 1;
        }
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), columnCount));
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(getActivity());
                return new ImageHolder(imageView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String uri = imageUris.get(position);
                ImageView imageView = ((ImageHolder) holder).image;
                int screenWidth = ImageSizeUtils.getScreenWidth();
                // With several columns, each item gets 56 px of top padding and a width equal to
                // the screen width minus 22 px per column plus two, split evenly: 1080 px and 3
                // columns gives (1080 - 110) / 3 = 323.
                if (MaterialImageFragment.this.columnCount > 1) {
                    imageView.setPadding(0, 56, 0, 0);
                    screenWidth = (screenWidth - 22 * (2 + MaterialImageFragment.this.columnCount)) / MaterialImageFragment.this.columnCount;
                }
                if (uri.startsWith("resId://")) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageResource(Integer.valueOf(uri.substring(uri.lastIndexOf("/") + 1)));
                    imageView.setMinimumWidth(screenWidth);
                    // Sizes the drawable to at least the computed width and the recycler's height
                    // minus its bottom padding, so a bundled image fills the visible area.
                    imageView.setMinimumHeight(recyclerView.getHeight() - recyclerView.getPaddingBottom());
                } else {
                    // Any entry that does not start with http (https also matches) is treated as a
                    // local file path and given the file scheme.
                    if (!uri.startsWith("http")) {
                        uri = "file://" + uri;
                    }
                    // Label items shrink to 60 percent of the width, so 323 becomes 193, and their
                    // density-based top padding replaces the 56 px set above.
                    if (displayType != null && displayType.equals("label")) {
                        screenWidth = (int) (0.6D * screenWidth);
                        imageView.setPadding(0, (int) (44.0F * density), 0, 0);
                    }
                    // RGB_565 uses two bytes per pixel instead of four, and a target height of 0
                    // lets Picasso keep the aspect ratio from the given width.
                    Picasso.with(PotoApplication.getAppContext()).load(uri).config(Bitmap.Config.RGB_565).resize(screenWidth, 0).noFade().into(imageView);
                }
            }

            @Override
            public int getItemCount() {
                return imageUris != null ? imageUris.size() : 0;
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Each row is the bare ImageView, so the holder just casts the item view back.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public ImageHolder( View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
