/*
 * Pager banner fed by an ItemAdapter. setData filters the adapter's items down to those not
 * hidden, keeps them in shownItems and installs a PagerAdapter of centre-cropped ImageViews over
 * that list. One Runnable turns the page every ROLL_DELAY ms and posts itself again while there
 * are two or more pages; setData and attaching restart it, and detaching cancels it. onMeasure
 * fixes the height from the first shown item when that item implements ItemSize.
 */
package com.LorreLio.potobase.widget.rollheader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner header that pages through the shown items' images and rolls on to the next one every few
 * seconds. Its height keeps the first shown item's width:height ratio at the view's width.
 */
public class RollHeaderView extends ViewPager {

    public interface ItemSize {
        float getWidth();

        float getHeight();
    }

    public static abstract class ItemAdapter<T> {
        private final List<T> items;

        public ItemAdapter(List<T> items) {
            this.items = items;
        }

        public abstract boolean isItemHidden(T item);

        public abstract void loadItemImage(ImageView imageView, T item);

        /**
         * Builds a new list on each call; a null items list gives an empty list, never null.
         */
        List<T> getShownItems() {
            List<T> shown = new ArrayList<>();
            if (items != null) {
                for (T item : items) {
                    if (!isItemHidden(item)) {
                        shown.add(item);
                    }
                }
            }
            return shown;
        }
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long ROLL_DELAY = 4000;
    private ItemAdapter adapter;
    private List shownItems = new ArrayList();
    private final Runnable roller = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the roller ends without posting itself again, so nothing rolls
            // until setData or reattaching posts it. With 3 pages, page 2 goes to (2+1)%3 = 0,
            // wrapping to the first.
            if (shownItems.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % shownItems.size(), true);
                postDelayed(this, ROLL_DELAY);
            }
        }
    };

    public RollHeaderView(Context context) {
        super(context);
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ItemAdapter itemAdapter) {
        adapter = itemAdapter;
        // A null adapter gives an empty list, so getCount is 0 and instantiateItem, which reads
        // the adapter field, is never called.
        shownItems = itemAdapter == null ? new ArrayList() : itemAdapter.getShownItems();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shownItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Reads the outer adapter field when the page is built, so it uses whatever
                // adapter the last setData stored.
                adapter.loadItemImage(imageView, shownItems.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing first keeps a single pending roll when setData is called again, instead of
        // stacking several.
        removeCallbacks(roller);
        postDelayed(roller, ROLL_DELAY);
        // Asks for a new measure so the height follows the new first item.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(roller);
        postDelayed(roller, ROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roller);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!shownItems.isEmpty() && shownItems.get(0) instanceof ItemSize) {
            ItemSize size = (ItemSize) shownItems.get(0);
            // Items with zero or negative width keep the incoming height spec.
            if (size.getWidth() > 0) {
                // Example: width 1080 with an item of 750 by 300 gives 1080*300/750 = 432 px,
                // truncated to an int.
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * size.getHeight() / size.getWidth());
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
