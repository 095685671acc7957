/*
 * Plays a looping preview of a video entry inside a RecyclerView row and reports row taps and
 * remove taps by adapter position. The constructor does all the wiring once. Two small Lambda
 * subclasses adapt the click helper's Function1 to the nullable callbacks, the prepared listener
 * turns looping on, and a layout-change listener calls playVideo. bindAttachment only sets the
 * video path, so playback starts on the next layout pass and then keeps looping. Failures in
 * either step are swallowed and leave the preview blank or still.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.view.ScalingVideoView;

public final class FilesVideoViewHolder extends RecyclerView.ViewHolder {
    private final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onItemClick;
    private final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onRemoveClick;
    private final RelativeLayout removeButton;
    private final ScalingVideoView videoPreview;

    /**
     * Either callback may be null, and clicks then do nothing.
     */
    public FilesVideoViewHolder(View itemView, kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onItemClick, kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onRemoveClick) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.onItemClick = (kotlin.jvm.functions.Function1<Integer, kotlin.Unit>) onItemClick;
        this.onRemoveClick = (kotlin.jvm.functions.Function1<Integer, kotlin.Unit>) onRemoveClick;
        // The layout must contain both ids. A missing remove button makes the expression check
        // before its listener throw, and a missing preview fails when its listeners are set.
        this.removeButton = (RelativeLayout) itemView.findViewById(R.id.shake_sdk_remove_file);
        this.videoPreview = (ScalingVideoView) itemView.findViewById(R.id.shake_sdk_video_preview);
        // Extends Kotlin's Lambda with arity 1 and implements the raw Function1, so it can go
        // wherever a one-argument Kotlin function is expected; it reaches the callback through the
        // outer holder at click time.
        final class ItemClickAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            public final void onClick(View view) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "it");
                kotlin.jvm.functions.Function1 listener = FilesVideoViewHolder.this.onItemClick;
                if (listener != null) {
                    // The position is read at click time. It may be RecyclerView.NO_POSITION (-1)
                    // while the holder has no position, so the callback must check it.
                    listener.invoke(Integer.valueOf(FilesVideoViewHolder.this.getAdapterPosition()));
                }
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return kotlin.Unit.INSTANCE;
            }

            ItemClickAction() {
                // Passes the arity 1 to Lambda, matching the single View argument.
                super(1);
            }
        }
        ShakeExtensionsKt.setOnSafeClickListener(itemView, new ItemClickAction());
        RelativeLayout relativeLayout = this.removeButton;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(relativeLayout, "removeButton");
        // Same shape as ItemClickAction, but reads onRemoveClick, so a remove tap reports this
        // row's position to the remove callback.
        final class RemoveClickAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            public final void onClick(View view) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "it");
                kotlin.jvm.functions.Function1 listener = FilesVideoViewHolder.this.onRemoveClick;
                if (listener != null) {
                    // Integer.valueOf boxes the position because the raw Function1 takes an
                    // Object.
                    listener.invoke(Integer.valueOf(FilesVideoViewHolder.this.getAdapterPosition()));
                }
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return kotlin.Unit.INSTANCE;
            }

            RemoveClickAction() {
                super(1);
            }
        }
        ShakeExtensionsKt.setOnSafeClickListener(relativeLayout, new RemoveClickAction());
        // Loops the preview and restarts playback after every layout change, so a resized preview
        // keeps playing.
        this.videoPreview.setOnPreparedListener(player -> player.setLooping(true));
        // Fires on every layout of the preview, including the first, so a newly bound path starts
        // once the view has been laid out. This is the only place playVideo is called.
        this.videoPreview.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> playVideo());
    }

    public final void bindAttachment(Attachment attachment) {
        // A null attachment throws here before the preview is touched.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attachment, "attachment");
        // A path that cannot be set leaves the preview empty instead of failing the bind.
        try {
            this.videoPreview.setVideoPath(attachment.getEditingFile());
        } catch (Exception unused) {
        }
    }

    private final void playVideo() {
        try {
            // Start failures are swallowed for the same reason.
            this.videoPreview.start();
        } catch (Exception unused) {
        }
    }
}
