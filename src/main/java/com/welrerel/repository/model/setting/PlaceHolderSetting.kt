/*
 * Carries optional placeholder texts for comment and reply toolbars, textboxes and keyboard input,
 * with every field defaulting to null when absent.
 */
package com.welrerel.repository.model.setting

data class PlaceHolderSetting(
    val commentToolbarDefault: String? = null,
    val replyToolbarDefault: String? = null,
    private val _PlaceHolderCycleTime: Long? = null,
    val commentToolbarHaveComment: List<String>? = null,
    val commentToolbarNoComment: List<String>? = null,
    val replyToolbarHaveComment: List<String>? = null,
    val replyToolbarNoComment: List<String>? = null,
    val suggestReplyTextbox: List<String>? = null,
    val videoCommentTextbox: String? = null,
    val commentKeyboardInput: String? = null,
    val replyKeyboardInput: String? = null
) {

    /**
     * A null stored value yields 5000, while any stored value, even 0, is returned unchanged.
     */
    val placeHolderCycleTime: Long get() = _PlaceHolderCycleTime ?: 5000L
}
