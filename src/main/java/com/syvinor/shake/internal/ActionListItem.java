/*
 * A list item that holds a message, a log level and a callback to run when the item is pressed,
 * and reports a view type through getViewType. All four fields are set once in the constructor and
 * only read after that.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActionListItem extends BaseListItem {
    private final String logLevel;
    private final String message;
    private final Function0<Unit> onPressed;
    private final int viewType;

    /**
     * This constructor fills in defaults from the bit mask i3. Bit 8 makes the base argument -1
     * and bit 16 makes the view type 21. For example, a mask of 24 gives (message, level,
     * callback, -1, 21).
     */
    public ActionListItem(String str, String str2, Function0 function0, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, str2, function0, (i3 & 8) != 0 ? -1 : i, (i3 & 16) != 0 ? 21 : i2);
    }

    @Override // com.syvinor.shake.internal.BaseListItem
    public int getViewType() {
        return this.viewType;
    }

    public final String getLogLevel() {
        return this.logLevel;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Function0<Unit> getOnPressed() {
        return this.onPressed;
    }

    /**
     * message, logLevel and onPressed must be non-null, or checkNotNullParameter throws. i goes to
     * the base class and i2 becomes the view type.
     */
    public ActionListItem(String message, String logLevel, Function0<Unit> onPressed, int i, int i2) {
        super(i);
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(logLevel, "logLevel");
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.message = message;
        this.logLevel = logLevel;
        this.onPressed = onPressed;
        this.viewType = i2;
    }
}
