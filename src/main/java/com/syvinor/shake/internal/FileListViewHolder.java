/*
 * Shows a horizontal strip of file items and forwards each press callback from the bound
 * FileListItem to its FilesAdapter. setComponent must run before bind or setFileItems, because
 * both read the component without a null check. setFileItems writes the new list back onto the
 * component before submitting it to the adapter. It also scrolls to the end whenever the list has
 * grown.
 */
package com.syvinor.shake.internal;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.helpers.SpeedyLinearLayoutManager;

import java.util.List;

/**
 * Holder for a horizontal, non-nested-scrolling list of file items whose listeners and contents
 * come from the bound FileListItem.
 */
public final class FileListViewHolder extends ComponentViewHolder {

    private final RecyclerView fileList;
    private final SpeedyLinearLayoutManager layoutManager;

    public FileListItem component;
    private final FilesAdapter adapter;

    public FileListViewHolder(View view) {
        super(view);
        fileList = view.findViewById(R.id.shake_sdk_recycler_files);
        layoutManager = new SpeedyLinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new FilesAdapter();

        fileList.setLayoutManager(layoutManager);
        // Keeps this inner list from taking part in its parent's nested scrolling.
        fileList.setNestedScrollingEnabled(false);
        fileList.setAdapter(adapter);
    }

    public void setComponent(FileListItem item) {
        component = item;
    }

    public FileListItem getComponent() {
        return component;
    }

    @Override
    public void bind() {
        adapter.setButtonClickListener(getComponent().getOnAttachPressed());
        adapter.setRemoveListener(getComponent().getOnRemovePressed());
        adapter.setImageListener(getComponent().getOnImagePressed());
        adapter.setVideoListener(getComponent().getOnVideoPressed());
        adapter.setOtherListener(getComponent().getOnOtherPressed());

        setFileItems(getComponent().getItems());
    }

    @SuppressWarnings("unchecked")
    public void setFileItems(List<? extends IdentifiedItem> fileItems) {
        getComponent().setItems(fileItems);

        boolean scrollToRight = false;
        // Compares the old adapter count with the new list before submitting. For example, 3 shown
        // and 4 submitted scrolls, while an equal or smaller list, such as after a removal, keeps
        // the current position.
        if (adapter.getItemCount() < fileItems.size()) {
            scrollToRight = true;
        }

        adapter.submitList((List<IdentifiedItem>) fileItems);

        if (scrollToRight) {
            // Targets the adapter's item count read after submission, which is the end of the
            // strip.
            fileList.smoothScrollToPosition(adapter.getItemCount());
        }
    }

}
