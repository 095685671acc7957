/*
 * Binds a ChatMessageItem to a chat bubble row. The constructor looks up the card, message text,
 * time text, error text and error icon once. setComponent must run before bind, because bind and
 * the click listener read the item through getComponent. bind sets the click handling, colour,
 * text and time, and picks which of the time and error views show from the failed and sent flags.
 * It then reshapes the card's corners from the end-of-group flag.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.syvinor.shake.R;

public final class ChatBubbleViewHolder extends ComponentViewHolder {
    private final TextView errorText;
    private final ImageView errorIcon;
    private final MaterialCardView bubbleCard;
    private final TextView messageText;
    private final TextView timeText;
    public ChatMessageItem component;

    public ChatBubbleViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Each lookup is checked for null, so a layout missing any of these five ids fails here at
        // construction rather than later in bind.
        View findViewById = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_bg);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_bg)");
        this.bubbleCard = (MaterialCardView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_text);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_text)");
        this.messageText = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_time);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_time)");
        this.timeText = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_error);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_error)");
        this.errorText = (TextView) findViewById4;
        View findViewById5 = itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_error_icon);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_error_icon)");
        this.errorIcon = (ImageView) findViewById5;
    }

    public final ChatMessageItem getComponent() {
        ChatMessageItem chatMessageItem = this.component;
        if (chatMessageItem != null) {
            return chatMessageItem;
        }
        // Reading the component before setComponent has run throws
        // UninitializedPropertyAccessException.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    public final void setComponent(ChatMessageItem chatMessageItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chatMessageItem, "<set-?>");
        this.component = chatMessageItem;
    }

    @Override
    public void bind() {
        View itemView = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // Tapping a failed message hands its id back for a retry
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            // Taps on sent or pending messages do nothing; the id passed is read when the tap
            // happens, from the item held at that moment.
            if (getComponent().isFailed()) {
                getComponent().getOnPressed().invoke(getComponent().getMessageId());
            }
            return kotlin.Unit.INSTANCE;
        });
        // The bubble colour is used directly as the card background color int.
        this.bubbleCard.setCardBackgroundColor(getComponent().getBubbleColor());
        this.messageText.setText(getComponent().getText());
        // The time string is formatted even when the time view ends up hidden below.
        this.timeText.setText(DateUtils.formatDisplayDate(getComponent().getTime()));
        // failed is checked before sent, so a message that is both shows the error.
        if (getComponent().isFailed()) {
            // Failed: the time is replaced by the error text and icon.
            this.timeText.setVisibility(View.GONE);
            this.errorText.setVisibility(View.VISIBLE);
            this.errorIcon.setVisibility(View.VISIBLE);
        } else if (getComponent().isSent()) {
            // Sent and not failed: only the time shows.
            this.timeText.setVisibility(View.VISIBLE);
            this.errorText.setVisibility(View.GONE);
            this.errorIcon.setVisibility(View.GONE);
        } else {
            // Neither failed nor sent, such as a message still on its way: time, error text and
            // error icon are all hidden.
            this.timeText.setVisibility(View.GONE);
            this.errorText.setVisibility(View.GONE);
            this.errorIcon.setVisibility(View.GONE);
        }
        // getDimension returns the resource in pixels as a float, already scaled for the screen
        // density.
        float cornerRadius = this.itemView.getContext().getResources().getDimension(R.dimen.shake_sdk_chat_bubble_corner_radius);
        // The two shapes differ only in the top right corner: the corner radius at the end of a
        // group, 0 otherwise. The return keeps the second shape from overriding the first.
        if (getComponent().isEndOfGroup()) {
            // toBuilder keeps the card's other shape settings and overrides only the four corners;
            // with a radius of 16 px the end of a group gets top left 16, top right 16, bottom
            // right 0 and bottom left 16.
            bubbleCard.setShapeAppearanceModel(bubbleCard.getShapeAppearanceModel().toBuilder().setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius).setTopRightCorner(CornerFamily.ROUNDED, cornerRadius).setBottomRightCorner(CornerFamily.ROUNDED, 0.0f).setBottomLeftCorner(CornerFamily.ROUNDED, cornerRadius).build());
            return;
        }
        // Inside a group only the two left corners stay rounded, for example 16, 0, 0, 16 going
        // clockwise from top left.
        bubbleCard.setShapeAppearanceModel(bubbleCard.getShapeAppearanceModel().toBuilder().setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius).setTopRightCorner(CornerFamily.ROUNDED, 0.0f).setBottomRightCorner(CornerFamily.ROUNDED, 0.0f).setBottomLeftCorner(CornerFamily.ROUNDED, cornerRadius).build());
    }
}
