/*
 * Binds a FilterItem to a list row that shows a title and a switch. bind sets the switch from the
 * item, then attaches a listener that reports each later change, with the item, to the onToggle
 * callback given at bind time. The title comes from the item's string resource.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleDialogItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    private final SwitchCompat toggleSwitch;

    public ToggleDialogItemViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");

        // Both views are looked up once here and reused on every bind.
        titleView = itemView.findViewById(R.id.shake_sdk_activity_dialog_text);
        Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.shake_sdk_activity_dialog_text)");

        toggleSwitch = itemView.findViewById(R.id.shake_sdk_activity_dialog_switch);
        Intrinsics.checkNotNullExpressionValue(toggleSwitch, "itemView.findViewById(R.id.shake_sdk_activity_dialog_switch)");
    }

    public final void bind(final FilterItem toggleListDialogItem, final Function2<? super FilterItem, ? super Boolean, Unit> onToggle) {
        Intrinsics.checkNotNullParameter(toggleListDialogItem, "toggleListDialogItem");

        // The item's state is restored with no listener on the switch, so binding a recycled row
        // reports no toggle.
        toggleSwitch.setOnCheckedChangeListener(null);
        toggleSwitch.setChecked(toggleListDialogItem.isChecked());
        // The listener keeps the item and callback from this bind, and the next bind replaces it,
        // so a recycled row reports changes for its newest item only.
        toggleSwitch.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> notifyToggled(onToggle, toggleListDialogItem, compoundButton, isChecked)
        );

        titleView.setText(itemView.getContext().getText(toggleListDialogItem.getTitleRes()));
    }

    /**
     * When onToggle is null, the switch still moves but no change is reported.
     */
    private static final void notifyToggled(
            Function2<? super FilterItem, ? super Boolean, Unit> onToggle,
            FilterItem toggleListDialogItem,
            CompoundButton button,
            boolean isChecked
    ) {
        Intrinsics.checkNotNullParameter(toggleListDialogItem, "$toggleListDialogItem");
        if (onToggle != null) {
            onToggle.invoke(toggleListDialogItem, isChecked);
        }
    }
}
