/*
 * Binds a TextMenuItem to a row. The item's title goes into the content TextView, and a click
 * anywhere on the row runs the item's onPressed action. setComponent must run before bind, because
 * getComponent throws while no component is set.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserViewHolder extends ComponentViewHolder {

    private final TextView contentView;
    public TextMenuItem component;

    public UserViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        contentView = itemView.findViewById(R.id.shake_sdk_user_view_content);
        Intrinsics.checkNotNullExpressionValue(contentView, "itemView.findViewById(R.id.shake_sdk_user_view_content)");
    }

    @Override
    public void bind(){
        View view = itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");

        // The handler calls getComponent on each click. A click therefore runs the action of
        // whichever component is set at that moment, not the one present at bind time.
        final class SafeClickHandler extends Lambda implements Function1 {
            SafeClickHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object clicked) {
                handleClick((View) clicked);
                return Unit.INSTANCE;
            }

            public final void handleClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                getComponent().getOnPressed().invoke();
            }
        }
        // The listener is registered on the whole item view, not only on the content TextView.
        ShakeExtensionsKt.setOnSafeClickListener(view, new SafeClickHandler());
        contentView.setText(getComponent().getTitle());
    }

    public void setComponent(TextMenuItem textMenuItem) {
        this.component = textMenuItem;
    }

    public TextMenuItem getComponent() {
        if(component == null)
            Intrinsics.throwUninitializedPropertyAccessException("component");

        return component;
    }
}
