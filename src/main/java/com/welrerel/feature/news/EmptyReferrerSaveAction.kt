/*
 * No-op Action completing the invite referrer save in saveInviteReferrer.
 */
package com.welrerel.feature.news

import io.reactivex.functions.Action

internal val EmptyReferrerSaveAction = object : Action {
    override fun run() = Unit
}
