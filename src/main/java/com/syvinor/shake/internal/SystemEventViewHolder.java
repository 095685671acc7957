package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class SystemEventViewHolder extends ComponentViewHolder {
    private final TextView contentView;
    public ActionItem2 component;

    public SystemEventViewHolder(View itemView) {
        super(itemView);
        l.z.d.l_2.e(itemView, "itemView");
        View content = itemView.findViewById(R.id.shake_sdk_system_event_content);
        l.z.d.l_2.d(content, "itemView.findViewById(R.id.shake_sdk_system_event_content)");
        this.contentView = (TextView) content;
    }

    public final void setComponent(ActionItem2 actionItem) {
        l.z.d.l_2.e(actionItem, "<set-?>");
        this.component = actionItem;
    }

    /**
     * Never returns null. If setComponent has not run yet, this throws instead.
     */
    public final ActionItem2 getComponent() {
        ActionItem2 actionItem = this.component;
        if (actionItem != null) {
            return actionItem;
        }
        l.z.d.l_2.u("component");
        throw null;
    }

    @Override
    public void bind() {
        View view = this.itemView;
        l.z.d.l_2.d(view, "itemView");
        // The component is read at click time, so a later setComponent changes what a click
        // invokes.
        final class ComponentClickAction extends l.z.d.m_2 implements l.z.c.l_2 {
            public final void onClick(View view) {
                l.z.d.l_2.e(view, "it");
                SystemEventViewHolder.this.getComponent().getOnPressed().invoke();
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return l.s.a;
            }

            ComponentClickAction() {
                super(1);
            }
        }
        ShakeExtensionsKt.setOnSafeClickListener(view, new ComponentClickAction());
        // bind throws unless setComponent ran first.
        this.contentView.setText(getComponent().getTitle());
    }
}
