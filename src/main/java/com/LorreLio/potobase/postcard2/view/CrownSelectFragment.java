/*
 * Shows a five-column grid of crown buttons, each drawn from a CrownItem's icon and text and tied
 * to that item's own click listener. Callers fill the list with addItem and then call refresh,
 * because adding an item does not notify the adapter. The adapter is built in the constructor, so
 * items can be added before or after the view exists. A tap passes through a debounced listener,
 * is mapped to the holder's current adapter position, and is forwarded to that item's listener.
 */
package com.LorreLio.potobase.postcard2.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CrownSelectFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private CrownAdapter adapter;

    public CrownSelectFragment() {
        // Created here rather than in onCreateView so that addItem has a list to fill even before
        // the view is inflated. The items also stay with this fragment instance when its view is
        // recreated.
        adapter = new CrownAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View output = inflater.inflate(R.layout.fragment_poster_editor_select, container, false);
        recyclerView = findView(output, R.id.bottom_crown_recycler);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 5));
        recyclerView.setAdapter(adapter);
        return output;
    }

    public void addItem(CrownItem item) {
        // Only appends to the list; the grid shows the new item after refresh calls
        // notifyDataSetChanged.
        adapter.items.add(item);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private class CrownAdapter extends RecyclerView.Adapter<CrownAdapter.CrownViewHolder> {
        public final List<CrownItem> items = new ArrayList<>();

        @Override
        public CrownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = AppContext.inflateLayout(R.layout.item_crownbtn, parent, false);
            final CrownViewHolder holder = new CrownViewHolder(view);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // getAdapterPosition is -1 while the holder is unbound or being removed, so
                    // the range check skips taps that no longer map to an item.
                    if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < getItemCount()) {
                        items.get(holder.getAdapterPosition()).listener.onClick(v);
                    }
                }
            });
            // Views are looked up once per holder, so onBindViewHolder only has to set the image
            // resource and the text.
            holder.icon = findView(view, R.id.item_crown_icon);
            holder.label = findView(view, R.id.item_crown_text);
            return holder;
        }

        @Override
        public void onBindViewHolder(CrownViewHolder holder, int position) {
            final CrownItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.text);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class CrownViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView label;

            public CrownViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public static class CrownItem {
        int iconRes;
        private String text;
        private View.OnClickListener listener;

        public CrownItem(int iconRes, String text, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.text = text;
            this.listener = listener;
        }
    }
}
