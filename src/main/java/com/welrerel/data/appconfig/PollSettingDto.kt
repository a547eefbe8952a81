/*
 * Gson target holding only the poll comment box hint, null when absent.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class PollSettingDto {
    @SerializedName("cmtBoxHint")
    val cmtBoxHint: String? = null
}
