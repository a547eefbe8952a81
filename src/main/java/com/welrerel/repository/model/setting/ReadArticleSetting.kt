/*
 * Read-article block settings whose getters replace absent values with defaults: two items, and
 * resource strings for the group title and the button.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.InsertZone

data class ReadArticleSetting(
        private val _NumberOfItems: Int? = null,
        private val _GroupName: String? = null,
        private val _BtnText: String? = null,
        val zones: List<InsertZone>? = null
)
{

    val numberOfItems: Int get() {
        return _NumberOfItems ?: 2
    }

    /**
     * An empty name counts as unset, like null, so the resource default is returned.
     */
    val groupName: String get() {
        return _GroupName.orEmpty().ifEmpty { AppContext.getString(R.string.setting_default_read_article_title) }
    }

    val btnText: String get() {
        return _BtnText.orEmpty().ifEmpty { AppContext.getString(R.string.lbViewAllPublisher) }
    }
}
