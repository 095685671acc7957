/*
 * A list row that holds a string resource id for its title, a no-argument callback run when the
 * row is pressed, and the view type it reports to the list; the row id is handed to BaseListItem.
 */
package com.syvinor.shake.internal;

public final class ActionItem extends BaseListItem {
    private final int viewType;
    private final kotlin.jvm.functions.Function0<kotlin.Unit> onPressed;
    private final int titleRes;

    public ActionItem(int titleRes, kotlin.jvm.functions.Function0<kotlin.Unit> onPressed, int id, int viewType) {
        super(id);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.titleRes = titleRes;
        this.onPressed = onPressed;
        this.viewType = viewType;
    }

    // Default-argument overload: each set bit in mask replaces the matching argument with its default
    public ActionItem(int titleRes, kotlin.jvm.functions.Function0 onPressed, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Only bits 4 and 8 are tested: mask 12 gives id -1 and view type 6, while titleRes and
        // onPressed always pass through unchanged.
        this(titleRes, onPressed, (mask & 4) != 0 ? -1 : id, (mask & 8) != 0 ? 6 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnPressed() {
        return this.onPressed;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
