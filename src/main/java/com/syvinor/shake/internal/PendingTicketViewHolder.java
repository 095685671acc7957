/*
 * Shows one pending ticket in a list. bind reads the PendingTicketItem set through setComponent,
 * fills the title, subtitle and time texts, then loads the screenshot into the image view with
 * Coil. The request listener switches between two looks. While loading or after an error it shows
 * a tinted, centred placeholder; on success it shows an untinted, cropped screenshot.
 */
package com.syvinor.shake.internal;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.R;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.request.ImageResult;
import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a ticket row. Labels and the icon colour are resolved once per holder in the field
 * initialisers, which run after super() has set itemView.
 */
public final class PendingTicketViewHolder extends ComponentViewHolder {

    private final TextView titleView = itemView.findViewById(R.id.shake_sdk_ticket_title);
    private final TextView subtitleView = itemView.findViewById(R.id.shake_sdk_ticket_subtitle);
    private final TextView timeView = itemView.findViewById(R.id.shake_sdk_ticket_time);
    private final ImageView screenshotView = itemView.findViewById(R.id.shake_sdk_ticket_screenshot);
    /**
     * The colour is read once here and reused by both the start and error callbacks.
     */
    private final int iconColor = ContextCompat.getColor(itemView.getContext(), R.color.shake_sdk_icon_color_tertiary);
    private final String nowText = itemView.getContext().getString(R.string.shake_sdk_interval_now);
    private final String pendingUploadText = itemView.getContext().getString(R.string.shake_sdk_home_pending_upload);
    private final String noDescriptionText = itemView.getContext().getString(R.string.shake_sdk_home_no_description);
    /**
     * Public and unset until setComponent; bind reads it through getComponent.
     */
    public PendingTicketItem component;

    public PendingTicketViewHolder(View itemView) {
        super(itemView);
    }

    {
        // Set once per holder so the screenshot is clipped to the view's outline on every bind.
        screenshotView.setClipToOutline(true);
    }

    /**
     * getComponent runs for every read, so a missing component throws on the first line of bind,
     * before any view changes.
     */
    @Override
    public void bind() {
        // An empty title shows the localised no-description text instead of a blank line.
        titleView.setText(getComponent().getTitle().length() == 0
                ? noDescriptionText : getComponent().getTitle());
        // The subtitle never varies with the ticket; every row reads as pending upload.
        subtitleView.setText(pendingUploadText);
        // Only the exact string "Now" is swapped for the localised word. Any other time is shown
        // as given.
        timeView.setText(Intrinsics.areEqual(getComponent().getTime(), "Now") ? nowText : getComponent().getTime());

        // The bitmap is loaded from the component's screenshot path and handed to Coil as request
        // data.
        Bitmap screenshotBitmap = FileUtils.loadBitmap(getComponent().getScreenshot());

        // The loader is Coil's shared instance for this context, not one per holder.
        ImageLoader loader = Coil.imageLoader(screenshotView.getContext());
        // If the bitmap is null, Coil shows the fallback drawable; since placeholder, error and
        // fallback are the same icon, every failure path looks alike.
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(screenshotView.getContext())
                .data(screenshotBitmap)
                .target(screenshotView)
                .placeholder(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                .error(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                .fallback(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                .listener(new ImageRequest.Listener() {
                    // Start and error look the same: the placeholder is centred and tinted with
                    // the tertiary icon colour.
                    @Override
                    public void onStart(ImageRequest request) {
                        // CENTER draws the placeholder icon at its own size instead of stretching
                        // it. The tint is set again on every start because an earlier success on
                        // this recycled view cleared it.
                        screenshotView.setScaleType(ImageView.ScaleType.CENTER);
                        screenshotView.setImageTintList(ColorStateList.valueOf(iconColor));
                    }

                    // Cancel keeps whatever scale type and tint were last applied.
                    @Override
                    public void onCancel(ImageRequest request) { }

                    @Override
                    public void onError(ImageRequest request, Throwable throwable) {
                        screenshotView.setScaleType(ImageView.ScaleType.CENTER);
                        screenshotView.setImageTintList(ColorStateList.valueOf(iconColor));
                    }

                    // The tint is cleared here so the colour set in onStart does not also tint the
                    // loaded screenshot.
                    @Override
                    public void onSuccess(ImageRequest request, ImageResult.Metadata metadata) {
                        // CENTER_CROP fills the view and crops the overflow, keeping the
                        // screenshot's aspect ratio.
                        screenshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        screenshotView.setImageTintList(null);
                    }
                });

        // The built request keeps the listener, which captures this holder's screenshotView and
        // iconColor.
        ImageRequest request = requestBuilder.build();
        // Each bind enqueues a fresh request for the same view, so a recycled holder starts a new
        // load.
        loader.enqueue(request);
    }

    /**
     * Only stores the item; the views change on the next bind.
     */
    public void setComponent(PendingTicketItem timeHeaderItem) {
        this.component = timeHeaderItem;
    }

    public PendingTicketItem getComponent() {
        // Calling bind before setComponent throws UninitializedPropertyAccessException.
        if(component == null)  Intrinsics.throwUninitializedPropertyAccessException("component");
        return component;
    }
}
