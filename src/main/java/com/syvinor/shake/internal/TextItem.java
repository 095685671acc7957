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
    private int textSize;
    /**
     * Title, status code, size and alpha are mutable fields; only onPressed and layoutRes are
     * fixed.
     */
    private float alpha;
    private final Function0<Unit> onPressed;

    private final int layoutRes;

    public TextItem(
            String title,
            String statusCode,
            int textSize,
            float alpha,
            Function0<Unit> onPressed,
            int id,
            int layoutRes
    ) {
        super(id);


        this.title = title;
        this.statusCode = statusCode;
        this.textSize = textSize;
        this.alpha = alpha;
        this.onPressed = onPressed;
        this.layoutRes = layoutRes;
    }

    public TextItem(
            String title,
            String statusCode,
            int textSize,
            float alpha,
            Function0 onPressed,
            int id,
            int layoutRes,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Kotlin default-argument constructor: bit 32 (sixth parameter) gives id -1, and bit 64
        // (seventh) gives layoutRes 18. The other parameters have no default here, so their values
        // are always passed through.
        this(title, statusCode, textSize, alpha, onPressed,
            (mask & 32) != 0 ? -1 : id,
            (mask & 64) != 0 ? 18 : layoutRes
        );
    }

    @Override
    public int getViewType() {
        return layoutRes;
    }

    public final Function0<Unit> getOnPressed() {
        return onPressed;
    }

    public final String getStatusCode() {
        return statusCode;
    }

    public final int getTextSize() {
        return textSize;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final String getTitle() {
        return title;
    }
}
