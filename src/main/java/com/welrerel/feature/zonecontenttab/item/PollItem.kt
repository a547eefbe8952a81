/*
 * Describes a poll row without covers; copyWithResult maps the vote and result styles onto
 * backgroundStyle and backgroundTheme and keeps every other field.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BackgroundStyle
import com.welrerel.app.theme.BackgroundTheme
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User

/**
 * Data-class equality applies here: it compares all constructor properties, isExposed included,
 * not just poll.
 */
data class PollItem(override val poll: Poll,
                    val timeText: String,
                    val endTimeText: String,
                    val titleTextSize: Float,
                    val position: Int?,
                    var isExposed: Boolean,
                    val user: User?,
                    val showPublisher: Boolean,
                    val commentHint: String?,
                    val isReadOnly: Boolean,
                    val backgroundStyle: BackgroundStyle?,
                    val backgroundTheme: BackgroundTheme?
) : PollItemBase() {
    override fun copyWithResult(voteAction: BackgroundStyle?, resultAction: BackgroundTheme?): PollItemBase = copyWithActions(voteAction, resultAction)

    fun copyWithActions(voteAction: BackgroundStyle?,
                        resultAction: BackgroundTheme?): PollItem {
        return copy(backgroundStyle = voteAction, backgroundTheme = resultAction)
    }
}
