/*
 * No-op Action used as the completion callback when saveFeatureFlag finishes.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptyFlagSaveAction = object : Action {
    override fun run() = Unit
}
