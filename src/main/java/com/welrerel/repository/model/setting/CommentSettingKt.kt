/*
 * Null-safe getters for CommentSetting's internal fields, so a missing setting object or field
 * yields false, -1 or Int.MAX_VALUE.
 */
@file:JvmName("CommentSettingKt")

package com.welrerel.repository.model.setting

val CommentSetting?.enableHideCommentBoxArticle
    get() = this?._EnableHideCommentBoxArticle ?: false

val CommentSetting?.suggestReplyCondition
    get() = this?._SuggestReplyCondition ?: -1

val CommentSetting?.commentCollapseMin
    get() = this?._CommentCollapseMin ?: Int.MAX_VALUE

/**
 * The same flag in the function form CommentContent calls.
 */
@JvmName("enableHideCommentBoxArticleOf")
fun CommentSetting?.getEnableHideCommentBoxArticle() = enableHideCommentBoxArticle
