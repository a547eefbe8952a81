/*
 * Optional article settings, and the top-comment flag is read through a null-safe extension
 * getter.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.RelatedArticle

data class ArticleSetting(
    val relatedArticle: RelatedArticle? = null,
    internal val _ArticleTopCommentGroup: Boolean? = null,
    val showArticleTimeLimit: Int? = null

)
