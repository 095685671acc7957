/*
 * Holds the screenshot attachment being marked up, and the chosen palette slot, as LiveData for
 * the mark-up screen.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.view.CanvasElement
import java.io.File

/**
 * The mark-up of one screenshot attachment: its strokes and blurs are kept on the attachment, and
 * the marked image is written over the attachment's editing copy, the file that is sent.
 */
internal class MarkViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until setAttachment is called; until then the setters below do nothing, as they act
     * only through attachment.value.
     */
    val attachment = MutableLiveData<Attachment?>()

    /** The palette colour in use; null (the first colour) until one is picked. */
    val paletteIndex = MutableLiveData<Int?>(null)

    fun setAttachment(attachment: Attachment?) {
        // Set through value, so this method and setPaletteIndex must be called on the main thread.
        this.attachment.value = attachment
    }

    fun setPaletteIndex(index: Int) {
        paletteIndex.value = index
    }

    fun setDrawingsAndBlurs(drawings: ArrayList<CanvasElement>, blurs: ArrayList<CanvasElement>) {
        attachment.value?.drawings = drawings
        attachment.value?.blurs = blurs
    }

    fun setScreenshot(screenshot: Bitmap) {
        // Encodes the bitmap at quality 90 over the editing file, on the calling thread.
        attachment.value?.let { PatternBitmaps.compressToFile(screenshot, File(it.editingFile), 90) }
    }
}
