package com.welrerel.feature.recommendcontenttab

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting

/*
 * The recommend tab's fragment reads its presenter's state as properties; these name the contract's getters and
 * setters that hold it.
 */

val RecommendContentTabContract.Presenter.videoSetting: VideoSetting? get() = getVideoSetting()
val RecommendContentTabContract.Presenter.impressionSetting: ImpressionSetting? get() = getImpressionSetting()
val RecommendContentTabContract.Presenter.textSizeLayoutSetting: TextSizeLayoutSetting? get() = getTextSizeLayoutSetting()
val RecommendContentTabContract.Presenter.user: User? get() = getUser()
val RecommendContentTabContract.Presenter.layoutConfig: LayoutConfig? get() = getLayoutConfig()
val RecommendContentTabContract.Presenter.themeConfig: NewThemeConfig? get() = getThemeConfig()
val RecommendContentTabContract.Presenter.displayInfo: ThemeConfig2? get() = getDisplayInfo()

/** The audio state kept across an autoplay change (null once it has been restored). */
var RecommendContentTabContract.Presenter.autoplay: Boolean?
    get() = isEnabled()
    set(value) = setAutoplay(value)

/** True once the user has scrolled the list; until then each new list is kept at the top. */
var RecommendContentTabContract.Presenter.isScrolled: Boolean
    get() = isPageReady() == true
    set(value) = setPageReady(value)

/** A follow asked for before sign-in, carried out after it. */
var RecommendContentTabContract.Presenter.pendingFollowAction: FollowPublisherAction?
    get() = getFollowState()
    set(value) = onFollowChanged(value)

/** A poll vote asked for before sign-in, cast after it. */
var RecommendContentTabContract.Presenter.pendingPollVote: PollOptionSelection?
    get() = getZoneState()
    set(value) = onZoneChanged(value)

val RecommendContentTabContract.Presenter.textSizeConfig: TextSizeConfig? get() = getTextSizeConfig()
val RecommendContentTabContract.Presenter.preloadConfig: PreloadConfig? get() = getPreloadConfig()
val RecommendContentTabContract.Presenter.titleSizeLayoutSetting: TitleSizeLayoutSetting? get() = getTitleSizeLayoutSetting()
val RecommendContentTabContract.Presenter.videoAutoplayConfig: VideoAutoplayConfig? get() = getVideoAutoplayConfig()
val RecommendContentTabContract.Presenter.zones: List<Zone>? get() = getZones()

/** True while the tab is shown (between onStart and onStop). */
val RecommendContentTabContract.Presenter.isTabVisible: Boolean get() = isLoadingMore()

/** The id of the publisher whose follow is being sent, null when none is. */
val RecommendContentTabContract.Presenter.followingPublisher: Int? get() = getCurrentPosition()

/** Pull-to-refresh and retry: reloads the feed for the current user. */
fun RecommendContentTabContract.Presenter.refresh() = onResume()

/** The list reached its end: loads the next page. */
fun RecommendContentTabContract.Presenter.loadMore() = onPause()

fun RecommendContentTabContract.Presenter.closePersonalizationBanner() = onViewReady()

/** A question opened from the list. */
fun RecommendContentTabContract.Presenter.onItemShown(questionId: String, position: Int, index: Int?) = logItemShown(questionId, position, index)

fun RecommendContentTabContract.Presenter.saveScrollPosition(position: Int) = setScrollPosition(position)
