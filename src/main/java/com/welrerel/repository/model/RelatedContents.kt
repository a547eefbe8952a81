/*
 * Supplies a title that is the default string resource whenever AppFlavor.isFeatureEnabled()
 * returns true. Otherwise it is _Title, falling back to the same resource when _Title is null or
 * empty.
 */
package com.welrerel.repository.model

import com.welrerel.R
import com.welrerel.app.StringResources
import com.welrerel.app.AppFlavor

class RelatedContents(private val _Title: String?, val contents: List<Content>) {
    val title: String
        get() {
            if (AppFlavor.isFeatureEnabled()) {
                return StringResources.getString(R.string.setting_default_related_article_title)
            } else {
                return if (_Title == null || _Title.isEmpty())
                    StringResources.getString(R.string.setting_default_related_article_title)
                else _Title
            }
        }
}
