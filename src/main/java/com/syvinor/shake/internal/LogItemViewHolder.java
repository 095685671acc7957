/*
 * Shows one custom log entry, its message and its log level, in a list row, and runs the entry's
 * onPressed action when the row is tapped. setComponent must be called before bind, because bind
 * and the click handler both read the item through getComponent. The click handler reads the item
 * at tap time, so a recycled row acts on whatever item it was last bound to.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class LogItemViewHolder extends ComponentViewHolder {
    private final TextView contentView;
    private final TextView warningView;
    public ActionListItem component;

    public LogItemViewHolder(View itemView) {
        super(itemView);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");

        View findViewById = itemView.findViewById(R.id.shake_sdk_custom_log_content);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_custom_log_content)");
        contentView = (TextView) findViewById;

        View findViewById2 = itemView.findViewById(R.id.shake_sdk_custom_log_warning);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.shake_sdk_custom_log_warning)");
        warningView = (TextView) findViewById2;

    }

    public final void setComponent(ActionListItem actionListItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionListItem, "<set-?>");
        this.component = actionListItem;
    }

    /**
     * Throws an uninitialized-property exception when no item has been set yet.
     */
    public final ActionListItem getComponent() {
        ActionListItem actionListItem = this.component;
        if (actionListItem != null) {
            return actionListItem;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");


        // Installed through the safe click helper on the whole row; a new listener is set on every
        // bind.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, new OnClickAction());
        contentView.setText(getComponent().getMessage());
        // The warning text shows the entry's log level value.
        warningView.setText(getComponent().getLogLevel());
    }


    /**
     * A one-argument function adapter for the click helper: invoke forwards the view to onClick
     * and returns Unit.
     */
    private final class OnClickAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<View, kotlin.Unit> {
        OnClickAction() {
            super(1);
        }

        public final void onClick(View view) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "it");

            final ActionListItem item = getComponent();
            item.getOnPressed().invoke();
        }

        @Override
        public kotlin.Unit invoke(View view) {
            onClick(view);
            return kotlin.Unit.INSTANCE;
        }
    }
}
