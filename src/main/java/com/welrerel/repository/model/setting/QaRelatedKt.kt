/*
 * Accessors on a nullable QaRelated. The title uses a resource default when it is null or empty,
 * and the related size defaults to 0.
 */
@file:JvmName("QaRelatedKt")

package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext

val QaRelated?.title: String get() = this?._Title.let { if (it.isNullOrEmpty()) AppContext.getString(R.string.setting_default_related_question_title) else it }

fun QaRelated?.getRelatedSize() = this?._RelatedSize ?: 0
