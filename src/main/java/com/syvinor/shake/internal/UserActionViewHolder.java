/*
 * Binds a MessageActionItem to a row that shows its message and icon, and makes the whole row
 * clickable. setComponent must come before bind. Each bind installs a new click listener through
 * setOnSafeClickListener, which runs the item's press callback.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.Unit;

public final class UserActionViewHolder extends ComponentViewHolder {

    private final TextView contentText;
    private ImageView iconView;

    public MessageActionItem component;

    public UserActionViewHolder(View view) {
        super(view);

        contentText = view.findViewById(R.id.shake_sdk_user_actions_content);
        iconView = view.findViewById(R.id.shake_sdk_user_actions_icon);

    }

    public void setComponent(MessageActionItem item) {
        this.component = item;
    }

    public MessageActionItem getComponent() {
        return this.component;
    }

    @Override
    public void bind() {
        ShakeExtensionsKt.setOnSafeClickListener(this.itemView, view -> {
            // The component is read at click time, not bind time, so replacing it without
            // rebinding changes which callback runs.
            getComponent().getOnPressed().invoke();
            return Unit.INSTANCE;
        });

        contentText.setText(getComponent().getMessage());
        iconView.setImageResource(getComponent().getIconRes());
    }
}
