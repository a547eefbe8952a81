/*
 * Yields false when the receiver or its flag is null.
 */
@file:JvmName("ArticleSettingKt")

package com.welrerel.repository.model.setting

val ArticleSetting?.articleTopCommentGroup: Boolean
    get() = this?._ArticleTopCommentGroup ?: false
