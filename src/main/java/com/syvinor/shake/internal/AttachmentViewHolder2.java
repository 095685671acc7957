package com.syvinor.shake.internal;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;

public final class AttachmentViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    private final RelativeLayout removeButton = this.itemView.findViewById(R.id.shake_sdk_remove_file);
    private final TextView fileNameText = this.itemView.findViewById(R.id.shake_sdk_attachment_file_name);
    private final TextView fileExtText = this.itemView.findViewById(R.id.shake_sdk_attachment_file_ext);
    private final l.z.c.l_2<Integer, l.s> onItemClick;
    private final l.z.c.l_2<Integer, l.s> onRemoveClick;

    /**
     * Sets text only. Click callbacks receive the adapter position, not the attachment, so
     * listeners must resolve the item themselves.
     */
    public final void bind(Attachment attachment) {
        fileNameText.setText(attachment.getFileName());
        fileExtText.setText(attachment.getFileExt());
    }

    public AttachmentViewHolder2(View itemView, l.z.c.l_2<? super Integer, l.s> onItemClick, l.z.c.l_2<? super Integer, l.s> onRemoveClick) {
        super(itemView);

        // Narrowing the wildcard lets the listener be invoked with an Integer position.
        this.onItemClick = (l.z.c.l_2<Integer, l.s>) onItemClick;
        this.onRemoveClick = (l.z.c.l_2<Integer, l.s>) onRemoveClick;

        // Listeners are attached once per holder, so rebinding does not stack handlers. A null
        // callback makes a click do nothing.
        ShakeExtensionsKt.setOnSafeClickListener(this.itemView, new l.z.c.l_2<View, l.s>() {
            @Override
            public l.s invoke(View it) {
                l.z.c.l_2<Integer, l.s> listener = AttachmentViewHolder2.this.onItemClick;
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed, so listeners must allow for -1.
                    listener.invoke(AttachmentViewHolder2.this.getAdapterPosition());
                }
                return l.s.a;
            }
        });

        ShakeExtensionsKt.setOnSafeClickListener(this.removeButton, new l.z.c.l_2<View, l.s>() {
            @Override
            public l.s invoke(View it) {
                l.z.c.l_2<Integer, l.s> listener = AttachmentViewHolder2.this.onRemoveClick;
                if (listener != null) {
                    listener.invoke(AttachmentViewHolder2.this.getAdapterPosition());
                }
                return l.s.a;
            }
        });
    }

}
