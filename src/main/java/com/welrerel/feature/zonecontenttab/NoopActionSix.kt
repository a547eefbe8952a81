/*
 * Action whose run() does nothing and returns Unit on every call.
 */
package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.Action

private object NoopActionSix : Action {
    override fun run() = Unit
}
