/*
 * Describes one local file: its paths, name, extension and MIME type, plus optional drawing and
 * blur layers. Each instance gets a random id unless one is passed, so two attachments of the same
 * file are not equal.
 */
package com.syvinor.shake.internal.domain.models

import com.syvinor.shake.internal.view.CanvasElement
import java.util.UUID

/**
 * A file attached to a new ticket. Images are edited on a copy (editingFile); for other files the
 * two paths are the same. The kind follows the MIME type.
 */
data class Attachment @JvmOverloads constructor(
    val originalFile: String,

    val editingFile: String,

    val fileName: String,

    val fileExt: String,

    val mimeType: String,

    val id: String = UUID.randomUUID().toString(),

    var drawings: List<CanvasElement>? = null,

    var blurs: List<CanvasElement>? = null
) {
    /**
     * Example: image/png is an image, video/mp4 is a video and application/pdf is other; the
     * prefix test is case sensitive.
     */
    val isImage: Boolean
        get() = mimeType.startsWith("image")

    val isVideo: Boolean
        get() = mimeType.startsWith("video")

    val isOther: Boolean
        get() = !isImage && !isVideo
}
