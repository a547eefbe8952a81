/*
 * Reads the "gmail" string from the current Parse installation on every get(), and gives null when
 * it is unset.
 */
package com.welrerel.data.device.providers

import com.welrerel.data.device.ValueProvider
import com.parse.ParseInstallation

class GmailProvider : ValueProvider<String?> {
    override fun get(): String? = readGmail()

    fun readGmail(): String? {
        return ParseInstallation.getCurrentInstallation().getString("gmail")
    }
}
