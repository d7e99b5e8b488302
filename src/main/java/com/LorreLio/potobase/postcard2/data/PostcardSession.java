/*
 * Holds one process-wide PostcardListViewModel and ImageView so that different screens can share
 * them; both start null and keep whatever was last set until they are replaced.
 */
package com.LorreLio.potobase.postcard2.data;

import android.widget.ImageView;

/**
 * <p>
 * 保存列表ViewModel和ImageView的单例
 * </p>
 */

public class PostcardSession {
    private PostcardSession() {
    }

    private PostcardListViewModel listViewModel;
    private ImageView imageView;

    public static PostcardSession getInstance() {
        return Holder.INSTANCE;
    }

    public PostcardListViewModel getListViewModel() {
        return listViewModel;
    }

    public void setListViewModel(PostcardListViewModel listViewModel) {
        this.listViewModel = listViewModel;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call, and JVM
     * class initialization makes that happen only once.
     */
    private static class Holder {
        public static PostcardSession INSTANCE = new PostcardSession();
    }
}
