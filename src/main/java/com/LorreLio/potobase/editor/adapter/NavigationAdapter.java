/*
 * Shows the editor's bottom bar of eight tools, ids 0 to 7 (filter, adjust, crop, text, sticker,
 * focus, mirror, brush), each with an icon, a label and a marker view. Whether a marker shows
 * comes from a per-tool boolean read through PrefsHelper.getEditorSign. A tap reports the tool id
 * to the registered OnFunctionClickListener and, if the marker was showing, stores that tool's
 * flag as true through PrefsHelper.putEditorSign, then rebinds the row so the marker is hidden.
 * The key strings in onBindViewHolder and markFunctionSeen must match exactly for a marker to
 * clear.
 */
package com.LorreLio.potobase.editor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.utils.PrefsHelper;

import java.util.LinkedList;
import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {

    /**
     * Tool ids in display order; the constructor makes position i hold id i, but binding and
     * clicks go through the id, so reordering this list reorders the bar.
     */
    List<Integer> functionIds = new LinkedList<>();

    /**
     * Optional; while it is null a tap only updates the marker.
     */
    private OnFunctionClickListener listener;

    public void setListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds ids 0 to 7 in order, giving eight rows.
     */
    public NavigationAdapter() {
        functionIds.add(0);
        functionIds.add(1);
        functionIds.add(2);
        functionIds.add(3);
        functionIds.add(4);
        functionIds.add(5);
        functionIds.add(6);
        functionIds.add(7);
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayout(R.layout.item_editor_navigation, parent, false);
        NavigationViewHolder holder = new NavigationViewHolder(view);
        holder.icon = view.findViewById(R.id.img_photo);
        holder.label = view.findViewById(R.id.tv_name);
        holder.sign = view.findViewById(R.id.sign);
        holder.frameFilter = view.findViewById(R.id.frame_filter);

        return holder;
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, int position) {

        // Each id block sets icon, label and marker; a stored true means the tool was already
        // tapped, so its marker is hidden, and false shows it.
        if (functionIds.get(position) == 0) {
            holder.icon.setImageResource(R.drawable.new_ic_bottom_collage_filter);
            holder.label.setText("Filter");

            if (PrefsHelper.getEditorSign("key_sign_editor_function_filter")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        if (1 == functionIds.get(position)) {
            holder.icon.setImageResource(R.drawable.editor_adjust);
            holder.label.setText("Adjust");

            if (PrefsHelper.getEditorSign("key_sign_editor_function_adjust")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        if (2 == functionIds.get(position)) {
            holder.icon.setImageResource(R.drawable.editor_crop);
            holder.label.setText("Crop");

            if (PrefsHelper.getEditorSign("key_sign_editor_function_crop")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        if (3 == functionIds.get(position)) {
            holder.icon.setImageResource(R.drawable.new_ic_bottom_collage_text);
            holder.label.setText("Text");

            if (PrefsHelper.getEditorSign("key_sign_editor_function_text")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        if (4 == functionIds.get(position)) {
            holder.icon.setImageResource(R.drawable.new_ic_bottom_collage_sticker);
            holder.label.setText("Sticker");

            if (PrefsHelper.getEditorSign("key_sign_editor_function_sticker")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        if (5 == functionIds.get(position)) {
            holder.icon.setImageResource(R.drawable.editor_focus);
            holder.label.setText("Focus");

            // The key is spelled key_sign_editor_function_foucs both here and in markFunctionSeen;
            // the two must stay identical or the focus marker never clears.
            if (PrefsHelper.getEditorSign("key_sign_editor_function_foucs")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        if (6 == functionIds.get(position)) {
            holder.icon.setImageResource(R.drawable.editor_mirror);
            holder.label.setText("Mirror");

            if (PrefsHelper.getEditorSign("key_sign_editor_function_mirror")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        if (7 == functionIds.get(position)) {
            holder.icon.setImageResource(R.drawable.editor_brush);
            holder.label.setText("Brush");

            if (PrefsHelper.getEditorSign("key_sign_editor_function_brush")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
            }
        }

        // The handler captures the bound position and reads the holder's visibility at tap time,
        // so the flag is written only on a tap that finds the marker shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is told first, before the marker state changes.
                    listener.onFunctionSelected(functionIds.get(position));
                }
                if (holder.sign.getVisibility() == View.VISIBLE) {
                    markFunctionSeen(functionIds.get(position));
                    // Rebinding this one row re-reads the flag just stored, which now hides the
                    // marker; other rows are not redrawn.
                    notifyItemChanged(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return functionIds == null ? 0 : functionIds.size();
    }

    public class NavigationViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private View sign;
        private View frameFilter;

        public NavigationViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores the seen flag for one tool id; an id outside 0 to 7 matches no case and writes
     * nothing.
     */
    private void markFunctionSeen(int functionId) {
        switch (functionId) {
            case 0:
                PrefsHelper.putEditorSign("key_sign_editor_function_filter", true);
                break;

            case 1:
                PrefsHelper.putEditorSign("key_sign_editor_function_adjust", true);
                break;

            case 2:
                PrefsHelper.putEditorSign("key_sign_editor_function_crop", true);
                break;

            case 3:
                PrefsHelper.putEditorSign("key_sign_editor_function_text", true);
                break;

            case 4:
                PrefsHelper.putEditorSign("key_sign_editor_function_sticker", true);
                break;
            case 5:
                PrefsHelper.putEditorSign("key_sign_editor_function_foucs", true);
                break;
            case 6:
                PrefsHelper.putEditorSign("key_sign_editor_function_mirror", true);
                break;
            case 7:
                PrefsHelper.putEditorSign("key_sign_editor_function_brush", true);
                break;
        }
    }

    /**
     * Receives the id (0 to 7) of each tapped tool row.
     */
    public interface OnFunctionClickListener {
        void onFunctionSelected(int functionId);
    }
}
