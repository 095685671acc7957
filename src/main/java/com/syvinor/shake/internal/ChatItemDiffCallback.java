/*
 * Tells RecyclerView's DiffUtil how to match list entries by id and, for the three file item
 * types, whether their attachment changed and what payload to hand to a partial rebind.
 */
package com.syvinor.shake.internal;

public final class ChatItemDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback<IdentifiedItem> {
    @Override
    public boolean areContentsTheSame(IdentifiedItem oldItem, IdentifiedItem newItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Attachments are compared only when both items are the same file type; every other pair,
        // including an image and a video with the same id, counts as unchanged.
        if (!(oldItem instanceof FilesImageItem) || !(newItem instanceof FilesImageItem)) {
            if (!(oldItem instanceof FilesVideoItem) || !(newItem instanceof FilesVideoItem)) {
                if (!(oldItem instanceof FilesOtherItem) || !(newItem instanceof FilesOtherItem)) {
                    return true;
                }
                return kotlin.jvm.internal.Intrinsics.areEqual(((FilesOtherItem) oldItem).getAttachment(), ((FilesOtherItem) newItem).getAttachment());
            }
            return kotlin.jvm.internal.Intrinsics.areEqual(((FilesVideoItem) oldItem).getAttachment(), ((FilesVideoItem) newItem).getAttachment());
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(((FilesImageItem) oldItem).getAttachment(), ((FilesImageItem) newItem).getAttachment());
    }

    @Override
    public boolean areItemsTheSame(IdentifiedItem oldItem, IdentifiedItem newItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Intrinsics.areEqual is null-safe, so two items whose ids are both null still match.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem.getId(), newItem.getId());
    }

    @Override
    public Object getChangePayload(IdentifiedItem oldItem, IdentifiedItem newItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newItem, "newItem");
        // The payload is the new item's attachment, which DiffUtil passes on to the adapter's
        // partial rebind.
        if ((oldItem instanceof FilesImageItem) && (newItem instanceof FilesImageItem)) {
            return ((FilesImageItem) newItem).getAttachment();
        }
        if ((oldItem instanceof FilesVideoItem) && (newItem instanceof FilesVideoItem)) {
            return ((FilesVideoItem) newItem).getAttachment();
        }
        if (!(oldItem instanceof FilesOtherItem) || !(newItem instanceof FilesOtherItem)) {
            // Other pairs get the default ItemCallback payload, which is null and so asks for a
            // full rebind.
            return super.getChangePayload(oldItem, newItem);
        }
        return ((FilesOtherItem) newItem).getAttachment();
    }
}
