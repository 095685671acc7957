package com.syvinor.shake.internal;

import android.content.Context;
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
        l.z.d.l_2.e(itemView, "itemView");
        l.z.d.l_2.e(context, "context");
        this.context = context;
        // Both views are looked up once here and reused across binds.
        View findViewById = itemView.findViewById(R.id.shake_sdk_network_traffic_content);
        l.z.d.l_2.d(findViewById, "itemView.findViewById(R.id.shake_sdk_network_traffic_content)");
        this.contentView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.shake_sdk_network_traffic_status_code);
        l.z.d.l_2.d(findViewById2, "itemView.findViewById(R.id.shake_sdk_network_traffic_status_code)");
        this.statusCodeView = (TextView) findViewById2;
    }

    /**
     * This never returns null. When component is unset it does not return normally, so
     * setComponent must run before bind.
     */
    public final TextItem getComponent() {
        TextItem textItem = this.component;
        if (textItem != null) {
            return textItem;
        }
        l.z.d.l_2.u("component");
        throw null;
    }

    public final void setComponent(TextItem textItem) {
        l.z.d.l_2.e(textItem, "<set-?>");
        this.component = textItem;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        l.z.d.l_2.d(itemView, "itemView");
        // The listener is replaced on every bind and reads getComponent() at click time, so a
        // recycled holder calls the callback of the component set last.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            getComponent().getOnPressed().invoke();
            return l.s.a;
        });
        this.contentView.setText(getComponent().getTitle());
        this.statusCodeView.setText(getComponent().getStatusCode());
        this.contentView.setTextColor(androidx.core.content.a.c(this.context, getComponent().getTextSize()));
        this.statusCodeView.setTextColor(androidx.core.content.a.c(this.context, getComponent().getTextSize()));
        this.statusCodeView.setTextSize(2, getComponent().getAlpha());
    }
}
