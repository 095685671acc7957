package com.syvinor.shake.report

import androidx.annotation.Keep
import com.syvinor.shake.R

/**
 * A type of feedback.
 *
 * The type can display an icon, a custom text representation defined as a string
 * and a tag which identifies it.
 */
@Keep
class FeedbackType {

    /** Type's icon. */
    var icon: Int = 0

    /** Type's string representation, as a string resource. */
    var titleRes: Int = 0

    /** Type's string representation. */
    var title: String? = null

    /** Type's tag that identifies it. */
    var tag: String

    /** Identifier of the type, set to its hash code on creation. */
    var id: Int = 0

    constructor(title: String?, tag: String) {
        icon = R.drawable.shake_sdk_ic_feedback_type_other
        this.title = title
        this.tag = tag
        // The id is fixed here and does not follow later changes to the mutable fields.
        this.id = hashCode()
    }

    /**
     * Keeps the generic icon; title stays null.
     */
    constructor(titleRes: Int, tag: String) {
        icon = R.drawable.shake_sdk_ic_feedback_type_other
        this.titleRes = titleRes
        this.tag = tag
        id = hashCode()
    }

    constructor(icon: Int, title: String?, tag: String) {
        this.icon = icon
        this.title = title
        this.tag = tag
        this.id = hashCode()
    }

    constructor(icon: Int, titleRes: Int, tag: String) {
        this.icon = icon
        this.titleRes = titleRes
        this.tag = tag
        this.id = hashCode()
    }

    /**
     * Compares the same four fields that hashCode combines, so equal types always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackType) return false

        if (this.icon != other.icon) {
            return false
        }

        if (this.title != other.title) {
            return false
        }

        if (this.titleRes != other.titleRes) {
            return false
        }

        if (this.tag != other.tag) {
            return false
        }

        return true
    }

    /**
     * A null title counts as 0, e.g. icon 0, no title and titleRes 0 give tag.hashCode().
     */
    override fun hashCode(): Int {
        var hashCode = icon
        hashCode = 31 * hashCode + (title?.hashCode() ?: 0)
        hashCode = 31 * hashCode + titleRes
        hashCode = 31 * hashCode + tag.hashCode()
        return hashCode
    }
}
