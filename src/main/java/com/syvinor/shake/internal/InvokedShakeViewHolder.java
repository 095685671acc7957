/*
 * Shows an InvokedShakeComponent's text in one TextView; setComponent must come first, because
 * bind reads the component through getComponent, which throws when none is set.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.jvm.internal.Intrinsics;

public final class InvokedShakeViewHolder extends ComponentViewHolder {

    private final TextView contentView;
    public InvokedShakeComponent component;

    public InvokedShakeViewHolder(View view) {
        super(view);

        contentView = view.findViewById(R.id.shake_sdk_invoked_shake_content);
    }

    public final void setComponent(InvokedShakeComponent invokedShakeComponent) {
        component = invokedShakeComponent;
    }

    public final InvokedShakeComponent getComponent() {
        InvokedShakeComponent invokedShakeComponent = component;
        if (invokedShakeComponent != null) {
            return invokedShakeComponent;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        // Only the text is set; the view's other properties stay as the layout defines them.
        contentView.setText(getComponent().getText());
    }

}
