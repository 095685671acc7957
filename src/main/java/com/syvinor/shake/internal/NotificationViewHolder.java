package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class NotificationViewHolder extends ComponentViewHolder {
    public ButtonItem2 component;
    private final TextView messageView;

    public NotificationViewHolder(View itemView) {
        l.z.d.l_2.e(itemView, "itemView");
        super(itemView);
        View findViewById = itemView.findViewById(R.id.shake_sdk_notification_content);
        l.z.d.l_2.d(findViewById, "itemView.findViewById(R.id.shake_sdk_notification_content)");
        this.messageView = (TextView) findViewById;
    }

    public final void setComponent(ButtonItem2 buttonItem2) {
        l.z.d.l_2.e(buttonItem2, "<set-?>");
        this.component = buttonItem2;
    }

    /**
     * This never returns null. If component is unset it does not return, so call setComponent
     * before bind.
     */
    public final ButtonItem2 getComponent() {
        ButtonItem2 buttonItem2 = this.component;
        if (buttonItem2 != null) {
            return buttonItem2;
        }
        l.z.d.l_2.u("component");
        throw null;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        l.z.d.l_2.d(itemView, "itemView");
        // The listener is reset on every bind and resolves getComponent() when clicked, so it
        // follows the component set most recently.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            getComponent().getOnPressed().invoke();
            return l.s.a;
        });
        this.messageView.setText(getComponent().getTitle());
    }
}
