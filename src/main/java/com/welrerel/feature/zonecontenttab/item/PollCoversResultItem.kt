/*
 * Holds a poll result row with cover images, where the base hook's two styles are stored as
 * voteAction and resultAction; copyWithActions replaces just those two.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BackgroundStyle
import com.welrerel.app.theme.BackgroundTheme
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User

/**
 * Kotlin generates equals and hashCode here over all constructor properties, isExposed included,
 * because PollItemBase's equals is open rather than final, so two rows for one poll with different
 * times or covers are unequal.
 */
data class PollCoversResultItem(override val poll: Poll,
                                val timeText: String,
                                val endTimeText: String,
                                val titleTextSize: Float,
                                val position: Int?,
                                var isExposed: Boolean,
                                val user: User?,
                                val showPublisher: Boolean,
                                val commentHint: String?,
                                val isReadOnly: Boolean,
                                val covers: List<String>,
                                val voteAction: BackgroundStyle?,
                                val resultAction: BackgroundTheme?

) : PollItemBase() {
    override fun copyWithResult(voteAction: BackgroundStyle?, resultAction: BackgroundTheme?): PollItemBase = copyWithActions(voteAction, resultAction)

    fun copyWithActions(voteAction: BackgroundStyle?,
                        resultAction: BackgroundTheme?): PollCoversResultItem {
        return copy(voteAction = voteAction, resultAction = resultAction)
    }
}
