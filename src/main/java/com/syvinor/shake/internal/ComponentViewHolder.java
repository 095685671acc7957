/*
 * A RecyclerView holder over one row; bind takes no arguments, so subclasses read the row from
 * their own state.
 */
package com.syvinor.shake.internal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row of a component list; bind shows the row's current component.
 */
public abstract class ComponentViewHolder extends RecyclerView.ViewHolder {

    public ComponentViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind();
}
