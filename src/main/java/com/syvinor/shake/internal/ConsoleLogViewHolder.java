/*
 * The holder looks up the content text view once and gets its item through setComponent; bind then
 * shows the text and installs the click handler.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a console-log row (TextDialogItem, view type 22). A click runs the item's onPressed.
 */
public final class ConsoleLogViewHolder extends ComponentViewHolder {
    private final TextView contentView;
    public TextDialogItem component;

    public ConsoleLogViewHolder(View itemView) {
        super(itemView);
        this.contentView = itemView.findViewById(R.id.shake_sdk_console_log_content);
    }

    public final void setComponent(TextDialogItem textDialogItem) {
        Intrinsics.checkNotNullParameter(textDialogItem, "<set-?>");
        this.component = textDialogItem;
    }

    public final TextDialogItem getComponent() {
        TextDialogItem textDialogItem = this.component;
        if (textDialogItem != null) {
            return textDialogItem;
        }
        // Reading before setComponent throws here; the throw null after it is never reached, since
        // this call always throws.
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        // The handler calls getComponent when clicked, not at bind time, so it runs the onPressed
        // of whichever item is set by then.
        ShakeExtensionsKt.setOnSafeClickListener(this.itemView, it -> {
            getComponent().getOnPressed().invoke();
            return kotlin.Unit.INSTANCE;
        });
        this.contentView.setText(getComponent().getText());
    }
}
