/*
 * Binds one picker row. It shows the picker's title and the label of the item at the picker's
 * current position, and runs the picker's onPressed when the row or its pick button is tapped.
 * setComponent must be called before bind, because getComponent throws while component is unset.
 * Any view missing from the layout is skipped.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PickerItemViewHolder extends ComponentViewHolder {
    /**
     * Null until setComponent runs or it is assigned directly.
     */
    public PickerMenuItem component;

    private TextView titleView;
    private TextView valueView;
    private ImageButton pickButton;

    public PickerItemViewHolder(View itemView) {
        super(itemView);

        Intrinsics.checkNotNullParameter(itemView, "itemView");

        // Content is clipped to the view's outline, for example a rounded background shape.
        itemView.setClipToOutline(true);
        titleView = (TextView) itemView.findViewById(R.id.shake_sdk_picker_title);
        valueView = (TextView) itemView.findViewById(R.id.shake_sdk_picker_value);
        // findViewById returns null when the layout lacks the id, which is why bind checks each
        // view before use.
        pickButton = (ImageButton) itemView.findViewById(R.id.shake_sdk_button_pick);
    }

    public final void setComponent(PickerMenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "<set-?>");
        component = menuItem;
    }

    public final PickerMenuItem getComponent() {
        PickerMenuItem menuItem = component;
        if (menuItem == null) {
            // Throws UninitializedPropertyAccessException rather than returning null.
            Intrinsics.throwUninitializedPropertyAccessException("component");
        }
        return menuItem;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        final class ItemClickListener extends Lambda implements Function1 {
            ItemClickListener() {
                super(1);
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PickerItemViewHolder.this.getComponent().getOnPressed().invoke();
            }

            @Override
            public Object invoke(Object p1) {
                onClick((View) p1);
                return Unit.INSTANCE;
            }
        }
        // The row and the pick button run the same onPressed action.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, new ItemClickListener());

        ImageButton imageButton = this.pickButton;
        if (imageButton != null) {
            final class PickButtonClickListener extends Lambda implements Function1 {
                PickButtonClickListener() {
                    super(1);
                }

                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    PickerItemViewHolder.this.getComponent().getOnPressed().invoke();
                }

                @Override
                public Object invoke(Object p1) {
                    onClick((View) p1);
                    return Unit.INSTANCE;
                }
            }
            ShakeExtensionsKt.setOnSafeClickListener(imageButton, new PickButtonClickListener());
        }

        TextView textView = this.titleView;
        if (textView != null) {
            // The picker's title resource is used without a zero check, unlike the item's title
            // resource below.
            textView.setText(this.itemView.getContext().getText(getComponent().getTitleRes()));
        }

        // The literal title wins over the title resource; an empty text is the last fallback
        PickerItem pickerItem = getComponent().getItems().get(getComponent().getPosition());
        // A titleRes of 0 means no resource. For example, an item with title null and a set
        // titleRes shows that string; with neither it shows "".
        CharSequence value = pickerItem.getTitleRes() != 0 ? this.itemView.getContext().getString(pickerItem.getTitleRes()) : null;
        String title = pickerItem.getTitle();
        CharSequence charSequence = title;
        if (title == null) {
            charSequence = value;
            if (value == null) {
                charSequence = "";
            }
        }

        TextView textView2 = this.valueView;
        if (textView2 != null) {
            textView2.setText(charSequence);
        }
    }
}
