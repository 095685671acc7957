/*
 * List item holding a text resource, an icon resource, a click callback, an id and a view type,
 * all fixed at construction; LogoViewHolder in this document reads the icon, text and callback
 * when it binds.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ButtonItem extends BaseListItem {

    private final int iconRes;
    private final int textRes;
    private final Function0<Unit> onPressed;

    private final int viewType;

    /**
     * The second argument is stored as the icon resource, while getTextRes returns the first; the
     * id goes to BaseListItem.
     */
    public ButtonItem(
            int textRes,
            int imageRes,
            Function0<Unit> onPressed,
            int id,
            int viewType
    ) {
        super(id);
        this.iconRes = imageRes;
        this.textRes = textRes;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    public ButtonItem(
            int textRes,
            int imageRes,
            Function0 onPressed,
            int id,
            int viewType,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Kotlin default-argument constructor: bit 8 (fourth parameter) gives id -1, and bit 16
        // (fifth) gives viewType 3. For example, mask 24 applies both defaults.
        this(textRes, imageRes, onPressed,
            (mask & 8) != 0 ? -1 : id,
            (mask & 16) != 0 ? 3 : viewType
        );
    }

    /**
     * Returns the value given at construction, which is 3 when the defaulting constructor applies
     * its default.
     */
    @Override
    public int getViewType() {
        return viewType;
    }

    public final int getTextRes() {
        return textRes;
    }

    public final Function0<Unit> getOnPressed() {
        return onPressed;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
