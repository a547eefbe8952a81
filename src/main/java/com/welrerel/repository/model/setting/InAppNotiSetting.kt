/*
 * Plain Gson holder for three optional notification texts with no defaults, so readers must handle
 * nulls; as a non-data class it compares by identity.
 */
package com.welrerel.repository.model.setting

import com.google.gson.annotations.SerializedName

class InAppNotiSetting(
    @SerializedName(value = "inAppNotiDefaultHeadline")
    val inAppNotiDefaultHeadline: String? = null,
    @SerializedName(value = "notiCommentTitle")
    val notiCommentTitle: String? = null,
    @SerializedName(value = "notiTagTitle")
    val notiTagTitle: String? = null
)
