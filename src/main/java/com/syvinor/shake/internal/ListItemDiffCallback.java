/*
 * Tells DiffUtil how to match and compare BaseListItem rows between two versions of a list.
 */
package com.syvinor.shake.internal;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Rows with the same id and view type are the same row. Lists are rebuilt from new items on every
 * change, so a row's contents count as changed unless it is the very same item; a changed own chat
 * message is passed on as the payload, so its bubble is rebound in place.
 */
public final class ListItemDiffCallback extends DiffUtil.ItemCallback<BaseListItem> {

    @Override
    public boolean areItemsTheSame(BaseListItem oldItem, BaseListItem newItem) {
        // An id used under two view types gives two distinct rows; for example, id 5 as a heading
        // and id 5 as a message are never matched.
        return oldItem.getId() == newItem.getId() && oldItem.getViewType() == newItem.getViewType();
    }

    @Override
    public boolean areContentsTheSame(BaseListItem oldItem, BaseListItem newItem) {
        // Relies on each item's equals, so a class that overrides it can count two different
        // instances as unchanged.
        return oldItem.equals(newItem);
    }

    @Override
    public Object getChangePayload(BaseListItem oldItem, BaseListItem newItem) {
        if (oldItem instanceof ChatMessageItem && newItem instanceof ChatMessageItem) {
            return newItem;
        }
        // For every other pair the default payload is null, which makes RecyclerView rebind the
        // whole row.
        return super.getChangePayload(oldItem, newItem);
    }
}
