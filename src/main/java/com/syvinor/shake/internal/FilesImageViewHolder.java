/*
 * Shows one image entry in a RecyclerView row. The constructor runs once per holder: it looks up
 * the remove button and the preview, wires two click paths that report the holder's adapter
 * position to the given callbacks, and fixes the preview's scaling. bind then loads the entry's
 * bitmap into the preview each time the holder is reused. Clicks and content are wired separately,
 * so a rebind never adds listeners.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.internal.domain.models.Attachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FilesImageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both views are looked up once in the constructor. The layout must contain both ids, because
     * the preview is used below with no null check.
     */
    private final RelativeLayout removeButton;
    private final ImageView imagePreview;
    private final Function1<Integer, Unit> onItemClick;
    private final Function1<Integer, Unit> onRemoveClick;

    public FilesImageViewHolder(View view, Function1<? super Integer, Unit> onItemClick, Function1<? super Integer, Unit> onRemoveClick) {
        super(view);

        // Narrowing the wildcard lets the stored callbacks be invoked with a plain Integer; either
        // callback may be null and is then skipped on click.
        this.onItemClick = (Function1<Integer, Unit>) onItemClick;
        this.onRemoveClick = (Function1<Integer, Unit>) onRemoveClick;

        removeButton = view.findViewById(com.syvinor.shake.R.id.shake_sdk_remove_file);
        imagePreview = view.findViewById(com.syvinor.shake.R.id.shake_sdk_image_preview);

        // Set click listener for single item.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Function1<Integer, Unit> l = FilesImageViewHolder.this.onItemClick;
                if (l != null) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or a layout is pending, and that value is passed on unchecked.
                    l.invoke(getAdapterPosition());
                }
                return Unit.INSTANCE;
            }
        });


        // Set click listener for remove button.
        ShakeExtensionsKt.setOnSafeClickListener(removeButton, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Function1<Integer, Unit> l = FilesImageViewHolder.this.onRemoveClick;
                if (l != null) {
                    // The position is read at click time, not at bind time, so after rows above
                    // are removed the callback still gets the row's current index.
                    l.invoke(getAdapterPosition());
                }
                return Unit.INSTANCE;
            }
        });

        // Set preview scale type.
        imagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With adjustViewBounds, the ImageView sizes its bounds to keep the bitmap's aspect ratio,
        // and FIT_CENTER scales the whole image inside them without cropping.
        imagePreview.setAdjustViewBounds(true);
    }

    /**
     * The Attachment is not kept; the click paths rely only on the adapter position.
     */
    public final void bind(Attachment attachment) {
        // Decodes the editing file's bitmap on the calling thread on every bind, so a rebind
        // reloads it from disk.
        imagePreview.setImageBitmap(FileUtils.loadBitmap(attachment.getEditingFile()));
    }

}
