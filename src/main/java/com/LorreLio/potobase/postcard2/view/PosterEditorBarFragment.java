/*
 * Horizontal bar of five editor tabs: template, filter, watermark, theme and photo. Each tab calls
 * the matching PosterEditorBarListener method and logs a "designClickItem" event through the
 * host's tracker when onAttach found one. While the bar is not editable, the theme tab at position
 * 3 is dimmed and gets no click handler, and the theme handler checks editable again. Each bind
 * shows a notify dot on a tab unless PrefsHelper reports that tab's sign key as set. A change from
 * setEditable reaches the screen only after refresh or a rebind.
 */
package com.LorreLio.potobase.postcard2.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.PrefsHelper;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PosterEditorBarFragment extends BaseFragment {
    private PosterEditorBarListener listener;
    private RecyclerView.Adapter adapter;
    /**
     * Read both when the theme tab is bound and when it is clicked.
     */
    private boolean editable;
    /**
     * Assigned only when the host is a BaseActivity. Every tab click calls it when it is set.
     */
    private AnalyticsTracker menuHost;

    public PosterEditorBarFragment() {

    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setListener(PosterEditorBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View output = inflater.inflate(R.layout.fragment_poster_editor_bar, container, false);
        RecyclerView recyclerView = findView(output, R.id.recycle_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // A new adapter is made each time the view is created; a refresh call before onCreateView
        // would find adapter null.
        adapter = new TabAdapter();
        recyclerView.setAdapter(adapter);
        return output;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With a host that is not a BaseActivity, menuHost stays null and tab clicks are not
        // logged.
        if (context instanceof BaseActivity) {
            this.menuHost = ((BaseActivity) context).getDataManager();
        }
    }

    private class TabItem {
        @DrawableRes
        private int iconRes;

        private String title;

        private View.OnClickListener listener;

        TabItem(int iconRes, String title, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.title = title;
            this.listener = listener;
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        View notifyDot;
        ViewGroup rootLayout;

        TabViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        private final List<TabItem> tabs = new ArrayList<>();

        TabAdapter() {
            // The order of the adds fixes the positions: template 0, filter 1, watermark 2, theme
            // 3, photo 4. onBindViewHolder relies on 3 being the theme tab.
            tabs.add(new TabItem(R.drawable.poster_layout, AppContext.getString(R.string.poster_bc_template), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTemplateClick();
                    }
                    if (menuHost != null) menuHost.logEventFrom("designClickItem", "Template");
                }
            }));
            tabs.add(new TabItem(R.drawable.icon_poster_filter, AppContext.getString(R.string.poster_bc_filter), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterClick();
                    }
                    if (menuHost != null) menuHost.logEventFrom("designClickItem", "Filter");
                }
            }));
            tabs.add(new TabItem(R.drawable.icon_poster_watermark, AppContext.getString(R.string.poster_bc_wm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWatermarkClick();
                    }
                    if (menuHost != null) menuHost.logEventFrom("designClickItem", "Watermark");
                }
            }));
            tabs.add(new TabItem(R.drawable.icon_poster_style, AppContext.getString(R.string.poster_bc_theme), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This second check covers a handler that was attached while editable was
                    // still true.
                    if (editable) {
                        if (listener != null) {
                            listener.onThemeClick();
                        }
                    }
                    if (menuHost != null) menuHost.logEventFrom("designClickItem", "Theme");
                }
            }));
            tabs.add(new TabItem(R.drawable.icon_poster_photo, AppContext.getString(R.string.poster_bc_photo), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick();
                    }
                    if (menuHost != null) menuHost.logEventFrom("designClickItem", "Photo");
                }
            }));
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = AppContext.inflateLayout(R.layout.item_bottom_panel_tab, parent, false);
            final TabViewHolder holder = new TabViewHolder(view);
            holder.icon = findView(view, R.id.bp_icon);
            holder.title = findView(view, R.id.bp_text);
            holder.notifyDot = findView(view, R.id.bp_notify);
            holder.rootLayout = findView(view, R.id.root_layout);
            return holder;
        }

        @Override
        public void onViewRecycled(TabViewHolder holder) {
            super.onViewRecycled(holder);
            // The handler is cleared so that a holder rebound as the disabled theme tab keeps no
            // leftover handler. Alpha is reset because only that branch changes it.
            holder.rootLayout.setOnClickListener(null);
            holder.rootLayout.setAlpha(1f);
        }

        @Override
        public void onBindViewHolder(final TabViewHolder holder, final int position) {
            assert holder instanceof TabViewHolder;
            if (position == 3 && !editable) {
                holder.rootLayout.setAlpha(0.5f);
            } else {
                // The handler keeps this bind's position. After the click, notifyItemChanged
                // rebinds the tab so that its dot state is read again.
                holder.rootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        tabs.get(position).listener.onClick(view);
                        notifyItemChanged(position);
                    }
                });
            }
            final TabItem item = tabs.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.title.setText(item.title);

            // Tabs are matched by comparing the displayed title with the same string resources the
            // constructor used. A true sign hides the dot and false shows it.
            if (holder.title.getText().equals(AppContext.getString(R.string.poster_bc_template))) {
                if (PrefsHelper.getPosterSign("key_sign_poster_function_template")) {
                    holder.notifyDot.setVisibility(View.GONE);
                } else {
                    holder.notifyDot.setVisibility(View.VISIBLE);
                }
            } else if (holder.title.getText().equals(AppContext.getString(R.string.poster_bc_filter))) {
                if (PrefsHelper.getPosterSign("key_sign_poster_function_filter")) {
                    holder.notifyDot.setVisibility(View.GONE);
                } else {
                    holder.notifyDot.setVisibility(View.VISIBLE);
                }
            } else if (holder.title.getText().equals(AppContext.getString(R.string.poster_bc_wm))) {
                if (PrefsHelper.getPosterSign("key_sign_poster_function_watermark")) {
                    holder.notifyDot.setVisibility(View.GONE);
                } else {
                    holder.notifyDot.setVisibility(View.VISIBLE);
                }
            } else if (holder.title.getText().equals(AppContext.getString(R.string.poster_bc_theme))) {
                if (PrefsHelper.getPosterSign("key_sign_poster_function_theme")) {
                    holder.notifyDot.setVisibility(View.GONE);
                } else {
                    holder.notifyDot.setVisibility(View.VISIBLE);
                }
            } else if (holder.title.getText().equals(AppContext.getString(R.string.poster_bc_photo))) {
                if (PrefsHelper.getPosterSign("key_sign_poster_function_photo")) {
                    holder.notifyDot.setVisibility(View.GONE);
                } else {
                    holder.notifyDot.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }

    /**
     * Implemented by the host and set through setListener; while no listener is set, a click only
     * logs.
     */
    public interface PosterEditorBarListener {

        void onTemplateClick();

        void onFilterClick();

        void onWatermarkClick();

        void onThemeClick();

        void onPhotoClick();

    }
}
