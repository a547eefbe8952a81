/*
 * Holds the news screen's state: the NewsScreen it was built for, fetched settings, content lists,
 * user and referrer data, and flags for loading, paging, errors and empty results. Every nullable
 * field starts as null and every Boolean flag starts as false. The exceptions are tabIndex, which
 * starts at 1, unreadCount, which starts at 0, and feedEnabled, which is copied from the screen.
 */
package com.welrerel.feature.news

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.Setting

/**
 * The screen is fixed for the lifetime of this state object; feedEnabled below reads from it once,
 * during construction.
 */
class NewsViewState(val screen: NewsScreen) : DefaultMvpState() {

    var settings: Setting? = null

    var homePopupSetting: HomePopupSetting? = null

    var count: Int? = null

    var serverTime: Long? = null

    var newsContents: List<Content>? = null

    var featuredContents: List<Content>? = null

    var videoContents: List<Content>? = null

    var topicNames: List<String>? = null

    var inviteReferrer: InviteReferrer? = null

    var user: User? = null

    var showLoading: Boolean = false

    var hasMore: Boolean = false

    var showError: Boolean = false

    var showEmpty: Boolean = false

    var message: String? = null

    var needsRefresh: Boolean? = null

    var unreadCount: Int = 0

    var tabIndex: Int = 1

    /**
     * Copied from showInvite when the state is built; NewsScreen's flags are vals, so later
     * changes to this field never reach the screen.
     */
    var feedEnabled: Boolean = screen.showInvite
}
