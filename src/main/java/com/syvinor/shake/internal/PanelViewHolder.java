/*
 * Binds an ItemsRow to a vertically laid out RecyclerView of buttons. Each bind creates a new
 * ButtonPanelAdapter filled with the row's items and attaches it with the single layout manager
 * made in the constructor. setComponent must come first, because bind reads the component without
 * a check.
 */
package com.syvinor.shake.internal;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

public final class PanelViewHolder extends ComponentViewHolder {


    public ItemsRow component;
    private final LinearLayoutManager layoutManager;

    public PanelViewHolder(View view) {
        super(view);
        // A LinearLayoutManager with only a context lays items out vertically, and this one is
        // attached again to the same panel on every bind.
        layoutManager = new LinearLayoutManager(view.getContext());

    }

    public void setComponent(ItemsRow item) {
        this.component = item;
    }

    public ItemsRow getComponent() {
        return this.component;
    }


    @Override
    public void bind() {
        ButtonPanelAdapter adapter = new ButtonPanelAdapter();
        adapter.setItems(getComponent().getItems());


        RecyclerView panel = itemView.findViewById(R.id.shake_sdk_recycler_panel);
        panel.setLayoutManager(layoutManager);
        panel.setAdapter(adapter);

        panel.setNestedScrollingEnabled(false);
        panel.setClipToOutline(true);
    }

}
