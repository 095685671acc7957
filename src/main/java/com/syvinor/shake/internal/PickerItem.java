/*
 * Holds the id, icon, title, title resource and tag of one picker entry, with equality and hashing
 * over all five fields. The fields are private and set only by the constructors, so items built
 * from the same arguments compare equal and hash alike.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Item model for item pickers.
 */

public final class PickerItem {
    private int id;

    public final int getIcon() {
        return icon;
    }

    private int icon;

    public final int getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    private String title;

    /**
     * Only tag is checked for null here; title may be null, and hashCode relies on tag being
     * non-null.
     */
    public PickerItem(int id, int icon, String title, int titleRes, String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.titleRes = titleRes;
        this.tag = tag;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    private int titleRes;

    /**
     * Each set mask bit replaces one argument with its default: 1 sets id to 0, 2 sets icon to 0,
     * 4 sets title to null, 8 sets titleRes to 0 and 16 sets tag to the empty string. The marker
     * argument is not read.
     */
    public PickerItem(int id, int icon, String title, int titleRes, String tag, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? 0 : icon, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? 0 : titleRes, (mask & 16) != 0 ? "" : tag);
    }

    public PickerItem() {
        // Mask 31 sets all five bits, so every field takes its default.
        this(0, 0, null, 0, null, 31, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PickerItem(id=");
        sb.append(this.id);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", titleRes=");
        sb.append(this.titleRes);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PickerItem)) {
            return false;
        }
        PickerItem that = (PickerItem) other;
        if (this.id != that.id) {
            return false;
        }
        if (this.icon != that.icon) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (this.titleRes != that.titleRes) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tag, that.tag)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with the multiplier 31, and a null title adds
        // 0. Example: id 1, icon 2, title null, titleRes 3, tag "" gives result 1, partial
        // (31+2)*31 = 1023, then 1023*31 + 3 = 31716, times 31 is 983196, and the empty tag adds
        // 0.
        int result = Integer.hashCode(this.id);
        int partial = ((result * 31) + Integer.hashCode(this.icon)) * 31;
        String currentTitle = this.title;
        return ((((partial + (currentTitle != null ? currentTitle.hashCode() : 0)) * 31) + Integer.hashCode(this.titleRes)) * 31) + this.tag.hashCode();
    }

    private String tag;
}
