package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class ActionViewHolder extends ComponentViewHolder {
    public ActionItem component;

    public ActionViewHolder(View itemView) {
        l.z.d.l_2.e(itemView, "itemView");
        super(itemView);
    }

    public final ActionItem getComponent() {
        ActionItem actionItem = this.component;
        if (actionItem != null) {
            return actionItem;
        }
        l.z.d.l_2.u("component");
        throw null;
    }

    public final void setComponent(ActionItem actionItem) {
        l.z.d.l_2.e(actionItem, "<set-?>");
        this.component = actionItem;
    }

    @Override
    public void bind() {
        // Clipping keeps content inside the view's outline shape, such as a rounded background.
        this.itemView.setClipToOutline(true);
        View itemView = this.itemView;
        l.z.d.l_2.d(itemView, "itemView");
        // The callback is resolved at click time, so a recycled holder runs the current
        // component's action. The title below uses getText, which keeps string-resource styling.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            getComponent().getOnPressed().invoke();
            return l.s.a;
        });
        ((TextView) this.itemView.findViewById(R.id.shake_sdk_option_text)).setText(this.itemView.getContext().getText(getComponent().getTitleRes()));
    }
}
