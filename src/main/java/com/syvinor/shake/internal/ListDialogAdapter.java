/*
 * Feeds a list of ListDialogItem rows to a RecyclerView, inflating one layout for every row and
 * binding each row to its item together with the current click listener.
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
import kotlin.jvm.functions.Function1;

/**
 * The rows of a ListBottomSheetDialog; a tap hands the row's item to the click listener.
 */
public final class ListDialogAdapter extends RecyclerView.Adapter<ListDialogViewHolder> {

    /**
     * Starts empty, so the adapter shows no rows until setItems is called.
     */
    private List<ListDialogItem> items = new ArrayList<>();
    private Function1<? super ListDialogItem, Unit> onItemClick;

    public final void setOnItemClick(Function1<? super ListDialogItem, Unit> listener) {
        this.onItemClick = listener;
    }

    public final void setItems(List<ListDialogItem> value) {
        // Keeps the caller's list itself, not a copy, and redraws every row; a later change to
        // that list shows only after another notify.
        this.items = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ListDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shake_sdk_item_list_dialog, parent, false);
        return new ListDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListDialogViewHolder holder, int position) {
        // The listener is passed as it is at bind time, so a row bound before setOnItemClick keeps
        // the old value, possibly null, until it is rebound.
        holder.bind(this.items.get(position), this.onItemClick);
    }
}
