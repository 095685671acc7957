/*
 * Feeds a list of FilterItem values to a RecyclerView, with one inflated toggle row per item.
 * setItems swaps in a whole list and rebinds every row. Each bind hands the row its item together
 * with the current toggle listener.
 */
package com.syvinor.shake.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The switches of a ToggleBottomSheetDialog; a toggle reports the item and its new state.
 */
public final class ToggleItemsAdapter extends RecyclerView.Adapter<ToggleDialogItemViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<FilterItem> items = new ArrayList<>();
    private Function2<? super FilterItem, ? super Boolean, Unit> onToggleListener;

    public final void setOnToggleListener(Function2<? super FilterItem, ? super Boolean, Unit> listener) {
        this.onToggleListener = listener;
    }

    public final void setItems(List<FilterItem> value) {
        // Keeps the caller's list itself, not a copy, so later changes to it show only after
        // another notify.
        this.items = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ToggleDialogItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shake_sdk_item_toggle_dialog, parent, false);
        return new ToggleDialogItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ToggleDialogItemViewHolder holder, int position) {
        // The listener is passed as it stands at bind time, and it is still null if
        // setOnToggleListener has not been called yet.
        holder.bind(this.items.get(position), this.onToggleListener);
    }
}
