/*
 * Pairs a string id with an int value; in the defaulting constructor, mask bit 1 gives an empty id
 * and bit 2 gives value -1.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class IdentifiedItem {

    private final String id;
    private final int value;

    public IdentifiedItem(String id, int value) {
        this.id = id;
        this.value = value;
    }

    public final String getId() {
        return id;
    }

    public final int getValue() {
        return value;
    }

    public IdentifiedItem(String id, int value, int mask, DefaultConstructorMarker marker) {
        this(
            (mask & 1) != 0 ? "" : id,
            (mask & 2) != 0 ? -1 : value
        );
    }

    /**
     * Mask 3 applies both defaults, so the null and 0 passed here are ignored.
     */
    public IdentifiedItem() {
        this(null, 0, 3, null);
    }

}
