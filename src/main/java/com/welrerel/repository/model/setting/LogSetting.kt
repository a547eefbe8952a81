/*
 * Holds per-kind log size limits, where article, video and channel limits come from optional
 * values with 5 as the fallback.
 */
package com.welrerel.repository.model.setting

data class LogSetting(
    private val _MaxArticleLog: Int? = null,
    private val _MaxVideoLog: Int? = null,
    private val _MaxChannelLog: Int? = null
){
    /**
     * The question and answer limits are fixed at 5 and are not constructor parameters, so data
     * class equality and copy ignore them.
     */
    val maxQuestionLog: Int = 5

    val maxAnswerLog: Int = 5

    val maxArticleLog: Int
        get() = _MaxArticleLog ?: 5

    val maxVideoLog: Int
        get() = _MaxVideoLog ?: 5

    val maxChannelLog: Int
        get() = _MaxChannelLog ?: 5
}
