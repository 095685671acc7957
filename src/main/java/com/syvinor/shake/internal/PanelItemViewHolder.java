/*
 * Binds one panel item to a recycled row view: it wires the row's click to the item's action and
 * fills the icon, title and prefix views, looked up by id on each bind. Icon and title are
 * resource ids, where zero means none.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

public final class PanelItemViewHolder extends RecyclerView.ViewHolder {
    public PanelItemViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final void bind(PanelItem item) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
        View view = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // Click handler taking the clicked view; it captures this bind's item, so each later bind
        // installs a new handler for the row to run the new item's action.
        final class PanelClickAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            public final void onClick(View it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                item.getOnPressed().invoke();
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return kotlin.Unit.INSTANCE;
            }

            PanelClickAction() {
                super(1);
            }
        }
        // The handler goes on the whole row rather than on a child view, so a tap anywhere in the
        // row triggers the action.
        ShakeExtensionsKt.setOnSafeClickListener(view, new PanelClickAction());
        ImageView iconView = (ImageView) this.itemView.findViewById(R.id.shake_sdk_panel_button_image);
        TextView titleView = (TextView) this.itemView.findViewById(R.id.shake_sdk_panel_button_title);
        TextView prefixView = (TextView) this.itemView.findViewById(R.id.shake_sdk_panel_activity_number);
        // The prefix is set unconditionally, since the item's constructor guarantees it is
        // non-null.
        prefixView.setText(item.getPrefix());
        // A zero icon or title clears what a recycled view showed before.
        if (item.getIcon() != 0) {
            iconView.setImageResource(item.getIcon());
        } else {
            iconView.setImageDrawable(null);
        }
        if (item.getTitle() != 0) {
            titleView.setText(item.getTitle());
        } else {
            titleView.setText(null);
        }
    }
}
