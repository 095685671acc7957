/*
 * Wraps an attachment as a list item, of type 3 by default, whose equality and hash code depend on
 * the attachment alone.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Attachment

class FilesOtherItem(
    id: String,
    val attachment: Attachment,
    type: Int = 3
) : IdentifiedItem(id, type) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FilesOtherItem

        // The id is not compared, so two items with different ids but the same attachment count as
        // equal.
        if (attachment != other.attachment) return false


        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }
}
