package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A list item with a simple textual layout.
 */
public final class TextItem extends BaseListItem {

    private String title;
    private String statusCode;
    private int colorRes;
    /**
     * Title, status code, colour and text size are mutable fields; only onPressed and the view
     * type are fixed.
     */
    private float textSize;
    private final Function0<Unit> onPressed;

    private final int viewType;

    public TextItem(
            String title,
            String statusCode,
            int colorRes,
            float textSize,
            Function0<Unit> onPressed,
            int id,
            int viewType
    ) {
        super(id);


        this.title = title;
        this.statusCode = statusCode;
        this.colorRes = colorRes;
        this.textSize = textSize;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    public TextItem(
            String title,
            String statusCode,
            int colorRes,
            float textSize,
            Function0 onPressed,
            int id,
            int viewType,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Kotlin default-argument constructor: bit 32 (sixth parameter) gives id -1, and bit 64
        // (seventh) gives viewType 18. The other parameters have no default here, so their values
        // are always passed through.
        this(title, statusCode, colorRes, textSize, onPressed,
            (mask & 32) != 0 ? -1 : id,
            (mask & 64) != 0 ? 18 : viewType
        );
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public final Function0<Unit> getOnPressed() {
        return onPressed;
    }

    public final String getStatusCode() {
        return statusCode;
    }

    public final int getColorRes() {
        return colorRes;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final String getTitle() {
        return title;
    }
}
