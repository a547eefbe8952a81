/*
 * No-op Action completing the read-content-ids save made by markContentsRead.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptyMarkReadAction = object : Action {
    override fun run() = Unit
}
