/*
 * Shows a fixed palette as a six-column grid of color swatches, highlights the swatch matching a
 * starting color and reports each tap to a listener. newInstance stores the starting color in the
 * arguments bundle under "COLORKEY". onCreateView reads it back and gives it to ColorAdapter,
 * which looks up its palette index. onAttach takes the listener from the host activity, or else
 * from the parent fragment, and onDetach clears it. The highlighted cell lives in the adapter's
 * selectedPosition, while the fragment's selectedColor changes only when a tap reaches a listener.
 */
package com.LorreLio.potobase.editor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.editor.listener.ColorSelectListener;
import com.LorreLio.potobase.widget.ColorImageView;
import com.LorreLio.potobase.widget.recyclerview.ItemSpaceDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;

/**
 * The Color Panel Fragment
 *
 */

public class ColorPanelFragment extends Fragment {

    /**
     * The order of this list is the order of the grid, filled row by row, six per row. The adapter
     * matches a color by exact int equality, and Color.rgb always sets alpha to 255, so a
     * translucent or off-palette color highlights nothing.
     */
    private int colors[] = new int[]{
            Color.rgb(255, 255, 255) , Color.rgb(203, 203, 203)  ,
            Color.rgb(180, 180, 180)  , Color.rgb(127, 127, 127) , Color.rgb(80, 80, 80) ,
            Color.rgb(1, 1, 1)  , Color.rgb(255, 238, 192)  ,
            Color.rgb(255, 230, 127) , Color.rgb(255, 220, 72) , Color.rgb(255, 254, 3) , Color.rgb(196, 191, 1) ,
            Color.rgb(138, 126, 2) , Color.rgb(255, 243, 192) , Color.rgb(255, 209, 129) , Color.rgb(253, 182, 63) ,
            Color.rgb(254, 170, 0) , Color.rgb(175, 112, 13) , Color.rgb(73, 49, 18) ,
            Color.rgb(255, 219, 190) , Color.rgb(254, 176, 128) , Color.rgb(255, 146, 72) , Color.rgb(254, 104, 1)  ,
            Color.rgb(220, 89, 8) , Color.rgb(72, 31, 0) ,
            Color.rgb(255, 189, 189)  , Color.rgb(255, 125, 131) , Color.rgb(255, 64, 64), Color.rgb(254, 0, 0) ,
            Color.rgb(173, 16, 14) , Color.rgb(114, 5, 6) ,
            Color.rgb(255,192, 221) ,
            Color.rgb(255,147, 196)  ,
            Color.rgb(255,75, 166)  ,
            Color.rgb(254,0, 116) ,
            Color.rgb(204,0, 83) ,
            Color.rgb(128,1, 57)  ,
            Color.rgb(255,191, 249) ,
            Color.rgb(254,145, 255) ,
            Color.rgb(252,80, 255) ,
            Color.rgb(242,0, 255) ,
            Color.rgb(127,29, 141) ,
            Color.rgb(99,2, 110) ,
            Color.rgb(211,193, 255)  ,
            Color.rgb(170,140, 254)  ,
            Color.rgb(134,109, 255)  ,
            Color.rgb(139,92, 255)  ,
            Color.rgb(84,41, 147)  ,
            Color.rgb(49,19, 95)  ,
            Color.rgb(191,228, 255)  ,
            Color.rgb(150,211, 255) ,
            Color.rgb(79,176, 255)  ,
            Color.rgb(0,134, 255)  ,
            Color.rgb(10,95, 173)  ,
            Color.rgb(1,62, 112)  ,
            Color.rgb(221,252, 255)   ,
            Color.rgb(148,244, 255) ,
            Color.rgb(73,237, 255) ,
            Color.rgb(1,206, 255)  ,
            Color.rgb(1,160, 186)  ,
            Color.rgb(0,88, 87)  ,
            Color.rgb(191,255, 250)  ,
            Color.rgb(160,255, 245) ,
            Color.rgb(67,255, 241) , Color.rgb(1,253, 242)   ,
            Color.rgb(2,192, 206)   , Color.rgb(15,69, 72) ,
            Color.rgb(209,255, 229)  ,
            Color.rgb(157,255, 206) ,
            Color.rgb(78,254, 163)    ,
            Color.rgb(0,254, 127)  ,
            Color.rgb(0,185, 101)  ,
            Color.rgb(0,81, 48)  ,
            Color.rgb(203,255, 190)  ,
            Color.rgb(183,255, 166) , Color.rgb(108,255, 79)   ,
            Color.rgb(37,255, 1)  , Color.rgb(27,181, 3)      ,
            Color.rgb(10,104, 3),
            Color.rgb(247,255, 193)   ,
            Color.rgb(246,255, 162)   ,
            Color.rgb(238,255, 62)     ,
            Color.rgb(216,255, 0)      ,
            Color.rgb(163,194, 1)      ,
            Color.rgb(76,102, 1)       ,

    };

    /**
     * Defaults to white when no arguments exist; otherwise onCreateView overwrites it from the
     * arguments.
     */
    private int selectedColor = Color.WHITE;
    private RecyclerView colorRecyclerView;

    /**
     * Null before attach, after detach, or when neither the host activity nor the parent fragment
     * implements the interface, so every use must check it.
     */
    private ColorSelectListener listener;

    public ColorPanelFragment() {

    }

    /**
     * The color travels in the arguments bundle so the framework keeps it when it re-creates the
     * fragment through the empty constructor.
     */
    public static ColorPanelFragment newInstance(@ColorInt int selectedColor) {
        Bundle args = new Bundle();
        args.putInt("COLORKEY", selectedColor);
        ColorPanelFragment fragment = new ColorPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity takes precedence; with no listener, taps still move the highlight but
        // report nothing.
        if (context instanceof ColorSelectListener) {
            listener = (ColorSelectListener) context;
        } else if (getParentFragment() instanceof ColorSelectListener) {
            listener = (ColorSelectListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colorpanel, container, false);
        colorRecyclerView = (RecyclerView) view.findViewById(R.id.recy_color_panel);
        colorRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 6));
        colorRecyclerView.addItemDecoration(new ItemSpaceDecoration(23));

        // This runs on every view creation, so a re-created view goes back to the color from the
        // arguments and drops later taps; with no arguments, the last selectedColor is kept.
        if (getArguments() != null) {
            selectedColor = getArguments().getInt("COLORKEY", Color.WHITE);
        }

        // Each view gets a fresh adapter, so the highlighted index is recomputed from
        // selectedColor.
        colorRecyclerView.setAdapter(new ColorAdapter(selectedColor));

        return view;
    }

    private class ColorAdapter extends RecyclerView.Adapter {

        /**
         * -1 means no swatch is highlighted.
         */
        private int selectedPosition = -1;

        /**
         * Linear search where the first match wins, so a duplicated color highlights its earliest
         * copy. Example: the default Color.WHITE equals Color.rgb(255, 255, 255) at index 0, so
         * the first swatch starts highlighted.
         */
        public ColorAdapter(@ColorInt int selectedColor) {
            selectedPosition = -1;
            for (int i = 0; i < colors.length; i++) {
                if (selectedColor == colors[i]) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ColorViewHolder) holder, position);
        }

        public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // passed only so the item's layout params resolve.
            View view = mInflater.inflate(R.layout.item_color_selector, parent, false);

            return new ColorViewHolder(view);
        }

        /**
         * The selected state is rebuilt from selectedPosition on every bind, so recycled views
         * never carry a stale highlight. The click listener reads the holder's current position
         * instead of capturing position, which can go stale.
         */
        public void bindItem(final ColorViewHolder holder, int position) {
            holder.colorView.setColor(colors[position]);
            if (position == selectedPosition) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) while the holder is being
                    // removed or its position is not yet known, so such clicks are ignored.
                    if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
                        return;
                    }

                    // Only the old and new cells are rebound. Example: with index 0 highlighted,
                    // tapping index 7 rebinds 0 (cleared) and 7 (selected).
                    if (selectedPosition != holder.getAdapterPosition()) {
                        int prevPosition = selectedPosition;
                        selectedPosition = holder.getAdapterPosition();
                        notifyItemChanged(prevPosition);
                        notifyItemChanged(selectedPosition);
                    }

                    // A tap on the already highlighted swatch still reports its color again. The
                    // color is read back from the view, which bindItem set from colors[position].
                    if (listener != null) {
                        selectedColor = holder.colorView.getColor();
                        listener.onColorSelected(selectedColor);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {

            public ColorImageView colorView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorView = (ColorImageView) itemView.findViewById(R.id.colorimageview);
            }
        }

    }

}
