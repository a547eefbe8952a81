/*
 * No-op completion callback for the video event sent by logVideoEvent.
 */
package com.welrerel.feature.offline.content

import io.reactivex.functions.Action

internal object LogVideoAction : Action {
    override fun run() {
    }
}
