/*
 * No-op Action completing the save started by saveHomePopupSetting.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptyHomePopupSaveAction = object : Action {
    override fun run() = Unit
}
