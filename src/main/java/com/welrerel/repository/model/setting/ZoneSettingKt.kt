@file:JvmName("ZoneSettingKt")

package com.welrerel.repository.model.setting

/**
 * The paging limits and feed texts of the client config's zone settings; a null setting or a missing field gives the
 * default.
 */
fun ZoneSetting?.getMaxArticles(): Int = this?._MaxArticles ?: 200

fun ZoneSetting?.getMaxPolls(): Int = this?._MaxPolls ?: 100

fun ZoneSetting?.getMaxQuestions(): Int = this?._MaxQuestions ?: 100

/**
 * How many small cells in a row come before one with three images.
 */
fun ZoneSetting?.getStepToShowTripleCell(): Int = this?._StepToShowTripleCell ?: 3

fun ZoneSetting?.getFeedThumbURL(): List<String> = this?._FeedThumbURL ?: emptyList()

fun ZoneSetting?.getFeedEmptyScreenMsg(): String =
    (this?._FeedEmptyScreenMsg ?: "").ifEmpty { "Hãy theo dõi các nguồn tin bạn thích để đọc tin của họ tại đây." }
