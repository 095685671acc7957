/*
 * Value object for one panel button: icon and title resource ids, a prefix text and a press
 * action, with equality, hashing and text form built from all four fields.
 */
package com.syvinor.shake.internal;

public final class PanelItem {
    private final int icon;
    private final kotlin.jvm.functions.Function0<kotlin.Unit> onPressed;
    private final String prefix;
    private final int title;

    public PanelItem(int icon, int title, String prefix, kotlin.jvm.functions.Function0<kotlin.Unit> onPressed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(prefix, "prefix");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.icon = icon;
        this.title = title;
        this.prefix = prefix;
        this.onPressed = onPressed;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getOnPressed() {
        return this.onPressed;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final int getTitle() {
        return this.title;
    }

    /**
     * Two items are equal only if icon, title, prefix and action all match; the action is compared
     * with its own equals method, which for an object that doesn't override it means the same
     * instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PanelItem)) {
            return false;
        }
        PanelItem panelItem = (PanelItem) obj;
        if (this.icon != panelItem.icon) {
            return false;
        }
        if (this.title != panelItem.title) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.prefix, panelItem.prefix)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.onPressed, panelItem.onPressed);
    }

    @Override
    public int hashCode() {
        // Combines the four fields with multiplier 31 in field order; with icon 1 and title 2 the
        // partial value is (1*31+2)*31 = 1023, before the prefix and action hashes are added and
        // multiplied in.
        return (((((Integer.hashCode(this.icon) * 31) + Integer.hashCode(this.title)) * 31) + this.prefix.hashCode()) * 31) + this.onPressed.hashCode();
    }

    @Override
    public String toString() {
        return "PanelItem(icon=" + this.icon + ", title=" + this.title + ", prefix=" + this.prefix + ", onPressed=" + this.onPressed + ')';
    }
}
