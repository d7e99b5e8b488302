/*
 * Shows a horizontal list of colour swatches and applies the tapped one as the background through
 * the host's BackgroundFragment.BackgroundListener. The swatches are solid or gradient colours
 * from BackgroundManager, chosen by the color_type argument. A swatch is marked selected when its
 * first two colours equal the listener's current colours, so each tap and each refresh() call
 * rebinds the whole list to move the highlight. The host activity must implement the listener,
 * since binding and clicks use it directly.
 */
package com.LorreLio.potobase.newcollage.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.newcollage.view.widget.ColorCircleViewPlus;
import com.LorreLio.potobase.utils.BackgroundManager;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ColorFragment extends BaseFragment {
    private RecyclerView colorRecycler;


    /**
     * Set in onAttach when the context implements the listener, and cleared in onDetach.
     */
    private BackgroundFragment.BackgroundListener listener;

     @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BackgroundFragment.BackgroundListener){
            this.listener = (BackgroundFragment.BackgroundListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public ColorFragment() {
    }


    /**
     * colorType 0 selects solid colours and 1 selects gradient colours; any other value gives an
     * empty list.
     */
    public static ColorFragment newInstance(int colorType){
        Bundle args = new Bundle();
        args.putInt("color_type", colorType);
        ColorFragment fragment = new ColorFragment();
        fragment.setArguments(args);

        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_framecolor_single, container, false);
        colorRecycler = (RecyclerView) findView(v, R.id.color_recycler);
        colorRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Expects arguments set by newInstance. A missing color_type falls back to 0, the solid
        // colours.
        ColorAdapter adapter = new ColorAdapter(getArguments().getInt("color_type", 0));
        // Centres the tapped swatch. With a swatch spanning 300 to 420 in a 600-wide list, the
        // list scrolls by 360 - 300 = 60 pixels after 150 ms.
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                final int centerX = (view.getLeft() + view.getRight())/2;
                final int rvCenterX = colorRecycler.getWidth() / 2;

                colorRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colorRecycler.smoothScrollBy(centerX - rvCenterX, 0);
                    }
                }, 150);
            }
        });
        colorRecycler.setAdapter(adapter);
        return v;
    }



    /**
     * Rebinds all swatches so the highlight follows colours changed elsewhere. Does nothing before
     * the view exists or after the fragment is removed.
     */
    public void refresh(){
    if(isAdded() && colorRecycler!= null){
            colorRecycler.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Holds the colour list chosen at construction and hands binding and holder creation to
     * bindHolder and createHolder.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        private OnItemClickListener listener;

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            bindHolder(  holder,  position);
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(  parent,  viewType);
        }

        private List<BackgroundManager.GradientColor> colors;

        public void setListener( OnItemClickListener listener) {
            this.listener = listener;
        }

        public ColorAdapter(int type){
            switch (type){
                case 0:
                    colors = BackgroundManager.getInstance().getSolidColors();
                    break;
                case 1:
                    colors = BackgroundManager.getInstance().getGradientColors();
                    break;
                default:
                    colors = new ArrayList<>();
            }
        }
        public ColorViewHolder createHolder( ViewGroup parent,  int viewType) {
            final View v = AppContext.inflateLayout(R.layout.item_bc_bg_color, parent, false);
            final ColorViewHolder holder = new ColorViewHolder(v);
            holder.setColorView((ColorCircleViewPlus) v.findViewById(R.id.item_color));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips clicks from holders without a valid adapter position.
                    if (!(holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount())) {
                        BackgroundManager.GradientColor gradientColor = colorAt(holder.getAdapterPosition());
                        if(gradientColor!= null){
                            // Applies the colour pair with no texture, then scrolls to the swatch
                            // and rebinds every item so the highlight moves.
                            ColorFragment.this.listener.applyTexture(null, gradientColor.getColors());
                        }

                        if(ColorAdapter.this.listener!= null){
                            ColorAdapter.this.listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return holder;
        }

        public void bindHolder(ColorViewHolder holder, int position) {
            ColorCircleViewPlus view = holder.getColorView();
            BackgroundManager.GradientColor item = colorAt(position);
            if(item!=null){
                // Reads entries 0 and 1, so each colour's array needs at least two entries.
                view.setGradientColors(item.getColors()[0], item.getColors()[1]);
                Log.d("abcd", holder.toString() + "@"+ position+ "@" +item.toString());
                // Selection compares the raw colour ints at indices 0 and 1 of both arrays.
                if(ColorFragment.this.listener.getColors()[0]==item.getColors()[0] && ColorFragment.this.listener.getColors()[1]==item.getColors()[1]){
                    view.setSelected(true);
                }else {
                    view.setSelected(false);
                }
            }
        }

        /**
         * Returns null for positions outside the list.
         */
        private BackgroundManager.GradientColor colorAt(int position){
            return position>=0 && position<getItemCount()? colors.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return colors == null? 0 : colors.size();
        }
    }

    /**
     * colorView is filled in by createHolder through setColorView.
     */
    private class ColorViewHolder extends RecyclerView.ViewHolder{
        private ColorCircleViewPlus colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
        }

        public ColorCircleViewPlus getColorView() {
            return colorView;
        }

        public void setColorView(ColorCircleViewPlus colorView) {
            this.colorView = colorView;
        }
    }
}
