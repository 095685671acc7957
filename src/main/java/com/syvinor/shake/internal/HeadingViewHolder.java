/*
 * Shows a HeadingComponent's text in a heading TextView. The component is assigned from outside
 * after construction, and bind reads it back through getComponent. setComponent must run before
 * bind, because getComponent throws UninitializedPropertyAccessException while component is null.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.jvm.internal.Intrinsics;

public final class HeadingViewHolder extends ComponentViewHolder {
    public HeadingComponent component;
    private final TextView headingView;

    public final void setComponent(HeadingComponent headingComponent) {
        Intrinsics.checkNotNullParameter(headingComponent, "<set-?>");
        this.component = headingComponent;
    }

    public final HeadingComponent getComponent() {
        HeadingComponent headingComponent = this.component;
        if (headingComponent != null) {
            return headingComponent;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        return null;
    }

    public HeadingViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View viewById = itemView.findViewById(R.id.shake_sdk_text_heading);
        Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.shake_sdk_text_heading)");
        this.headingView = (TextView) viewById;
    }

    @Override // com.syvinor.shake.internal.ComponentViewHolder
    public void bind() {
        // A non-null titleResId wins over title. If both a resource id and the title "X" are set,
        // the resource string is shown.
        this.headingView.setText(getComponent().getTitleResId() != null ? this.itemView.getContext().getString(getComponent().getTitleResId().intValue()) : getComponent().getTitle());
    }
}
