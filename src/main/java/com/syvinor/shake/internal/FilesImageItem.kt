/*
 * A list item that wraps an attachment; equality and hash code use only the attachment, so items
 * with different ids or view types but equal attachments compare equal.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

internal class FilesImageItem(
    id: String,
    val attachment: Attachment,
    viewType: Int = 1
) : IdentifiedItem(id, viewType) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FilesImageItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }
}
