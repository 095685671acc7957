/*
 * Binds a NotificationItem to a row showing its title; setComponent must run before bind, which
 * also makes a tap on the row run the item's callback.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class NotificationViewHolder extends ComponentViewHolder {
    public NotificationItem component;
    private final TextView messageView;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
        // A layout without this id fails here, at construction, rather than in bind.
        View findViewById = itemView.findViewById(R.id.shake_sdk_notification_content);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_notification_content)");
        this.messageView = (TextView) findViewById;
    }

    public final void setComponent(NotificationItem notificationItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notificationItem, "<set-?>");
        this.component = notificationItem;
    }

    /**
     * Throws UninitializedPropertyAccessException if bind or a tap comes before setComponent.
     */
    public final NotificationItem getComponent() {
        NotificationItem notificationItem = this.component;
        if (notificationItem != null) {
            return notificationItem;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // Reads the component on each tap, so after a rebind the newest item's callback runs.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            getComponent().getOnPressed().invoke();
            return kotlin.Unit.INSTANCE;
        });
        this.messageView.setText(getComponent().getTitle());
    }
}
