/*
 * No-op Action for fetchSession, which reacts only to errors, not completion.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptySessionFetchAction = object : Action {
    override fun run() = Unit
}
