/*
 * Converts a possibly null ContentTypeDto into a ContentTypeSetting by turning each integer array
 * into a list.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.ContentTypeSetting

internal fun ContentTypeDto?.toContentTypeSetting(): ContentTypeSetting {
    val article = this?.article?.toList()
    val video = this?.video?.toList()
    val poll = this?.poll?.toList()
    val qaQuestion = this?.qaQuestion?.toList()
    val topic = this?.topic?.toList()
    val qaAnswer = this?.qaAnswer?.toList()
    // qaQuestion and qaAnswer map to _Question and _Answer. A null receiver or a missing array
    // passes null through.
    return ContentTypeSetting(
        _Article = article,
        _Video = video,
        _Poll = poll,
        _Question = qaQuestion,
        _Topic = topic,
        _Answer = qaAnswer
    )
}
