/*
 * Builds a bottom-sheet message dialog where the image, title, message and button each appear only
 * when given a non-null value. The second constructor fills defaults from a bit mask and delegates
 * to the first. createView inflates the layout and colors the button from the current branding
 * color, if there is one. It also wires the button to run the optional callback and then dismiss.
 * onDismiss goes to BaseBottomSheet, and the other arguments stay in final fields that only
 * createView reads.
 */
package com.syvinor.shake.internal;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Branding;
import com.syvinor.shake.internal.view.LogoView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BottomSheetMessageDialog extends BaseBottomSheet {

    private final String title;
    private final String message;
    private final String buttonText;
    /**
     * May be null; the click handler checks for null before invoking it.
     */
    private final Function0<Unit> onButtonClick;
    private final Integer imageResId;
    private final boolean showLogo;
    /**
     * May be null, in which case no branding color is passed to ColorResolver.
     */
    private final BrandingRepository brandingRepository;

    public BottomSheetMessageDialog(
            String title,
            String message,
            String buttonText,
            Function0<Unit> onButtonClick,
            Function0<Unit> onDismiss,
            Integer imageResId,
            boolean showLogo,
            BrandingRepository brandingRepository
    ) {
        super(onDismiss);
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.onButtonClick = onButtonClick;
        this.imageResId = imageResId;
        this.showLogo = showLogo;
        this.brandingRepository = brandingRepository;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public BottomSheetMessageDialog(
            String title,
            String message,
            String buttonText,
            Function0<Unit> onButtonClick,
            Function0<Unit> onDismiss,
            Integer imageResId,
            boolean showLogo,
            BrandingRepository brandingRepository,
            int defaultsMask,
            DefaultConstructorMarker marker
    ) {
        // Bits 1 and 2 are never tested, so title and message always pass through. For example,
        // mask 0x24 gives a null buttonText and a null imageResId, keeps every other argument, and
        // still uses the given repository because bit 0x80 is clear.
        this(title, message,
                (defaultsMask & 4) != 0 ? null : buttonText,
                (defaultsMask & 8) != 0 ? null : onButtonClick,
                (defaultsMask & 0x10) != 0 ? null : onDismiss,
                (defaultsMask & 0x20) != 0 ? null : imageResId,
                (defaultsMask & 0x40) != 0 ? false : showLogo,
                (defaultsMask & 0x80) != 0 ? AppServices.getBrandingRepository() : brandingRepository);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater) {
        // With a null root, the layout's own root layout params are not applied here;
        // BaseBottomSheet is responsible for placing the returned view.
        View view = inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog_message, null);

        // Stays null if there is no repository or no current branding, so resolveColor gets no
        // color string in that case.
        String color = null;
        if (brandingRepository != null) {
            Branding currentBranding = brandingRepository.getBranding();
            if (currentBranding != null) {
                color = currentBranding.getColor();
            }
        }
        // Mask 4 leaves the third argument at its default value.
        int backgroundColor = ColorResolver.resolveColor(
                ColorResolver.INSTANCE,
                view.getContext(),
                color,
                0,
                4,
                null
        );

        ImageView imageView = view.findViewById(R.id.shake_sdk_dialog_image);
        // Two separate checks rather than if/else: a null id hides the view, and a non-null id
        // sets the image while leaving visibility as the layout defines it.
        if (imageResId == null) {
            imageView.setVisibility(View.GONE);
        }
        if (imageResId != null) {
            imageView.setImageResource(imageResId);
        }

        TextView titleView = view.findViewById(R.id.shake_sdk_dialog_title);
        if (title == null) {
            titleView.setVisibility(View.GONE);
        }
        if (title != null) {
            titleView.setText(title);
        }

        TextView messageView = view.findViewById(R.id.shake_sdk_dialog_message);
        if (message == null) {
            messageView.setVisibility(View.GONE);
        }
        if (message != null) {
            messageView.setText(message);
        }

        MaterialButton button = view.findViewById(R.id.shake_sdk_dialog_button);
        // A hidden button still gets the background color and click listener below, so those calls
        // are harmless when buttonText is null.
        if (buttonText == null) {
            button.setVisibility(View.GONE);
        }
        if (buttonText != null) {
            button.setText(buttonText);
        }
        button.setBackgroundColor(backgroundColor);
        // The click runs the optional callback first and then dismisses the sheet, so the sheet
        // closes even when no callback was given.
        ShakeExtensionsKt.setOnSafeClickListener(button, clickedView -> {
            if (onButtonClick != null) onButtonClick.invoke();

            this.dismiss();

            return Unit.INSTANCE;
        });

        LogoView logoView = view.findViewById(R.id.shake_sdk_dialog_logo);
        // The logo is hidden only when showLogo is false; otherwise it keeps the visibility set in
        // the layout.
        if (!showLogo) {
            logoView.setVisibility(View.GONE);
        }

        return view;
    }
}
