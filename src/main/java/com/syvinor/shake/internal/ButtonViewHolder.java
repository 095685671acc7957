/*
 * Shows a ButtonDialogItem as a Material button in a list row. The caller must set the item
 * through setComponent before bind runs, since every read goes through getComponent, which throws
 * while the item is unset. bind copies the label, colour and enabled state onto the button and
 * routes clicks to the item's action through setOnSafeClickListener.
 */
package com.syvinor.shake.internal;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ButtonViewHolder extends ComponentViewHolder {
    private MaterialButton button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");

        View findViewById = itemView.findViewById(R.id.shake_sdk_button);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_button)");
        button = (MaterialButton) findViewById;
    }

    private void disable() {
        // Dimming to 30% opacity shows the button as unusable as well as blocking clicks; enable
        // restores full opacity.
        button.setAlpha(0.3f);
        button.setEnabled(false);
    }

    private void enable() {
        button.setAlpha(1.0f);
        button.setEnabled(true);
    }

    public ButtonDialogItem component;

    public final void setComponent(ButtonDialogItem buttonDialogItem) {
        Intrinsics.checkNotNullParameter(buttonDialogItem, "<set-?>");
        component = buttonDialogItem;
    }

    public final ButtonDialogItem getComponent() {
        ButtonDialogItem component = this.component;
        if (component != null) {
            return component;
        }
        // An unset component raises an uninitialized-property error, so the throw after it is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        button.setText(itemView.getContext().getText(getComponent().getTextRes()));
        ShakeExtensionsKt.setOnSafeClickListener(button, new ClickAction());
        button.setBackgroundColor(getComponent().getBackgroundColor());
        // Both branches set alpha and enabled, so a row reused from a disabled item is fully
        // reset.
        if (getComponent().isEnabled()) {
            enable();
        } else {
            disable();
        }
    }

    private final class ClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        ClickAction() {
            super(1);
        }

        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // The item is read at click time, so a later setComponent changes which action a click
            // runs even without a new bind.
            getComponent().getOnClick().invoke();
        }

        @Override
        public Unit invoke(View it) {
            onClick(it);
            return Unit.INSTANCE;
        }
    }
}
