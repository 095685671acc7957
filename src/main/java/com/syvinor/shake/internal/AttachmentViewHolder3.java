package com.syvinor.shake.internal;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.view.ScalingVideoView;

public final class AttachmentViewHolder3 extends RecyclerView.ViewHolder {
    private final l.z.c.l_2<Integer, l.s> onItemClick;
    private final l.z.c.l_2<Integer, l.s> onRemoveClick;
    private final RelativeLayout removeButton;
    private final ScalingVideoView videoPreview;

    /**
     * Either callback may be null, and clicks then do nothing.
     */
    public AttachmentViewHolder3(View itemView, l.z.c.l_2<? super Integer, l.s> onItemClick, l.z.c.l_2<? super Integer, l.s> onRemoveClick) {
        super(itemView);
        l.z.d.l_2.e(itemView, "itemView");
        this.onItemClick = (l.z.c.l_2<Integer, l.s>) onItemClick;
        this.onRemoveClick = (l.z.c.l_2<Integer, l.s>) onRemoveClick;
        this.removeButton = (RelativeLayout) itemView.findViewById(R.id.shake_sdk_remove_file);
        this.videoPreview = (ScalingVideoView) itemView.findViewById(R.id.shake_sdk_video_preview);
        final class ItemClickAction extends l.z.d.m_2 implements l.z.c.l_2 {
            public final void onClick(View view) {
                l.z.d.l_2.e(view, "it");
                l.z.c.l_2 listener = AttachmentViewHolder3.this.onItemClick;
                if (listener != null) {
                    // The position is read at click time. It may be RecyclerView.NO_POSITION (-1)
                    // while the holder has no position, so the callback must check it.
                    listener.invoke(Integer.valueOf(AttachmentViewHolder3.this.getAdapterPosition()));
                }
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return l.s.a;
            }

            ItemClickAction() {
                super(1);
            }
        }
        ShakeExtensionsKt.setOnSafeClickListener(itemView, new ItemClickAction());
        RelativeLayout relativeLayout = this.removeButton;
        l.z.d.l_2.d(relativeLayout, "removeButton");
        final class RemoveClickAction extends l.z.d.m_2 implements l.z.c.l_2 {
            public final void onClick(View view) {
                l.z.d.l_2.e(view, "it");
                l.z.c.l_2 listener = AttachmentViewHolder3.this.onRemoveClick;
                if (listener != null) {
                    listener.invoke(Integer.valueOf(AttachmentViewHolder3.this.getAdapterPosition()));
                }
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return l.s.a;
            }

            RemoveClickAction() {
                super(1);
            }
        }
        ShakeExtensionsKt.setOnSafeClickListener(relativeLayout, new RemoveClickAction());
        // Loops the preview and restarts playback after every layout change, so a resized preview
        // keeps playing.
        this.videoPreview.setOnPreparedListener(player -> player.setLooping(true));
        this.videoPreview.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> playVideo());
    }

    public final void bindAttachment(Attachment attachment) {
        l.z.d.l_2.e(attachment, "attachment");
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
