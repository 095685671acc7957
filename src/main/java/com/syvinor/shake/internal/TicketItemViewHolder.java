/*
 * Binds one TicketItem to a ticket row. The row's views and resources are looked up once, when the
 * holder is created. Each bind call sets the click callback, the texts and the unread dot, then
 * enqueues a Coil request for the screenshot. setComponent must be called before bind, because
 * getComponent throws while the component is still null. The request's listener switches the image
 * between a tinted, centered placeholder and an untinted, cropped picture.
 */
package com.syvinor.shake.internal;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.R;

import coil.Coil;
import coil.request.ImageRequest;
import coil.request.ImageResult;
import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a synced ticket row (TicketItem, view type 8): title, type, age, the screenshot from its
 * URL, and a dot while the ticket is unread. A tap opens the ticket.
 */
public final class TicketItemViewHolder extends ComponentViewHolder {

    /**
     * These initializers run after super(itemView) returns, so the inherited itemView is already
     * available to them.
     */
    private final TextView titleView = itemView.findViewById(R.id.shake_sdk_ticket_title);
    private final TextView subtitleView = itemView.findViewById(R.id.shake_sdk_ticket_subtitle);
    private final TextView timeView = itemView.findViewById(R.id.shake_sdk_ticket_time);
    private final ImageView screenshotView = itemView.findViewById(R.id.shake_sdk_ticket_screenshot);
    private final View unreadView = itemView.findViewById(R.id.shake_sdk_ticket_unread);
    private final int iconColor = ContextCompat.getColor(itemView.getContext(), R.color.shake_sdk_icon_color_tertiary);
    private final String nowText = itemView.getContext().getString(R.string.shake_sdk_interval_now);
    private final String noDescriptionText = itemView.getContext().getString(R.string.shake_sdk_home_no_description);
    public TicketItem component;

    public TicketItemViewHolder(View itemView) {
        super(itemView);
        // Clips the drawn image to the view's outline, so the screenshot stays within the shape
        // its background defines.
        screenshotView.setClipToOutline(true);
    }

    @Override
    public void bind() {
        // The listener reads the component when tapped, not when bound. It therefore invokes
        // onPressed of whatever item the holder has at that moment, with that item's ticket id.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, it -> {
            getComponent().getOnPressed().invoke(getComponent().getTicketId());
            return kotlin.Unit.INSTANCE;
        });
        // Only an empty title shows the no-description text; a title made only of spaces is not
        // empty and is shown as it is.
        titleView.setText(getComponent().getTitle().length() == 0 ? noDescriptionText : getComponent().getTitle());
        subtitleView.setText(getComponent().getSubtitle());
        // Only the exact string "Now" is replaced by the localized now text; any other time string
        // is shown unchanged.
        timeView.setText(Intrinsics.areEqual(getComponent().getTime(), "Now") ? nowText : getComponent().getTime());
        unreadView.setVisibility(getComponent().isRead() ? View.GONE : View.VISIBLE);

        // A ticket without a screenshot shows the tinted placeholder (the fallback).
        ImageRequest request = new ImageRequest.Builder(screenshotView.getContext())
                .data(getComponent().getScreenshot())
                .target(screenshotView)
                .placeholder(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                .error(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                .fallback(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                .listener(new ImageRequest.Listener() {
                    @Override
                    public void onStart(ImageRequest request) {
                        showPlaceholder();
                    }

                    // A cancelled request leaves the image, its scale type and its tint as they
                    // were.
                    @Override
                    public void onCancel(ImageRequest request) { }

                    @Override
                    public void onError(ImageRequest request, Throwable throwable) {
                        showPlaceholder();
                    }

                    @Override
                    public void onSuccess(ImageRequest request, ImageResult.Metadata metadata) {
                        // Removes the tint set by showPlaceholder and crops the picture to fill
                        // the view, undoing the placeholder look that a reused row may still
                        // carry.
                        screenshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        screenshotView.setImageTintList(null);
                    }
                })
                .build();
        Coil.imageLoader(screenshotView.getContext()).enqueue(request);
    }

    private void showPlaceholder() {
        screenshotView.setScaleType(ImageView.ScaleType.CENTER);
        screenshotView.setImageTintList(ColorStateList.valueOf(iconColor));
    }

    public void setComponent(TicketItem ticketItem) {
        this.component = ticketItem;
    }

    public TicketItem getComponent() {
        if (component == null) Intrinsics.throwUninitializedPropertyAccessException("component");
        return component;
    }
}
