/*
 * Maps integer content-type codes to ContentTypeResolver categories. Each category has a
 * configurable code list that falls back to a built-in default, which is one code, or 5, 6 and 7
 * for topics. getContentTypeFromInt reads these getters on every call.
 */
package com.welrerel.repository.model.setting

import com.welrerel.data.ContentTypeResolver

class ContentTypeSetting(
        private val _Article: List<Int>? = null,
        private val _Video: List<Int>? = null,
        private val _Poll: List<Int>? = null,
        private val _Question: List<Int>? = null,
        private val _Topic: List<Int>? = null,
        private val _Answer: List<Int>? = null
) {
    /**
     * A null list and an empty list both fall back to the default codes.
     */
    val article: List<Int>
        get() = if (_Article != null && _Article.isNotEmpty()) _Article else listOf(1)

    val video: List<Int>
        get() = if (_Video != null && _Video.isNotEmpty()) _Video else listOf(9)

    val poll: List<Int>
        get() = if (_Poll != null && _Poll.isNotEmpty()) _Poll else listOf(13)

    val question: List<Int>
        get() = if (_Question != null && _Question.isNotEmpty()) _Question else listOf(15)

    val topic: List<Int>
        get() = if (_Topic != null && _Topic.isNotEmpty()) _Topic else listOf(5, 6, 7)

    val answer: List<Int>
        get() = if (_Answer != null && _Answer.isNotEmpty()) _Answer else listOf(16)

    /**
     * Categories are tested in a fixed order, so a code listed in two lists resolves to the
     * earlier category; if both lists contain 9, code 9 maps to ARTICLE. A null type or an
     * unlisted code matches nothing and returns null.
     */
    fun getContentTypeFromInt(type: Int?): ContentTypeResolver.ContentType? {
        when {
            article.contains(type) -> return ContentTypeResolver.ContentType.ARTICLE
            video.contains(type) -> return ContentTypeResolver.ContentType.VIDEO
            poll.contains(type) -> return ContentTypeResolver.ContentType.POLL
            question.contains(type) -> return ContentTypeResolver.ContentType.QUESTION
            topic.contains(type) -> return ContentTypeResolver.ContentType.TOPIC
            answer.contains(type) -> return ContentTypeResolver.ContentType.ANSWER
            else -> return null
        }
    }
}
