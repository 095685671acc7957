/*
 * Binds a ButtonItem as a logo row: icon, text and a click handler on the whole item view.
 * setComponent must precede bind, since getComponent throws when unset.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LogoViewHolder extends ComponentViewHolder {

    public ButtonItem component;

    public LogoViewHolder(View view) {
        super(view);
    }

    public final void setComponent(ButtonItem buttonItem) {
        component = buttonItem;
    }

    public final ButtonItem getComponent() {
        ButtonItem buttonItem = component;
        if (buttonItem != null) {
            return buttonItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        // The listener calls getComponent when clicked, not when bound, so it invokes the callback
        // of whichever item is set at click time.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                getComponent().getOnPressed().invoke();
                return Unit.INSTANCE;
            }
        });

        // Views are looked up on every bind rather than cached in the constructor.
        ImageView logoImage = itemView.findViewById(R.id.shake_sdk_image_logo);
        TextView logoText = itemView.findViewById(R.id.shake_sdk_text_logo);

        logoImage.setImageResource(getComponent().getIconRes());
        // getText resolves the resource id and keeps any styled spans in the string.
        logoText.setText(itemView.getContext().getText(getComponent().getTextRes()));
    }

}
