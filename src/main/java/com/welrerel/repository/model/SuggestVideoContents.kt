/*
 * Exposes contents with a title that falls back to a fixed literal when _Title is null or empty.
 */
package com.welrerel.repository.model

class SuggestVideoContents(private val _Title: String?, val contents: List<VideoContent>) {
    val title: String
        get() {
            return if ((_Title ?: "").isEmpty()) {
                "Video được đề xuất"
            } else {
                _Title ?: ""
            }
        }
}
