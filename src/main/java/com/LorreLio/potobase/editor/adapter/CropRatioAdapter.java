/*
 * Fills a RecyclerView with nine crop aspect-ratio choices, each shown as an icon plus a label,
 * and highlights the one chosen. The constructor builds three parallel static lists (ratios,
 * selected icons, unselected icons) whose indices must line up, because binding reads all three by
 * the same position. A tap records that position as selected, redraws every row so the old
 * highlight clears, and posts the ratio's CropView.CropMode on the shared EventBus for any
 * subscriber there.
 */
package com.LorreLio.potobase.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.widget.cropview.CropView;

import de.morrox.fontinator.FontTextView;

import java.util.LinkedList;
import java.util.List;

public class CropRatioAdapter extends RecyclerView.Adapter<CropRatioAdapter.CropViewHolder> {
    private Context context;

    private LayoutInflater inflater;

    /**
     * Index of the highlighted row; it starts at 0, so the FREE entry is highlighted until a tap
     * changes it.
     */
    private int selectedPosition;

    /**
     * Static, so each new adapter's initItems replaces these lists for every instance; entry i
     * belongs to the ratio at index i.
     */
    private static List<Integer> selectedIcons;

    private static List<Integer> unselectedIcons;

    private static List<CropRatio> ratios;

    public CropRatioAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        initItems();
    }

    /**
     * Order here fixes the on-screen order, and the icon lists below must be appended in that same
     * order. COVER uses 960:355 as given rather than a reduced pair; create only requires both
     * sides to be positive.
     */
    private void initItems() {
        ratios = new LinkedList<>();
        ratios.add(CropRatio.create(CropView.CropMode.FREE, 1, 1));
        ratios.add(CropRatio.create(CropView.CropMode.SQUARE, 1, 1));
        ratios.add(CropRatio.create(CropView.CropMode.RATIO_4_5, 4, 5));
        ratios.add(CropRatio.create(CropView.CropMode.RATIO_4_3, 4, 3));
        ratios.add(CropRatio.create(CropView.CropMode.RATIO_2_1, 2, 1));
        ratios.add(CropRatio.create(CropView.CropMode.RATIO_2_3, 2, 3));
        ratios.add(CropRatio.create(CropView.CropMode.COVER, 960, 355));
        ratios.add(CropRatio.create(CropView.CropMode.RATIO_16_9, 16, 9));
        ratios.add(CropRatio.create(CropView.CropMode.RATIO_3_4, 3, 4));

        selectedIcons = new LinkedList<>();
        unselectedIcons = new LinkedList<>();


        selectedIcons.add(R.drawable.layout_original_selected);
        unselectedIcons.add(R.drawable.layout_original_unselected);

        selectedIcons.add(R.drawable.layout_1_1_selected);
        unselectedIcons.add(R.drawable.layout_1_1_unselected);

        selectedIcons.add(R.drawable.layout_4_5_selected);
        unselectedIcons.add(R.drawable.layout_4_5_unselected);

        selectedIcons.add(R.drawable.layout_4_3_selected);
        unselectedIcons.add(R.drawable.layout_4_3_unselected);

        selectedIcons.add(R.drawable.layout_2_1_selected);
        unselectedIcons.add(R.drawable.layout_2_1_unselected);

        selectedIcons.add(R.drawable.layout_2_3_selected);
        unselectedIcons.add(R.drawable.layout_2_3_unselected);

        selectedIcons.add(R.drawable.layout_cover_selected);
        unselectedIcons.add(R.drawable.layout_cover_unselected);

        selectedIcons.add(R.drawable.layout_16_9_selected);
        unselectedIcons.add(R.drawable.layout_16_9_unselected);

        selectedIcons.add(R.drawable.layout_3_4_selected);
        unselectedIcons.add(R.drawable.layout_3_4_unselected);
    }

    @Override
    public CropViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflates without attaching so the RecyclerView can add the row itself; the holder then
        // caches the two views that binding writes.
        final View view = inflater.inflate(R.layout.item_editor_crop, parent, false);
        CropViewHolder holder = new CropViewHolder(view);
        holder.photo = view.findViewById(R.id.img_photo);
        holder.label = view.findViewById(R.id.text_size);
        return holder;
    }

    @Override
    public void onBindViewHolder(CropViewHolder holder, final int position) {
        // Without a context the colour lookups below cannot run, so the row is left untouched.
        if(context == null) return;

        // The ratio is read at the holder's adapter position, while the icon lookups and the click
        // handler use the position argument.
        final CropRatio ratio = ratios.get(holder.getAdapterPosition());

        // FREE and COVER get word labels at size 10 with no letter spacing; every other mode shows
        // its numbers, e.g. RATIO_16_9 becomes "16:9" at size 12 with spacing 1.
        if (ratio.getMode() == CropView.CropMode.FREE) {
            holder.label.setTextSize(10);
            holder.label.setLetterSpace(0);
            holder.label.setText("Custom");
        } else if (ratio.getMode() == CropView.CropMode.COVER) {
            holder.label.setTextSize(10);
            holder.label.setLetterSpace(0);
            holder.label.setText("Cover");
        } else {
            holder.label.setTextSize(12);
            holder.label.setLetterSpace(1);
            holder.label.setText(ratio.ratioWidth + ":" + ratio.ratioHeight);
        }

        // Both branches set icon and colour so a recycled row never keeps another row's highlight.
        if (selectedPosition == position) {
            holder.photo.setImageResource(selectedIcons.get(position));
            holder.label.setTextColor(context.getResources().getColor(R.color.maincollage_text_selected));
        } else {
            holder.photo.setImageResource(unselectedIcons.get(position));
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Each bind installs a new listener that captures this row's position and ratio.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                selectedPosition = position;
                // A whole-list refresh is used because both the newly selected row and the
                // previously selected one change icon and colour.
                notifyDataSetChanged();
                postCropMode(ratio.getMode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public static class CropViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        FontTextView label;

        public CropViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The mode object itself is the event, so subscribers receive a CropView.CropMode, not a
     * CropRatio.
     */
    private void postCropMode(CropView.CropMode mode) {

        EventBus.getInstance().post(mode);
    }

    /**
     * Pairs a crop mode with a width:height ratio whose two sides are both positive.
     */
    public static class CropRatio {
        CropView.CropMode mode;

        int ratioWidth;
        int ratioHeight;

        private CropRatio(CropView.CropMode mode, int ratioWidth, int ratioHeight) {
            this.mode = mode;
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }

        /**
         * The only way to build one; zero or negative sides throw a RuntimeException, which also
         * keeps the cross-multiplication in equals meaningful.
         */
        public static CropRatio create(CropView.CropMode mode, int ratioWidth, int ratioHeight) {
            if (ratioWidth <= 0 || ratioHeight <= 0) {
                throw new RuntimeException("invalid size");
            }
            return new CropRatio(mode, ratioWidth, ratioHeight);
        }

        public CropView.CropMode getMode() {
            return mode;
        }

        // Two ratios are equal when their aspect ratios match.
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CropRatio cropRatio = (CropRatio) o;

            // Cross-multiplies instead of dividing, so there is no rounding: 4:5 against 8:10
            // gives 4*10 == 8*5 == 40. The mode is not compared, so FREE and SQUARE, both 1:1, are
            // equal.
            return ratioWidth * cropRatio.ratioHeight == cropRatio.ratioWidth * ratioHeight;
        }
    }
}
