/*
 * Returns the files directory of the Context given at construction, each time get() is called.
 */
package com.welrerel.data.device.providers

import android.content.Context
import com.welrerel.data.device.ValueProvider
import java.io.File

class FilesDirProvider(private val _Context: Context) : ValueProvider<File> {
    override fun get(): File = readFilesDir()

    fun readFilesDir(): File {
        return _Context.filesDir
    }
}
