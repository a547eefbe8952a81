/*
 * No-op Action completing the deleteSavedItem call made by savePickedDate.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptyPickedDateSaveAction = object : Action {
    override fun run() = Unit
}
