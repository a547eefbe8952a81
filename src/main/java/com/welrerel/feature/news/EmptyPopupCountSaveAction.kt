/*
 * No-op Action completing the removeContentList call made by savePopupCount.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptyPopupCountSaveAction = object : Action {
    override fun run() = Unit
}
