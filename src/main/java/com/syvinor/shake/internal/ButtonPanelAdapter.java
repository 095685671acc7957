/*
 * Feeds a RecyclerView with panel buttons: setItems swaps in a whole new list and forces a full
 * rebind, onCreateViewHolder inflates one button layout per row, and onBindViewHolder hands the
 * item at each position to its holder.
 */
package com.syvinor.shake.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

import java.util.ArrayList;
import java.util.List;

public final class ButtonPanelAdapter extends RecyclerView.Adapter<PanelItemViewHolder> {

    /**
     * Starts empty, so getItemCount is zero until setItems is called.
     */
    private List<PanelItem> items = new ArrayList<>();

    public final void setItems(List<PanelItem> value) {
        this.items = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public PanelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shake_sdk_item_panel_button, parent, false);

        return new PanelItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PanelItemViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }
}
