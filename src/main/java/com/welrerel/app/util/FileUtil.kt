/*
 * Copies an input stream into a file in 4 KB chunks, deleting the partial file and rethrowing on
 * any failure; the input stream is closed in every case.
 */
package com.welrerel.app.util

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtil {

    @Throws(IOException::class)
    fun copyStream(file: File, inputStream: InputStream) {
        val out = BufferedOutputStream(FileOutputStream(file))
        val bytes = ByteArray(4096)

        try {
            var byteReads = inputStream.read(bytes)

            // Stops at the first read that returns 0 or -1 (end of stream).
            while (byteReads > 0) {
                out.write(bytes, 0, byteReads)
                byteReads = inputStream.read(bytes)
            }

            out.flush()
            out.close()
        } catch (e: Exception) {
            try { out.close() } catch (ignored: IOException) { }
            file.delete()
            throw e
        } finally {
            inputStream.close()
        }
    }

}
