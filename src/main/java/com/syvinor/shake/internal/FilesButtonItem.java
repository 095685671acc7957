/*
 * Marks an identified item that stands for a button rather than a file, carrying nothing beyond
 * the id and view type kept by IdentifiedItem; the two extra constructors supply Kotlin-style
 * defaults.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FilesButtonItem extends IdentifiedItem {
    public FilesButtonItem(String id, int viewType) {
        super(id, viewType);
        // The check runs after super(id, viewType) has already received the value; the no-argument
        // path substitutes a non-null id, so it never trips the check.
        Intrinsics.checkNotNullParameter(id, "id");
    }

    public FilesButtonItem(String id, int viewType, int mask, DefaultConstructorMarker marker) {
        // Mask value 1 defaults id to an empty string and 2 defaults viewType to 0; mask 2 with id
        // "bug" gives ("bug", 0).
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? 0 : viewType);
    }

    /**
     * Mask 3 applies both defaults: id "" and value 0, the files adapter's add-file button row.
     */
    public FilesButtonItem() {
        this(null, 0, 3, null);
    }
}
