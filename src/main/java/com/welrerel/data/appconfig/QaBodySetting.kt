/*
 * Gson holder for one flag, read by QaNewsTabMapper.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class QaBodySetting {
    @SerializedName("collapsedQuestionBody")
    val collapsedQuestionBody: Boolean? = null
}
