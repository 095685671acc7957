/*
 * Binds an ActionItem to a row view: setComponent must run before bind, which sets a click
 * listener that runs the item's callback and shows the item's title resource as text.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class ActionViewHolder extends ComponentViewHolder {
    public ActionItem component;

    public ActionViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    /**
     * Throws UninitializedPropertyAccessException until setComponent has been called; the throw
     * after it is never reached.
     */
    public final ActionItem getComponent() {
        ActionItem actionItem = this.component;
        if (actionItem != null) {
            return actionItem;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    public final void setComponent(ActionItem actionItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionItem, "<set-?>");
        this.component = actionItem;
    }

    @Override
    public void bind() {
        this.itemView.setClipToOutline(true);
        View itemView = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // The lambda calls getComponent at tap time, so a recycled holder runs the callback of
        // whatever item it holds then.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            getComponent().getOnPressed().invoke();
            return kotlin.Unit.INSTANCE;
        });
        ((TextView) this.itemView.findViewById(R.id.shake_sdk_option_text)).setText(this.itemView.getContext().getText(getComponent().getTitleRes()));
    }
}
