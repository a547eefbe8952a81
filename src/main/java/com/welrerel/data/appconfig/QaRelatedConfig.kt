/*
 * Gson holder for the related-questions block; toQaRelated always builds a QaRelated, leaving
 * title and size null when their keys are absent.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.QaRelated
import com.google.gson.annotations.SerializedName

class QaRelatedConfig {
    @SerializedName("title")
    private var title: String? = null
    @SerializedName("relatedSize")
    private var relatedSize: Int? = null

    fun toQaRelated() = QaRelated(
            _Title = title,
            _RelatedSize = relatedSize
    )
}
