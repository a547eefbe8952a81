/*
 * Receives the result of a Zalo message share started by the sheet and discards it.
 */
package com.welrerel.feature.sharedialog

import com.ralravel.zalo.zalosdk.oauth.ZaloPluginCallback

object ShareMessageCallback : ZaloPluginCallback {

    // The share result is ignored.
    override fun onResult(success: Boolean, code: Int, message: String?, data: String?) {
    }
}
