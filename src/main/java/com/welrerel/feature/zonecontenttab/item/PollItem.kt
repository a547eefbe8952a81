package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BackgroundStyle
import com.welrerel.app.theme.BackgroundTheme
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User

data class PollItem(override val poll: Poll,
                    val time: String,
                    val endTime: String,
                    val ratio: Float,
                    val position: Int?,
                    var selected: Boolean,
                    val user: User?,
                    val voted: Boolean,
                    val title: String?,
                    val visible: Boolean,
                    val voteAction: BackgroundStyle?,
                    val resultAction: BackgroundTheme?
) : PollItemBase() {
    /**
     * Delegates to copyWithActions, which keeps the PollItem type for callers that need it.
     */
    override fun copyWithResult(voteAction: BackgroundStyle?, resultAction: BackgroundTheme?): PollItemBase = copyWithActions(voteAction, resultAction)

    /**
     * Replaces both actions together, so a null argument clears that action; selected keeps its
     * current value.
     */
    fun copyWithActions(voteAction: BackgroundStyle?,
                        resultAction: BackgroundTheme?): PollItem {
        return copy(voteAction = voteAction, resultAction = resultAction)
    }
}
