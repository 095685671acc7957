/*
 * Shows a non-media entry as its name and extension text, with two click paths: a tap on the row
 * and a tap on its remove button each report the adapter position to a callback. Views and
 * listeners are set up once when the holder is made, and bind only refreshes the two labels, so a
 * recycled holder shows the new entry without rewiring.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;

public final class FilesOtherViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    private final RelativeLayout removeButton = this.itemView.findViewById(R.id.shake_sdk_remove_file);
    /**
     * These field initializers run after super(itemView) and before the constructor body, so
     * itemView is already set when the lookups run, and removeButton exists by the time its
     * listener is attached below.
     */
    private final TextView fileNameText = this.itemView.findViewById(R.id.shake_sdk_attachment_file_name);
    private final TextView fileExtText = this.itemView.findViewById(R.id.shake_sdk_attachment_file_ext);
    /**
     * Set once in the constructor and read inside each click, so the callbacks cannot change after
     * construction.
     */
    private final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onItemClick;
    private final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onRemoveClick;

    /**
     * Sets text only. Click callbacks receive the adapter position, not the attachment, so
     * listeners must resolve the item themselves.
     */
    public final void bind(Attachment attachment) {
        // Both labels are overwritten on every bind, so a recycled holder never keeps the previous
        // entry's text.
        fileNameText.setText(attachment.getFileName());
        fileExtText.setText(attachment.getFileExt());
    }

    public FilesOtherViewHolder(View itemView, kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onItemClick, kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onRemoveClick) {
        super(itemView);

        // Narrowing the wildcard lets the listener be invoked with an Integer position.
        this.onItemClick = (kotlin.jvm.functions.Function1<Integer, kotlin.Unit>) onItemClick;
        this.onRemoveClick = (kotlin.jvm.functions.Function1<Integer, kotlin.Unit>) onRemoveClick;

        // Listeners are attached once per holder, so rebinding does not stack handlers. A null
        // callback makes a click do nothing.
        ShakeExtensionsKt.setOnSafeClickListener(this.itemView, new kotlin.jvm.functions.Function1<View, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(View it) {
                kotlin.jvm.functions.Function1<Integer, kotlin.Unit> listener = FilesOtherViewHolder.this.onItemClick;
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed, so listeners must allow for -1.
                    listener.invoke(FilesOtherViewHolder.this.getAdapterPosition());
                }
                return kotlin.Unit.INSTANCE;
            }
        });

        // Reads onRemoveClick and the position at click time, the same way the row tap does, so
        // the callback gets the index the adapter holds at that moment.
        ShakeExtensionsKt.setOnSafeClickListener(this.removeButton, new kotlin.jvm.functions.Function1<View, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(View it) {
                kotlin.jvm.functions.Function1<Integer, kotlin.Unit> listener = FilesOtherViewHolder.this.onRemoveClick;
                if (listener != null) {
                    // The index is boxed to Integer for the narrowed Function1 and passed without
                    // a range check.
                    listener.invoke(FilesOtherViewHolder.this.getAdapterPosition());
                }
                return kotlin.Unit.INSTANCE;
            }
        });
    }

}
