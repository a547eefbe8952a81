/*
 * No-op completion callback for the saved-and-read chain in recordContentViewAsync.
 */
package com.welrerel.feature.offline.content

import io.reactivex.functions.Action

internal object ShowAdsAction : Action {
    override fun run() {
    }
}
