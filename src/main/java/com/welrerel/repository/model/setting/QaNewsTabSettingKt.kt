/*
 * Reads the collapse flag, giving true when the setting or the flag is null.
 */
@file:JvmName("QaNewsTabSettingKt")

package com.welrerel.repository.model.setting

fun QaNewsTabSetting?.getCollapsedQuestionBody() = this?._CollapsedQuestionBody ?: true
