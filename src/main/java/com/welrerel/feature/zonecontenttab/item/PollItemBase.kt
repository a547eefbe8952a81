/*
 * Gives poll rows a shared poll, a copy hook for two styles, and poll-based equality.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BackgroundStyle
import com.welrerel.app.theme.BackgroundTheme
import com.welrerel.repository.model.Poll

abstract class PollItemBase : ListItem {
    /**
     * Applies to subclasses that do not get their own equals; data-class subclasses generate one,
     * since this override is not final.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PollItemBase) {
            other === this || other.poll == this.poll
        } else {
            false
        }
    }

    override fun hashCode(): Int = poll.hashCode()

    abstract val poll: Poll

    abstract fun copyWithResult(voteAction: BackgroundStyle?, resultAction: BackgroundTheme?): PollItemBase

    fun withTheme(voteAction: BackgroundStyle?, resultAction: BackgroundTheme?): PollItemBase = copyWithResult(voteAction, resultAction)
}
