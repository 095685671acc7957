/*
 * Shows a TextComponent's text in one TextView and prefers a string resource over literal text.
 * setComponent must run before bind, because getComponent throws while no component is set.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewHolder extends ComponentViewHolder {

    private final TextView textView;
    public TextComponent component;

    public TextViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.shake_sdk_text_view);
        // Throws at construction if the item view has no shake_sdk_text_view child.
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_text_view)");
        textView = (TextView) findViewById;
    }

    @Override
    public void bind(){
        // A non-null resource id wins even when literal text is also set. The literal text is used
        // only when getResId returns null.
        this.textView.setText(getComponent().getResId() != null ?
                this.itemView.getContext().getString(getComponent().getResId()) : getComponent().getText());
    }


    public void setComponent(TextComponent textComponent) {
        this.component = textComponent;
    }

    public TextComponent getComponent() {
        if(component == null)
            Intrinsics.throwUninitializedPropertyAccessException("component");
        return component;
    }
}
