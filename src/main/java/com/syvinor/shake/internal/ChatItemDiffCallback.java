package com.syvinor.shake.internal;

public final class ChatItemDiffCallback extends androidx.recyclerview.widget.h_2.d_2<IdentifiedItem> {
    @Override
    public boolean areContentsTheSame(IdentifiedItem oldItem, IdentifiedItem newItem) {
        l.z.d.l_2.e(oldItem, "oldItem");
        l.z.d.l_2.e(newItem, "newItem");
        // Attachments are compared only when both items are the same Files type. Any other pair,
        // including mixed types, counts as having the same contents.
        if (!(oldItem instanceof FilesImageItem) || !(newItem instanceof FilesImageItem)) {
            if (!(oldItem instanceof FilesVideoItem) || !(newItem instanceof FilesVideoItem)) {
                if (!(oldItem instanceof FilesOtherItem) || !(newItem instanceof FilesOtherItem)) {
                    return true;
                }
                return l.z.d.l_2.a(((FilesOtherItem) oldItem).getAttachment(), ((FilesOtherItem) newItem).getAttachment());
            }
            return l.z.d.l_2.a(((FilesVideoItem) oldItem).getAttachment(), ((FilesVideoItem) newItem).getAttachment());
        }
        return l.z.d.l_2.a(((FilesImageItem) oldItem).getAttachment(), ((FilesImageItem) newItem).getAttachment());
    }

    @Override
    public boolean areItemsTheSame(IdentifiedItem oldItem, IdentifiedItem newItem) {
        l.z.d.l_2.e(oldItem, "oldItem");
        l.z.d.l_2.e(newItem, "newItem");
        // Identity is the id alone, so two items with equal ids are treated as the same item even
        // across types.
        return l.z.d.l_2.a(oldItem.getId(), newItem.getId());
    }

    @Override
    public Object getChangePayload(IdentifiedItem oldItem, IdentifiedItem newItem) {
        l.z.d.l_2.e(oldItem, "oldItem");
        l.z.d.l_2.e(newItem, "newItem");
        // For matching Files pairs the new attachment becomes the payload. Other pairs fall back
        // to the superclass.
        if ((oldItem instanceof FilesImageItem) && (newItem instanceof FilesImageItem)) {
            return ((FilesImageItem) newItem).getAttachment();
        }
        if ((oldItem instanceof FilesVideoItem) && (newItem instanceof FilesVideoItem)) {
            return ((FilesVideoItem) newItem).getAttachment();
        }
        if (!(oldItem instanceof FilesOtherItem) || !(newItem instanceof FilesOtherItem)) {
            return super.getChangePayload(oldItem, newItem);
        }
        return ((FilesOtherItem) newItem).getAttachment();
    }
}
