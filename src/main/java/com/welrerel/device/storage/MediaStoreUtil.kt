package com.welrerel.device.storage

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * Makes a saved file show in the gallery.
 */
object MediaStoreUtil {

    @JvmStatic
    fun scanFile(context: Context, file: File) {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), null, null)
    }
}
