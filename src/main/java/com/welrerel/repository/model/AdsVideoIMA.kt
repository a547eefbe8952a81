/*
 * Carries an ad video's URL, click link, skip flag and duration.
 */
package com.welrerel.repository.model

data class AdsVideoIMA(
        var url: String?,
        val clickURL: String?,
        val isSkipAble: Boolean,
        val duration: Long
)
