package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BackgroundStyle
import com.welrerel.app.theme.BackgroundTheme
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User

data class PollResultItem(override val poll: Poll,
                          val time: String,
                          val endTime: String,
                          val ratio: Float,
                          val position: Int?,
                          val selected: Boolean,
                          val user: User?,
                          val voted: Boolean,
                          val title: String?,
                          val visible: Boolean,
                          val voteAction: BackgroundStyle?,
                          val resultAction: BackgroundTheme?
) : PollItemBase() {
    /**
     * Base-type override; returns the same copy as copyWithActions.
     */
    override fun copyWithResult(voteAction: BackgroundStyle?, resultAction: BackgroundTheme?): PollItemBase = copyWithActions(voteAction, resultAction)

    /**
     * Replaces both actions together; a null argument clears that action rather than keeping the
     * old one.
     */
    fun copyWithActions(voteAction: BackgroundStyle?,
                        resultAction: BackgroundTheme?): PollResultItem {
        return copy(voteAction = voteAction, resultAction = resultAction)
    }
}
