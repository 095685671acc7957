package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

public final class PanelItemViewHolder extends RecyclerView.ViewHolder {
    public PanelItemViewHolder(View itemView) {
        super(itemView);
        l.z.d.l_2.e(itemView, "itemView");
    }

    public final void bind(PanelItem item) {
        l.z.d.l_2.e(item, "item");
        View view = this.itemView;
        l.z.d.l_2.d(view, "itemView");
        final class PanelClickAction extends l.z.d.m_2 implements l.z.c.l_2 {
            public final void onClick(View it) {
                l.z.d.l_2.e(it, "it");
                item.getOnPressed().invoke();
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return l.s.a;
            }

            PanelClickAction() {
                super(1);
            }
        }
        // The listener is replaced on each bind, so a recycled view invokes only the latest item's
        // callback.
        ShakeExtensionsKt.setOnSafeClickListener(view, new PanelClickAction());
        ImageView iconView = (ImageView) this.itemView.findViewById(R.id.shake_sdk_panel_button_image);
        TextView titleView = (TextView) this.itemView.findViewById(R.id.shake_sdk_panel_button_title);
        TextView prefixView = (TextView) this.itemView.findViewById(R.id.shake_sdk_panel_activity_number);
        prefixView.setText(item.getPrefix());
        // A zero icon or title is skipped, leaving whatever the recycled view already shows.
        if (item.getIcon() != 0) {
            iconView.setImageResource(item.getIcon());
        }
        if (item.getTitle() != 0) {
            titleView.setText(item.getTitle());
        }
    }
}
