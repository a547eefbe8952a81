/*
 * Gson holder for read-article settings; its ids array holds ZoneData elements, which
 * ReadArticleMapper converts with toInsertZone.
 */
package com.welrerel.data.appconfig

import com.welrerel.data.response.ZoneData
import com.google.gson.annotations.SerializedName

class ReadArticleConfig {
    @SerializedName("numberOfItems")
    val numberOfItems: Int? = null

    @SerializedName("groupName")
    val groupName: String? = null

    @SerializedName("buttonText")
    val buttonText: String? = null

    @SerializedName("ids")
    val ids: Array<ZoneData>? = null
}
