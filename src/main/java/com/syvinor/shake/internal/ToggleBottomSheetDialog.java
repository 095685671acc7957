/*
 * Shows a bottom sheet with a titled list of FilterItem toggles backed by ToggleItemsAdapter.
 * Items and the title resource are fixed at construction. The toggle listener is read when
 * createView builds the adapter, so setOnToggleListener must be called before the view is created.
 * Later calls do not reach an adapter that already exists.
 */
package com.syvinor.shake.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleBottomSheetDialog extends BaseBottomSheet {
    private final List<FilterItem> items;
    private final int titleResId;

    /**
     * May be null if no listener was set before createView; it is passed to the adapter unchanged.
     */
    private Function2<? super FilterItem, ? super Boolean, Unit> onToggleChanged;

    public ToggleBottomSheetDialog(int titleResId, List<FilterItem> items) {
        // Passes null as the dismiss callback, so this sheet runs no callback of its own on
        // dismiss.
        super(null);
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.titleResId = titleResId;
        this.items = items;
    }

    public final void setOnToggleListener(Function2<? super FilterItem, ? super Boolean, Unit> listener) {
        this.onToggleChanged = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog_toggle, null);

        TextView titleView = view.findViewById(R.id.shake_sdk_dialog_title);
        titleView.setText(titleResId);

        ToggleItemsAdapter adapter = new ToggleItemsAdapter();
        // The listener is set before the items, so the adapter has it when it binds the first
        // rows.
        adapter.setOnToggleListener(onToggleChanged);
        adapter.setItems(items);

        RecyclerView itemsView = view.findViewById(R.id.shake_sdk_dialog_items);
        // Rows stack vertically, in the order of the items list given at construction.
        itemsView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        itemsView.setAdapter(adapter);

        return view;
    }
}
