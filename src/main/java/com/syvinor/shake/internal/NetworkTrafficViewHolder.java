/*
 * Binds a TextItem to a network traffic row showing a title and a status code. The two text views
 * are looked up once in the constructor. setComponent must run before bind, which wires the click
 * callback, sets both texts, colours them and sizes the status code.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

public final class NetworkTrafficViewHolder extends ComponentViewHolder {
    private final Context context;
    private final TextView contentView;
    private final TextView statusCodeView;
    public TextItem component;

    public NetworkTrafficViewHolder(View itemView, Context context) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // The separately passed context is used only to resolve the item's colour resource in
        // bind.
        this.context = context;
        View findViewById = itemView.findViewById(R.id.shake_sdk_network_traffic_content);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_network_traffic_content)");
        this.contentView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.shake_sdk_network_traffic_status_code);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.shake_sdk_network_traffic_status_code)");
        this.statusCodeView = (TextView) findViewById2;
    }

    public final TextItem getComponent() {
        TextItem textItem = this.component;
        if (textItem != null) {
            return textItem;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    public final void setComponent(TextItem textItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textItem, "<set-?>");
        this.component = textItem;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // The callback is looked up at tap time through getComponent, so it follows the item last
        // set.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            getComponent().getOnPressed().invoke();
            return kotlin.Unit.INSTANCE;
        });
        this.contentView.setText(getComponent().getTitle());
        this.statusCodeView.setText(getComponent().getStatusCode());
        // getColorRes is a resource id; ContextCompat.getColor turns it into the colour value for
        // this context's theme, and both views get the same colour.
        this.contentView.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, getComponent().getColorRes()));
        this.statusCodeView.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, getComponent().getColorRes()));
        // The size is taken in sp, so a value of 12 is scaled by the user's font size setting; the
        // content text keeps its layout size.
        this.statusCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getComponent().getTextSize());
    }
}
