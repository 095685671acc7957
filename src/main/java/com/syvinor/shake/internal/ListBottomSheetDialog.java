/*
 * Bottom sheet that shows a title and a list of ListDialogItem rows. createView inflates the
 * layout, sets the title from the resource id and fills the RecyclerView through a
 * ListDialogAdapter. Tapping a row dismisses the sheet and then hands the item to onItemSelected,
 * if one is set. The callback is read at tap time, so setting it after the view is created still
 * takes effect.
 */
package com.syvinor.shake.internal;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ListBottomSheetDialog extends BaseBottomSheet {
    private final int titleResId;
    private final List<ListDialogItem> items;
    /**
     * May stay null; a tap still dismisses the sheet then.
     */
    private Function1<? super ListDialogItem, Unit> onItemSelected;

    public ListBottomSheetDialog(int titleResId, List<ListDialogItem> items) {
        super(null);
        Intrinsics.checkNotNullParameter(items, "items");
        this.titleResId = titleResId;
        this.items = items;
    }

    public final void setOnItemSelected(Function1<? super ListDialogItem, Unit> handler) {
        this.onItemSelected = handler;
    }

    /**
     * The cast drops the wildcard from the stored callback's type.
     */
    public final Function1<ListDialogItem, Unit> getOnItemSelected() {
        return (Function1<ListDialogItem, Unit>) this.onItemSelected;
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createView(LayoutInflater inflater) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Inflated without a parent view, which the InflateParams suppression covers.
        View rootView = inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog_list, null);
        TextView dialogTitle = (TextView) rootView.findViewById(R.id.shake_sdk_dialog_title);
        dialogTitle.setText(this.titleResId);

        ListDialogAdapter dialogAdapter = new ListDialogAdapter();
        // A one-argument function object, as super(1) declares, that the adapter calls with the
        // tapped item.
        final class ItemSelectedListener extends Lambda implements Function1 {
            ItemSelectedListener() {
                super(1);
            }

            public final void onSelect(ListDialogItem it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The sheet is dismissed before the callback runs.
                ListBottomSheetDialog.this.dismiss();
                Function1<ListDialogItem, Unit> listener = ListBottomSheetDialog.this.getOnItemSelected();
                if (listener != null) {
                    listener.invoke(it);
                }
            }

            @Override
            public Object invoke(Object p1) {
                onSelect((ListDialogItem) p1);
                return Unit.INSTANCE;
            }
        }
        dialogAdapter.setOnItemClick(new ItemSelectedListener());

        dialogAdapter.setItems(this.items);
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.shake_sdk_dialog_items);
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        list.setAdapter(dialogAdapter);

        Intrinsics.checkNotNullExpressionValue(rootView, "view");
        return rootView;
    }
}
