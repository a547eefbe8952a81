/*
 * No-op Action completing the deleteNotification call made by saveSpotlightTime.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptyTimestampSaveAction = object : Action {
    override fun run() = Unit
}
