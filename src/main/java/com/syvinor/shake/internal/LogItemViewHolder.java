package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

/**
 * Shows an ActionListItem's message and log level. A click runs the item's onPressed callback.
 */
public final class LogItemViewHolder extends ComponentViewHolder {
    private final TextView contentView;
    private final TextView warningView;
    public ActionListItem component;

    public LogItemViewHolder(View itemView) {
        super(itemView);

        l.z.d.l_2.e(itemView, "itemView");

        View findViewById = itemView.findViewById(R.id.shake_sdk_custom_log_content);
        l.z.d.l_2.d(findViewById, "itemView.findViewById(R.id.shake_sdk_custom_log_content)");
        contentView = (TextView) findViewById;

        View findViewById2 = itemView.findViewById(R.id.shake_sdk_custom_log_warning);
        l.z.d.l_2.d(findViewById2, "itemView.findViewById(R.id.shake_sdk_custom_log_warning)");
        warningView = (TextView) findViewById2;

    }

    public final void setComponent(ActionListItem actionListItem) {
        l.z.d.l_2.e(actionListItem, "<set-?>");
        this.component = actionListItem;
    }

    /**
     * setComponent must have been called first. Otherwise this ends in throw null, a
     * NullPointerException.
     */
    public final ActionListItem getComponent() {
        ActionListItem actionListItem = this.component;
        if (actionListItem != null) {
            return actionListItem;
        }
        l.z.d.l_2.u("component");
        throw null;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        l.z.d.l_2.d(itemView, "itemView");


        ShakeExtensionsKt.setOnSafeClickListener(itemView, new OnClickAction());
        contentView.setText(getComponent().getMessage());
        warningView.setText(getComponent().getLogLevel());
    }


    /**
     * Wraps onClick in invoke(View) so it can be passed to setOnSafeClickListener.
     */
    private final class OnClickAction extends l.z.d.m_2 implements l.z.c.l_2<View, l.s> {
        OnClickAction() {
            super(1);
        }

        public final void onClick(View view) {
            l.z.d.l_2.e(view, "it");

            // The component is read at click time, so a holder rebound to another item runs that
            // item's callback.
            final ActionListItem item = getComponent();
            item.getOnPressed().invoke();
        }

        @Override
        public l.s invoke(View view) {
            onClick(view);
            return l.s.a;
        }
    }
}
