/*
 * Binds a ChatBubbleComponent into a recipient chat bubble: message text, formatted time and card
 * corner shape. setComponent must run before bind, since getComponent throws when no component is
 * set. The three child views are looked up once in the constructor and reused on each bind.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.syvinor.shake.R;

import kotlin.jvm.internal.Intrinsics;

public final class ChatBubbleRecipientViewHolder extends ComponentViewHolder {

    private final MaterialCardView bubbleCard;
    private final TextView messageText;
    private final TextView timeText;
    public ChatBubbleComponent component;

    public ChatBubbleRecipientViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.shake_sdk_chat_bubble_recipient_bg);
        bubbleCard = (MaterialCardView) findViewById;
        View findViewById2 = view.findViewById(R.id.shake_sdk_chat_bubble_recipient_text);
        messageText = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.shake_sdk_chat_bubble_recipient_time);
        timeText = (TextView) findViewById3;
    }

    public final void setComponent(ChatBubbleComponent chatBubbleComponent) {
        component = chatBubbleComponent;
    }

    /**
     * Throws UninitializedPropertyAccessException naming component when unset; the trailing throw
     * null only satisfies the compiler.
     */
    public final ChatBubbleComponent getComponent() {
        ChatBubbleComponent chatBubbleComponent = component;
        if (chatBubbleComponent != null) {
            return chatBubbleComponent;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    @Override
    public void bind() {
        messageText.setText(getComponent().getText());
        timeText.setText(DateUtils.formatDisplayDate(getComponent().getTime()));

        if (getComponent().isTimeVisible()) {
            timeText.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the time from layout, so the bubble keeps no space for it, unlike
            // INVISIBLE.
            timeText.setVisibility(View.GONE);
        }

        // getDimension returns pixels, so the radius follows screen density; it is read again on
        // every bind.
        float radius = itemView.getContext()
                .getResources()
                .getDimension(R.dimen.shake_sdk_chat_bubble_corner_radius);

        // Bottom-left is square in both branches; the flag only decides whether top-left is
        // rounded. Every corner is set explicitly, so a recycled holder never keeps the shape of a
        // previous component.
        if (getComponent().isCornerRounded()) {
            bubbleCard.setShapeAppearanceModel(
                bubbleCard.getShapeAppearanceModel()
                    .toBuilder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 0.0F)
                    .build()
            );
        } else {
            bubbleCard.setShapeAppearanceModel(
                bubbleCard.getShapeAppearanceModel()
                    .toBuilder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, 0.0F)
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 0.0F)
                    .build()
            );
        }
    }

}
