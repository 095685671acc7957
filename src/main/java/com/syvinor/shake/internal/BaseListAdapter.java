/*
 * Base class for RecyclerView adapters of BaseListItem rows: ListItemDiffCallback works out list
 * changes, and each item supplies its view type.
 */
package com.syvinor.shake.internal;

import androidx.recyclerview.widget.ListAdapter;

public abstract class BaseListAdapter extends ListAdapter<BaseListItem, ComponentViewHolder> {

    /**
     * Every subclass shares this diff callback, so submitList updates rows according to the
     * equality rules in ListItemDiffCallback.
     */
    public BaseListAdapter() {
        super(new ListItemDiffCallback());
    }

    @Override
    public int getItemViewType(int position) {
        // The row's view type comes from the item itself, so onCreateViewHolder in a subclass must
        // handle every value that getViewType can return.
        BaseListItem listItem = getItem(position);
        return listItem.getViewType();
    }
}
