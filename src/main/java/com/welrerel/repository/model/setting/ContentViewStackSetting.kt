/*
 * Wraps the article view's close-button condition, which defaults to 0 when absent.
 */
package com.welrerel.repository.model.setting

class ContentViewStackSetting(
        private val _ArticleViewCloseBtnCondition: Int? = null
) {
    val articleViewCloseBtnCondition: Int
        get() = _ArticleViewCloseBtnCondition ?: 0
}
