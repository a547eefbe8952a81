/*
 * Tells whether feed article descriptions are shown, treating an unset flag as true.
 */
package com.welrerel.repository.model.setting

class DescriptionShowHideSetting(
        val _ShowFeedArticleDes: Boolean? = null
) {
    val showFeedArticleDes: Boolean
        get() = _ShowFeedArticleDes ?: true
}
