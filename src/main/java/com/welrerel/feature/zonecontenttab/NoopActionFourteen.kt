/*
 * Action whose run() does nothing and returns Unit on every call.
 */
package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

private object NoopActionFourteen : Action {
    override fun run() = Unit
}
