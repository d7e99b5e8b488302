/*
 * Builds a watermark picker with two horizontal lists, one of watermark templates and one of color
 * swatches taken from colors. Each tap stores the chosen index in selectedTemplate or
 * selectedColor, redraws that list so its chosen mark moves, and posts a PickEvent on RxBus
 * carrying both current choices. subscribeColorPicks hands those events to listeners on the main
 * thread. No event is posted until the first tap, so listeners don't learn the starting template 2
 * and color index 0 from here.
 */
package com.LorreLio.potobase.postcard2.view;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.shop.store.IapPrefs;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.LorreLio.potobase.utils.download.RxBus;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PosterWatermarkFragment extends BaseFragment {

    /**
     * Template number, matching the drawable suffix (1 is poster_watermark_1); 0 is no watermark.
     * Starting at 2 marks the third item as chosen on first display.
     */
    private int selectedTemplate = 2;
    /**
     * Kept as a field so the click listeners inside the holders can call notifyDataSetChanged on
     * it.
     */
    private RecyclerView.Adapter templateAdapter;

    /**
     * Index into colors, not a color value; 0 picks the first entry, so a fresh fragment shows
     * that swatch as chosen.
     */
    private int selectedColor = 0;
    private RecyclerView.Adapter colorAdapter;

    /**
     * ARGB swatch colors written as signed ints; the position of each entry here is both its list
     * position and the index kept in selectedColor.
     */
    private int[] colors = new int[]{-1, -11908534, -15329770, -22433, -27457, -36454, -41092, -43177, -32417, -27032, -20913, -12250,
            -4791, -983163, -4522615, -7733876, -8650799, -7077889, -6624770, -6955777, -7812609, -6774273, -2903044,
            -1990145, -2271311};

    public PosterWatermarkFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_poster_watermark_pick, container, false);

        RecyclerView templateRecycler = (RecyclerView) findView(view, R.id.templete_picker);
        // Both lists scroll sideways; reverseLayout false keeps position 0 at the start.
        templateRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        templateAdapter = new TemplateAdapter();
        templateRecycler.setAdapter(templateAdapter);

        RecyclerView colorPicker = (RecyclerView) findView(view, R.id.color_picker);
        colorPicker.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorAdapter();
        colorPicker.setAdapter(colorAdapter);

        return view;
    }

    /**
     * Picks are posted from the thread that handles the tap; observeOn moves delivery to the main
     * thread so subscribers can update views directly.
     */
    public static Observable<PickEvent> subscribeColorPicks() {
        return RxBus.getInstance()
        .toObservable(PickEvent.class)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists templates by position; each row's image is looked up by name at bind time, and the
     * chosen mark follows selectedTemplate.
     */
    private class TemplateAdapter extends RecyclerView.Adapter{

        /**
         * Must match the number of poster_watermark_N drawables, N from 0. getIdentifier returns 0
         * for a missing name, and that leaves the item image empty.
         */
        private final int itemCount = 9;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_watermark_template_picker, parent, false);
            final TemplateHolder holder = new TemplateHolder(view);

            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is the template number. The first entry, 0, is no
                            // watermark; it opens the store page unless
                            // IapPrefs.isWatermarkValid() is true.
                            int index = holder.getLayoutPosition();
                            if (index != 0 || IapPrefs.isWatermarkValid()) {
                                selectedTemplate = index;
                                // A full rebind clears the old chosen mark and shows the new one,
                                // since only onBindViewHolder sets mark visibility.
                                templateAdapter.notifyDataSetChanged();
                                // The event carries the color value looked up from the current
                                // color index, so a template change still reports the color in
                                // effect.
                                RxBus.getInstance().post(new PickEvent(selectedTemplate, colors[selectedColor]));
                            } else {
                                StoreMaterialDetailActivity.launchById(getActivity(), -10086, "Design");
                            }
                        }
                    }
            );
            // The holder fields are filled once per created view and reused on every later rebind
            // of that holder.
            holder.imageView = (ImageView) findView(view, R.id.img_template);
            holder.chosenMark = (ImageView) findView(view, R.id.img_chosen);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is the template number, so position 0 loads poster_watermark_0.
            String resId = "poster_watermark_" + position;
            // getIdentifier looks the drawable up by name at run time; with itemCount 9 the names
            // run from poster_watermark_0 to poster_watermark_8.
            int imageResId = getResources().getIdentifier(resId, "drawable", getActivity().getPackageName());
            ((TemplateHolder) holder).imageView.setImageResource(imageResId);

            // Visibility is set both ways because a recycled holder may still show the mark from
            // the position it was bound to before.
            if (position == selectedTemplate) {
                ((TemplateHolder)holder).chosenMark.setVisibility(View.VISIBLE);
            } else {
                ((TemplateHolder)holder).chosenMark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView chosenMark;

        TemplateHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows one swatch per entry in colors; each swatch is the item's background shape tinted at
     * bind time.
     */
    private class ColorAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_watermark_color_picker, parent, false);
            final ColorHolder holder = new ColorHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a holder is
                    // being removed or a data change is still pending, so such taps are dropped
                    // before they can index colors.
                    if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
                        return;
                    }

                    selectedColor = holder.getAdapterPosition();
                    colorAdapter.notifyDataSetChanged();
                    RxBus.getInstance().post(new PickEvent(selectedTemplate, colors[selectedColor]));
                }
            });
            holder.colorView = findView(view, R.id.color);
            holder.chosenView = findView(view, R.id.chosen);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GradientDrawable) ((ColorHolder) holder).colorView.getBackground().mutate()).setColor(colors[position]);

            if (position == selectedColor) {
                ((ColorHolder)holder).chosenView.setVisibility(View.VISIBLE);
            } else {
                ((ColorHolder)holder).chosenView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }

    /**
     * colorView holds the tinted background; chosenView is the marker shown only at the
     * selectedColor position.
     */
    private class ColorHolder extends RecyclerView.ViewHolder{

        View colorView;
        View chosenView;
        ColorHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * templateIndex is the template number, 0 for no watermark. colorValue is the ARGB value
     * itself, not its index in colors.
     */
    public static class PickEvent {
        public int templateIndex;
        public int colorValue;

        PickEvent(int templateIndex, int colorValue) {
            this.templateIndex = templateIndex;
            this.colorValue = colorValue;
        }
    }
}
