package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

/**
 * The client config's "topicSetting" group: the topic page's tab titles and when its description
 * collapses. TopicMapper reads it under these property names; each value may be absent.
 */
class TopicConfig {

    @SerializedName("contentTabTitle")
    val enable: String? = null

    @SerializedName("commentTabTitle")
    val topicItemPadding: String? = null

    @SerializedName("desCollapseCondition")
    val popupMinItems: String? = null

    @SerializedName("desCollapsedLine")
    val popupMaxItems: String? = null
}
