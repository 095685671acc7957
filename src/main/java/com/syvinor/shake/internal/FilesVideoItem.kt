/*
 * Wraps one video attachment as a list item, with view type 2 unless the caller passes another.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

internal class FilesVideoItem(
    id: String,
    val attachment: Attachment,
    viewType: Int = 2
) : IdentifiedItem(id, viewType) {

    /**
     * Items count as equal whenever their attachments are equal, regardless of id or view type;
     * hashCode below agrees.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FilesVideoItem
        if (attachment != other.attachment) return false
        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }

}
