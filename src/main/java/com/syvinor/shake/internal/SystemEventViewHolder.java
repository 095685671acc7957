/*
 * Shows a system event item in a row: the content text view is found once at construction, the
 * item is set through setComponent, and bind writes its title and wires a row click to its action.
 * setComponent must come before bind, since getComponent throws when no item was ever set.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class SystemEventViewHolder extends ComponentViewHolder {
    private final TextView contentView;
    /**
     * Public and initially null; read it through getComponent, which throws instead of returning
     * null.
     */
    public SystemEventItem component;

    public SystemEventViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
        View content = itemView.findViewById(R.id.shake_sdk_system_event_content);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(content, "itemView.findViewById(R.id.shake_sdk_system_event_content)");
        this.contentView = (TextView) content;
    }

    public final void setComponent(SystemEventItem systemEventItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(systemEventItem, "<set-?>");
        this.component = systemEventItem;
    }

    public final SystemEventItem getComponent() {
        SystemEventItem systemEventItem = this.component;
        if (systemEventItem != null) {
            return systemEventItem;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        View view = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // The click handler reads the component at click time, not at bind time, so it runs the
        // action of whichever item was set most recently.
        final class ComponentClickAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            public final void onClick(View view) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "it");
                SystemEventViewHolder.this.getComponent().getOnPressed().invoke();
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return kotlin.Unit.INSTANCE;
            }

            ComponentClickAction() {
                super(1);
            }
        }
        ShakeExtensionsKt.setOnSafeClickListener(view, new ComponentClickAction());
        // getComponent throws here if no item has been set yet.
        this.contentView.setText(getComponent().getTitle());
    }
}
