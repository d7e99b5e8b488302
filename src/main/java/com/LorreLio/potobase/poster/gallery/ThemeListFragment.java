/*
 * Lists poster themes in a two-row horizontal grid, and posts a ThemeHolder on EventBus when a
 * cell is tapped. newInstance packs the list into the arguments, and onCreate reads it back,
 * copies it and inserts a blank Theme at index 0. The adapter therefore shows one more cell than
 * it was given, and the first cell posts that empty Theme. When no list was supplied, themes stays
 * null and the grid has no cells.
 */
package com.LorreLio.potobase.poster.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.d.ThemeHolder;
import com.LorreLio.potobase.entity.poster.Theme;
import com.LorreLio.potobase.widget.CompositeColorView;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ThemeListFragment extends Fragment {

  private final String tag = getClass().getSimpleName();
  private List<Theme> themes;

  public static ThemeListFragment newInstance(ArrayList<Theme> list) {
    ThemeListFragment mThemeFragment = new ThemeListFragment();
    Bundle bundle = new Bundle();
    // The "dataList" key has to match the key that onCreate reads back.
    bundle.putParcelableArrayList("dataList", list);
    mThemeFragment.setArguments(bundle);
    return mThemeFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      themes = bundle.getParcelableArrayList("dataList");
    }

    if (themes != null) {
      // Copying first means the blank entry is inserted into a separate list, not into the one
      // returned from the arguments.
      themes = new ArrayList<>(themes);
      // For example, 3 given themes become 4 cells, and cells 1 to 3 show the given themes 0 to 2.
      themes.add(0, new Theme());
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    RecyclerView rv = new RecyclerView(getActivity());
    rv.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    // With two spans in horizontal orientation, the grid has two rows and scrolls sideways,
    // filling each column from top to bottom.
    RecyclerView.LayoutManager manager = new WrapContentGridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
    rv.setLayoutManager(manager);
    rv.setAdapter(new ThemeAdapter());
    return rv;
  }

  private class ThemeAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createThemeHolder(parent, viewType);
    }

    public ThemeViewHolder createThemeHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_theme_item, parent, false);
      ThemeViewHolder holder = new ThemeViewHolder(view);
      // The child views are looked up once, here, because the holder's constructor only calls
      // super.
      holder.colorView = (CompositeColorView) view.findViewById(R.id.colorView);
      holder.coverImage = (ImageView) view.findViewById(R.id.coverImage);
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindViewHolder((ThemeViewHolder) holder, position);
    }

    public void bindViewHolder(ThemeViewHolder holder, final int position) {
      // Positions outside the list are left unbound instead of throwing.
      if (position < themes.size()) {
        // A non-null preview needs at least three entries, each in a format Color.parseColor
        // accepts, or it throws. When the preview is null, the color view keeps whatever the
        // recycled holder last showed.
        if (themes.get(position).getColorPreview() != null) {
          holder.colorView.setColors(Color.parseColor(themes.get(position).getColorPreview().get(0)),
              Color.parseColor(themes.get(position).getColorPreview().get(1)),
              Color.parseColor(themes.get(position).getColorPreview().get(2)));
        }
        // The listener is replaced on every bind, and it captures this position, so a tap posts
        // the theme currently at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EventBus.getInstance().post(new ThemeHolder(themes.get(position)));
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      // Returns 0 when no list came in the arguments, so the grid stays empty.
      return themes == null ? 0 : themes.size();
    }
  }

  private class ThemeViewHolder extends RecyclerView.ViewHolder {
    public CompositeColorView colorView;
    public ImageView coverImage;

    public ThemeViewHolder(View itemView) {
      super(itemView);
    }
  }
}
