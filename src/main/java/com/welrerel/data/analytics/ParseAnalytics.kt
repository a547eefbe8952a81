/*
 * Stores tracked values as fields on the current Parse installation, keyed by mapping the numeric
 * id to a field name; ids outside 0–7 are ignored. A value is written and queued with
 * saveEventually only when it differs from what the installation already holds. The save callback
 * logs the result, and on OBJECT_NOT_FOUND it clears the local installation and saves a new one in
 * the background.
 */
package com.welrerel.data.analytics

import com.parse.ParseException
import com.parse.ParseInstallation
import com.parse.ParseUtil
import com.parse.SaveCallback
import timber.log.Timber

class ParseAnalytics : Analytics {

    override fun track(data: TaggedValue) {
        val key = keyForCode(data.id) ?: return
        val installation = ParseInstallation.getCurrentInstallation();
        val old = installation.get(key);
        Timber.d("set data: key=%s, old=%s, new=%s, objId=%s", key, old, data.label, installation.objectId)
        // Equal values skip both put and save, so tracking the same label again sends nothing.
        if (old != data.label) {
            Timber.d("start save data for key=%s, objId=%s", key, installation.objectId)
            installation.put(key, data.label)
            // saveEventually queues the save and retries it later, so the callback may run well
            // after track returns.
            installation.saveEventually(InstallationSaveCallback(key, installation));
        }
    }

    private fun keyForCode(code: Int): String? {
        return when (code) {
            0 -> "deviceId"
            1 -> "appVersionCode"
            2 -> "IMEI"
            3 -> "gmail"
            4 -> "deviceName"
            5 -> "province"
            6 -> "socialId"
            7 -> "androidVersion"
            else -> null
        }
    }

    /**
     * Holds the key and installation only so the log lines can name them.
     */
    private class InstallationSaveCallback(val key: String, val installation: ParseInstallation) : SaveCallback {
        override fun done(e: ParseException?) {
            if (e == null) {
                Timber.d("Done save data key=%s, objId=%s", key, installation.objectId)
            } else {
                Timber.d(e, "Error save data key=%s, objId=%s, code=%s", key, installation.objectId, e.code)
                // The stored installation is gone on the server: start over with a fresh one.
                if (e.code == ParseException.OBJECT_NOT_FOUND) {
                    ParseUtil.clearParseInstallation()
                    ParseInstallation.getCurrentInstallation().saveInBackground()
                }
            }

        }
    }
}
