/*
 * Wraps an optional live-score address and returns a fixed default when it is null or empty.
 */
package com.welrerel.repository.model.setting

data class LiveScoreSetting(private val _Url: String? = null) {

    val url: String
        get() = _Url.orEmpty().let {
            if (it.isEmpty()) "http://soccer.service.example/Default.aspx"
            else it
        }
}
