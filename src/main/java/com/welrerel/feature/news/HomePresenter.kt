/*
 * Drives the home news screen by subscribing, on attach, to settings, the current user, several
 * stored counters, the content stream and the stored invite referrer, and writing each result into
 * the shared viewState. Whenever settings, user, referrer or home popup settle, retry() picks at
 * most one popup to show: invite friend, campaign, home popup or spotlight. It uses
 * viewState.hasMore as the mark that a popup is already showing. Sources are subscribed on the io
 * scheduler, state updates in map steps hop to a worker scheduler, and most view callbacks are
 * observed on the computation scheduler. Each Disposable field is disposed before it is reassigned
 * and again in onDestroy, while one-off saves complete with the shared no-op Action objects.
 */
package com.welrerel.feature.news

import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.ZingCampaignException
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import com.welrerel.repository.model.setting.LocalPushSetting
import com.welrerel.repository.model.setting.ZingCampaignSetting
import dagger.Lazy
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * All three dependencies are dagger Lazy, so the ContentService, SchedulerFactory and
 * ServerTimeProvider are obtained through get() inside each call rather than at construction.
 */
class HomePresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val serverTimeProvider: Lazy<ServerTimeProvider>)
    : BasePresenter<NewsContract.View, NewsViewState>(), NewsContract.Presenter {
    override val isShowEmpty: Boolean
        get() = viewState.showLoading

    /**
     * Every spotlight and content-with-ads request in this class asks for offset 0 and this many
     * items.
     */
    private val pageSize: Int = 40
    /**
     * Created on first access and shared by every observeOn(workerScheduler) step, so all
     * state-writing map steps use this one scheduler object.
     */
    private val workerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * One Disposable per long-lived subscription; the method that fills a field disposes its
     * previous value first, so re-subscribing does not leave the earlier stream running.
     */
    private var settingDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var homePopupDisposable: Disposable? = null
    private var inviteLinkDisposable: Disposable? = null
    private var referrerDisposable: Disposable? = null
    private var referrerSubmitDisposable: Disposable? = null
    private var campaignDisposable: Disposable? = null
    private var spotlightDisposable: Disposable? = null
    private var sessionDisposable: Disposable? = null
    private var badgeCountDisposable: Disposable? = null
    private var timeDisposable: Disposable? = null
    private var tagsDisposable: Disposable? = null
    private var contentsDisposable: Disposable? = null
    private var spotlightItemsDisposable: Disposable? = null
    private var pushDisposable: Disposable? = null
    private var unreadCountDisposable: Disposable? = null
    /**
     * Every subscription is started on each attach; because each subscribeX disposes its previous
     * Disposable first, a second attach replaces the streams rather than duplicating them.
     */
    override fun attachView(view: NewsContract.View) {
        super.attachView(view)
        subscribeSettings()
        subscribeUser()
        subscribeUnreadCount()
        subscribeTime()
        subscribeBadgeCount()
        subscribeTags()
        subscribeContents()
        subscribeReferrer()
    }

    /**
     * Disposes all sixteen subscription fields; the one-off saves and the followed-zone lookup in
     * refreshContentList are not held in fields, so they are not cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        settingDisposable?.dispose()
        userDisposable?.dispose()
        sessionDisposable?.dispose()
        inviteLinkDisposable?.dispose()
        homePopupDisposable?.dispose()
        referrerDisposable?.dispose()
        referrerSubmitDisposable?.dispose()
        campaignDisposable?.dispose()
        spotlightDisposable?.dispose()
        badgeCountDisposable?.dispose()
        timeDisposable?.dispose()
        tagsDisposable?.dispose()
        contentsDisposable?.dispose()
        spotlightItemsDisposable?.dispose()
        pushDisposable?.dispose()
        unreadCountDisposable?.dispose()
    }

    /**
     * Settings are stored on the worker scheduler, and only the first emission, when settings were
     * still null, starts the home-popup subscription, the invite link fetch and reload(); later
     * emissions just replace the settings. Every emission then reaches retry() on the computation
     * scheduler.
     */
    private fun subscribeSettings() {
        settingDisposable?.dispose()
        settingDisposable = useCaseFactory.get().getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // Read before the assignment below; reading it afterwards would make every
                    // emission look like a repeat and the one-time setup would never run.
                    val first = viewState.settings == null
                    viewState.settings = it
                    if (first) {
                        // The popup from settings is passed as the fallback that
                        // subscribeHomePopup weighs against the stored popup.
                        subscribeHomePopup(it.homePopupSetting)
                        fetchInviteLink()
                        reload()
                    }
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(Consumer {
                    retry()
                }, ErrorConsumer())
    }

    /**
     * Setting the flag re-runs retry(), which returns early while feedEnabled is false, so
     * enabling the feed can immediately show a pending popup.
     */
    override var isFeedEnabled: Boolean
        get() = viewState.feedEnabled
        set(value) {
            viewState.feedEnabled = value
            retry()
        }

    /**
     * Only emissions whose value differs from the stored user pass the filter. showError is set
     * true only when a user was already stored, so the first user leads to retry(), while a later
     * user change with a popup showing submits the referrer and posts the campaign for the new
     * user.
     */
    private fun subscribeUser() {
        userDisposable?.dispose()
        userDisposable = useCaseFactory.get().observeCurrentUser()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it.value != viewState.user }
                .map {
                    // Computed before viewState.user is overwritten: false for the very first
                    // user, true on every later change.
                    viewState.showError = viewState.user != null
                    viewState.user = it.value
                    // Both depend on the new user: the invite link needs a logged-in user with a
                    // name, and fetchSession reports AuthenticateException by showing retry and
                    // saving the flag as false.
                    fetchInviteLink()
                    fetchSession()
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(Consumer {
                    // The user passed to the view is the one the map step just stored.
                    view?.showUser(viewState.user)
                    if (!viewState.showError) {
                        retry()
                    } else if (viewState.hasMore) {
                        // a sign-in from the start's popup: the invite referrer is submitted, the campaign action posted now
                        setHasMore(false)
                        // loadMore only posts when the stored message matches a campaign refKey
                        // and the user is logged in with a session.
                        loadMore()
                    }
                }, ErrorConsumer())
    }

    override val user: User?
        get() = viewState.user

    /**
     * getCommentCount results are stored as unreadCount, which the unreadCount property reads
     * back.
     */
    private fun subscribeUnreadCount() {
        unreadCountDisposable?.dispose()
        unreadCountDisposable = useCaseFactory.get().getCommentCount()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer {
                    viewState.unreadCount = it
                }, ErrorConsumer())
    }

    /**
     * getLastUpdateTime feeds serverTime, which checkSpotlight uses both to detect a new day and
     * as the start of the showing interval.
     */
    private fun subscribeTime() {
        timeDisposable?.dispose()
        timeDisposable = useCaseFactory.get().getLastUpdateTime()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer {
                    viewState.serverTime = it
                }, ErrorConsumer())
    }

    /**
     * getUnreadCount feeds count, which checkSpotlight treats as the number of spotlight popups
     * shown today, with null read as 0.
     */
    private fun subscribeBadgeCount() {
        badgeCountDisposable?.dispose()
        badgeCountDisposable = useCaseFactory.get().getUnreadCount()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer {
                    viewState.count = it
                }, ErrorConsumer())
    }

    /**
     * retry() does nothing while the message is null, and both retry() and loadMore() match it
     * against campaign refKey values.
     */
    override var message: String?
        get() = viewState.message
        set(value) {
            viewState.message = value
        }

    /**
     * getReadContentIds feeds topicNames, whose ids showSpotlight removes from the spotlight list.
     */
    private fun subscribeTags() {
        tagsDisposable?.dispose()
        tagsDisposable = useCaseFactory.get().getReadContentIds()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer {
                    viewState.topicNames = it
                }, ErrorConsumer())
    }

    override var needsRefresh: Boolean?
        get() = viewState.needsRefresh
        set(value) {
            viewState.needsRefresh = value
        }

    /**
     * Saves the home popup setting with showingCounter one lower, for example 3 becomes 2, only
     * when a popup setting is loaded; viewState.homePopupSetting itself keeps the old counter.
     */
    override fun refreshAll() {
        val setting = viewState.homePopupSetting
        if (setting != null) {
            saveHomePopupSetting(setting.withShowingCounter(setting.showingCounter - 1))
            return
        }
    }

    /**
     * No observeOn is applied, so the consumer runs on whatever thread the source emits on. Each
     * emission replaces newsContents, but the featured list is rebuilt from here only while
     * featuredContents is still null.
     */
    private fun subscribeContents() {
        contentsDisposable?.dispose()
        contentsDisposable = useCaseFactory.get().observeContents()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(Consumer {
                    viewState.newsContents = it
                    if (viewState.featuredContents == null) {
                        refreshContentList()
                    }
                }, ErrorConsumer())
    }

    /**
     * Stores the saved referrer and sets showEmpty, which retry() requires before it shows
     * anything. The error path also sets showEmpty so later retry() calls are not held back,
     * although retry() is not called from that path.
     */
    private fun subscribeReferrer() {
        referrerDisposable?.dispose()
        referrerDisposable = useCaseFactory.get().getInviteReferrer()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // The stored referrer may be null, in which case retry() skips the
                    // invite-friend branch.
                    viewState.inviteReferrer = it.value
                    viewState.showEmpty = true
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(Consumer {
                    retry()

                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        viewState.showEmpty = true
                    }
                })


    }

    /**
     * Passes the flag to saveNotificationEnabled without keeping the Disposable; each caller
     * passes false after an AuthenticateException.
     */
    private fun saveFeatureFlag(flag: Boolean) {
        useCaseFactory.get().saveNotificationEnabled(flag)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(EmptyFlagSaveAction, ErrorConsumer())
    }

    /**
     * Runs clearPendingEvents for the newly observed user; completion does nothing, an
     * AuthenticateException makes the view show retry and stores false through saveFeatureFlag,
     * and other errors only reach ErrorConsumer.
     */
    private fun fetchSession() {
        sessionDisposable?.dispose()
        sessionDisposable = useCaseFactory.get().clearPendingEvents()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(EmptySessionFetchAction, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        if (throwable is AuthenticateException) {
                            view?.showRetry()
                            saveFeatureFlag(false)
                        }
                    }
                })
    }

    override fun selectTab(position: Int) {
        viewState.tabIndex = position
    }

    override val unreadCount: Int
        get() = viewState.unreadCount

    override fun setShowLoading(showLoading: Boolean) {
        viewState.showLoading = showLoading
    }

    /**
     * Exposes the featured list built by refreshContentList, not the raw viewState.newsContents.
     */
    override val newsContents: List<Content>?
        get() = viewState.featuredContents

    /**
     * Submits the stored invite referrer when settings carry an inviteFriendSetting and the user
     * is logged in with a session. The showLoading argument only decides whether
     * view.showLoading() is called first.
     */
    override fun setHasMore(showLoading: Boolean) {
        viewState.inviteReferrer?.let { referrer ->
            viewState.settings?.inviteFriendSetting?.let {
                viewState.user?.let { user ->
                    if (isLoggedIn(user) && user.session != null) {
                        // The request is skipped when the referrer was already submitted or when
                        // its userId equals the current user's; the else branch still honours
                        // showLoading.
                        if (!referrer.hasSubmitted && user.userId != referrer.userId) {
                            referrerSubmitDisposable?.dispose()
                            referrerSubmitDisposable = useCaseFactory.get().getVoteCount(user.session, referrer.userId)
                                    .subscribeOn(schedulerFactory.get().ioScheduler())
                                    .observeOn(schedulerFactory.get().computationScheduler())
                                    .subscribe(Consumer {
                                        if (showLoading) {
                                            view?.showLoading()
                                        }
                                        // hideLoading follows showLoading within the same
                                        // callback, so the loading indicator is shown at most for
                                        // the span of this callback.
                                        view?.hideLoading()
                                        // Rebuilding the referrer with hasSubmitted true makes
                                        // retry() skip the invite-friend branch from now on, and
                                        // saveInviteReferrer also persists it and sets showEmpty.
                                        saveInviteReferrer(InviteReferrer(referrer.userId, referrer.name, referrer.avatar, true, referrer.popupShownTimes))
                                    }, object : ErrorConsumer() {
                                        override fun accept(throwable: Throwable) {
                                            super.accept(throwable)
                                            if (throwable is AuthenticateException) {
                                                view?.showRetry()
                                                saveFeatureFlag(false)
                                            }
                                        }
                                    })
                        } else if (showLoading) {
                            view?.showLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the campaign whose refKey equals the stored message and, for a logged-in user with a
     * session and a non-null campaignId, posts updateAnswerCount. Success shows the campaign with
     * flag true, ZingCampaignException shows it with flag false, and AuthenticateException shows
     * retry and saves the flag false.
     */
    override fun loadMore() {
        viewState.settings?.zingCampaignSetting?.campaigns
                ?.find { it.refKey == viewState.message }?.let { campaign ->
            viewState.user?.let {user ->
                campaign.campaignId?.let { campaignId ->
                    if (isLoggedIn(user) && user.session != null) {
                        campaignDisposable?.dispose()
                        campaignDisposable = useCaseFactory.get().updateAnswerCount(user.session, campaignId)
                                .subscribeOn(schedulerFactory.get().ioScheduler())
                                .observeOn(schedulerFactory.get().computationScheduler())
                                .subscribe(Action {
                                    view?.showZingCampaignWithFlag(campaign, true)
                                    view?.showEmpty()
                                }, object : ErrorConsumer() {
                                    override fun accept(throwable: Throwable) {
                                        super.accept(throwable)
                                        if (throwable is AuthenticateException) {
                                            view?.showRetry()
                                            saveFeatureFlag(false)
                                        } else if (throwable is ZingCampaignException) {
                                            view?.showZingCampaignWithFlag(campaign, false)
                                            view?.showEmpty()
                                        }
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * Needs the user, a loaded inviteFriendSetting and a logged-in user with a non-null name, so
     * calls from both the settings and user streams do nothing until both have arrived. A non-null
     * code is handed to view.showMessage.
     */
    override fun fetchInviteLink() {
            viewState.user?.let { user ->
                viewState.settings?.inviteFriendSetting?.let { setting ->
                    if (user.name != null && isLoggedIn(user)) {
                        inviteLinkDisposable?.dispose()
                        inviteLinkDisposable = useCaseFactory.get().getInviteCode(user, setting)
                                .subscribeOn(schedulerFactory.get().ioScheduler())
                                .observeOn(schedulerFactory.get().computationScheduler())
                                .subscribe(Consumer {
                                    it.value?.let { link -> view?.showMessage(link) }
                                }, ErrorConsumer())
                    }
                }
        }
    }

    override val homePopupSetting: HomePopupSetting?
        get() = viewState.homePopupSetting

    override val inviteFriendSetting: InviteFriendSetting?
        get() = viewState.settings?.inviteFriendSetting

    override val zingCampaignSetting: ZingCampaignSetting?
        get() = viewState.settings?.zingCampaignSetting

    override val localPushSetting: LocalPushSetting?
        get() = viewState.settings?.localPushSetting

    override val inviteReferrer: InviteReferrer?
        get() = viewState.inviteReferrer

    /**
     * A null referrer is ignored; otherwise it is stored and persisted, and retry() may then show
     * the invite-friend popup.
     */
    override fun handleInviteReferrer(referrer: InviteReferrer?) {
        if (referrer != null) {
            saveInviteReferrer(referrer)
            retry()
        }
    }

    /**
     * State is updated synchronously before the save starts, so a retry() right after, as in
     * handleInviteReferrer, already sees the new referrer. Reusing referrerDisposable disposes the
     * initial getInviteReferrer subscription if it is still active.
     */
    override fun saveInviteReferrer(inviteReferrer: InviteReferrer) {
        viewState.inviteReferrer = inviteReferrer
        viewState.showEmpty = true
        referrerDisposable?.dispose()
        referrerDisposable = useCaseFactory.get().saveInviteReferrer(inviteReferrer)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(EmptyReferrerSaveAction, ErrorConsumer())
    }

    /**
     * Same preconditions as fetchInviteLink; the given link is saved through
     * saveInviteFriendSetting and shown on completion. Sharing inviteLinkDisposable cancels any
     * invite-code fetch still running.
     */
    override fun openUrl(inviteLink: String) {
        viewState.user?.let { user ->
            viewState.settings?.inviteFriendSetting?.let { setting ->
                if (user.name != null && isLoggedIn(user)) {
                    inviteLinkDisposable?.dispose()
                    inviteLinkDisposable = useCaseFactory.get().saveInviteFriendSetting(user, setting, inviteLink).subscribeOn(schedulerFactory.get().ioScheduler())
                            .observeOn(schedulerFactory.get().computationScheduler())
                            .subscribe(Action { view?.showMessage(inviteLink) }, ErrorConsumer())
                }
            }
        }
    }

    /**
     * Returns at once while a popup is marked showing, before the referrer has loaded, with no
     * message, or with the feed disabled; otherwise at most one branch below runs.
     */
    override fun retry() {
        if (viewState.hasMore || !viewState.showEmpty || viewState.message == null || !viewState.feedEnabled) {
            return
        }
        val popup = viewState.homePopupSetting
        val inviteFriendSetting = viewState.settings?.inviteFriendSetting
        val inviteReferrer = viewState.inviteReferrer
        val zingCampaignSettings = viewState.settings
        val campaign = zingCampaignSettings?.zingCampaignSetting?.campaigns?.find { it.refKey == viewState.message }
        // Only one popup is shown: invite friend first, then campaign, then home popup or spotlight
        if (inviteFriendSetting != null && inviteReferrer != null &&
                !inviteReferrer.hasSubmitted && inviteReferrer.popupShownTimes < inviteFriendSetting.showingCounter && !viewState.showLoading) {
            // A logged-out user gets the invite popup; a logged-in user on the feed or news screen
            // has the referrer submitted and the popup updated. Other screens leave hasMore false,
            // so a later retry() can try again.
            if (!isLoggedIn(viewState.user)) {
                viewState.hasMore = true
                view?.showInviteFriend(inviteFriendSetting)
            } else if (viewState.screen.isFeedScreen() || viewState.screen.isNewsScreen()) {
                setHasMore(false)
                viewState.hasMore = true
                view?.updateInviteFriend(inviteFriendSetting)
            }
        } else if (viewState.settings?.zingCampaignSetting != null && campaign != null && !viewState.showLoading) {
            if (!isLoggedIn(viewState.user)) {
                viewState.hasMore = true
                view?.showZingCampaign(campaign)
            } else if (viewState.screen.isFeedScreen() || viewState.screen.isNewsScreen()) {
                loadMore()
                // loadMore() only starts a request, so hasMore is set at once and blocks further
                // popups before its result arrives.
                viewState.hasMore = true
            }
        } else if (!viewState.screen.isFeedScreen()) {
            // A popup whose showingCounter has dropped to 0 or below is used up, so the spotlight
            // check runs instead.
            if (popup != null && popup.showingCounter > 0) {
                viewState.hasMore = true
                view?.showHomePopup(popup)
            } else {
                checkSpotlight()
            }
        }
    }

    /**
     * pushResource selects the source of videoContents: the literal "spotlight" loads spotlight
     * contents, any other non-empty value loads that resource with ads, and an empty value loads
     * nothing. Both paths replace videoContents and rebuild the featured list.
     */
    override fun reload() {
        viewState.settings?.localPushSetting?.let { setting ->
            val isSpotlight = setting.pushResource == "spotlight"
            if (isSpotlight) {
                spotlightItemsDisposable?.dispose()
                spotlightItemsDisposable = useCaseFactory.get().getSpotlightContents(0, pageSize, "spotlight")
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .subscribe(Consumer {
                            // Spotlight items are unwrapped to their Content so both paths store
                            // the same type.
                            viewState.videoContents = it.map { it.content }
                            refreshContentList()
                        }, ErrorConsumer())
            } else if (setting.pushResource.isNotEmpty()) {
                spotlightItemsDisposable?.dispose()
                spotlightItemsDisposable = useCaseFactory.get().getContentsWithAds(setting.pushResource, 0, pageSize, "", false)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .subscribe(Consumer {
                            // Only the first element of the returned pair is used.
                            viewState.videoContents = it.first
                            refreshContentList()
                        }, ErrorConsumer())
            }
        }
    }

    /**
     * Removes every featured item with this contentId; nothing happens while the featured list is
     * null.
     */
    override fun openDeepLink(contentId: String) {
        viewState.featuredContents?.filter {
            it.contentId != contentId
        }?.let {
            viewState.featuredContents = it
        }
    }

    /**
     * Removes from the featured list every item whose contentId appears in the given contents,
     * using a hash set for the lookup; a null featured list stays null.
     */
    override fun setNewsContents(contents: List<Content>) {
        viewState.featuredContents?.let { featured ->
            val set = contents.mapTo(hashSetOf()) { it.contentId }
            viewState.featuredContents = featured.filter {
                !set.contains(it.contentId)
            }
        }
    }

    private fun subscribeHomePopup(fallback: HomePopupSetting) {
        homePopupDisposable?.dispose()
        homePopupDisposable = useCaseFactory.get().getHomePopupSetting()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // The stored popup wins unless the one from settings is newer or has a negative version
                    val setting = it.value.takeIf {
                        // Example: stored version 5 with settings version 4 keeps the stored copy,
                        // while settings version 6 or -1, or no stored copy, uses the fallback.
                        // Equal versions keep the stored copy, so a showingCounter lowered by
                        // refreshAll survives.
                        it != null && it.versionCode >= fallback.versionCode && fallback.versionCode >= 0
                    } ?: fallback.apply { saveHomePopupSetting(this) }
                    viewState.homePopupSetting = setting
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(Consumer {
                    retry()
                }, ErrorConsumer())
    }

    /**
     * The save runs on io and its Disposable is not kept.
     */
    private fun saveHomePopupSetting(setting: HomePopupSetting) {
        useCaseFactory.get().saveHomePopupSetting(setting)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(EmptyHomePopupSaveAction, ErrorConsumer())
    }

    /**
     * Runs only when both the showing interval and the daily limit are positive. With interval
     * 3600 and limit 2, a serverTime more than an hour old and count 1 loads spotlight items,
     * while count 2 does not. A null serverTime counts as today for the day check and as 0 for the
     * interval check, which then passes.
     */
    private fun checkSpotlight() {
        val spotlightSetting = viewState.settings?.spotlightSetting
        if (spotlightSetting != null && spotlightSetting.getPopupShowingInterval() > 0 && spotlightSetting.getPopupDailyShowingLimit() > 0) {
            // The day-level pattern makes the comparison below match calendar days in the default
            // time zone.
            val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            var count = viewState.count ?: 0
            val lastUpdate = viewState.serverTime ?: System.currentTimeMillis()
            // The daily counter starts over on a new day
            if (format.format(lastUpdate) != format.format(Date())) {
                count = 0
                // The reset is persisted through savePopupCount and mirrored into viewState.count.
                savePopupCount(count)
                viewState.count = count
            }
            // The interval is multiplied by 1000 to compare with the millisecond clock.
            if ((viewState.serverTime ?: 0L) + spotlightSetting.getPopupShowingInterval() * 1000 < System.currentTimeMillis()) {
                if (count < spotlightSetting.getPopupDailyShowingLimit()) {
                    loadSpotlightItems()
                }
            }
        }
    }

    /**
     * Needs a positive max-items setting; getPopupByTimestamp selects between getSpotlight and the
     * paged spotlight contents call, and whichever list arrives goes to showSpotlight.
     */
    private fun loadSpotlightItems() {
        val spotlightSetting = viewState.settings?.spotlightSetting
        if (spotlightSetting != null && spotlightSetting.getPopupMaxItems() > 0) {
            val observable = if (spotlightSetting.getPopupByTimestamp())
                useCaseFactory.get().getSpotlight(pageSize)
            else
                useCaseFactory.get().getSpotlightContents(0, pageSize, "spotlight")
            spotlightDisposable?.dispose()
            spotlightDisposable = observable
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe(Consumer {
                        showSpotlight(it)
                    }, ErrorConsumer())
        }
    }

    /**
     * Needs newsContents, videoContents and localPushSetting all loaded, so it is called from both
     * the content stream and reload() and does work only once all three exist. Featured items are
     * videos not in the news list, not among the followed zone ids, and dated within
     * baseListTimeRange seconds of server time.
     */
    private fun refreshContentList() {
        viewState.newsContents?.let { news ->
            viewState.videoContents?.let { videos ->
                viewState.settings?.localPushSetting?.let { setting ->
                    useCaseFactory.get().getFollowedZoneIds()
                            .subscribeOn(schedulerFactory.get().ioScheduler())
                            .subscribe(Consumer {
                                val set = HashSet<String>()
                                set.addAll(news.map { it.contentId })
                                set.addAll(it)
                                // Example: server time 1,000,000,000 ms and a range of 3600 give a
                                // cutoff of 996,400,000 ms.
                                val time = serverTimeProvider.get().get() - setting.baseListTimeRange * 1000L
                                viewState.featuredContents = videos.filter {
                                    !set.contains(it.contentId) && it.date >= time
                                }
                                // Every item that made the featured list is then saved as read.
                                markContentsRead()
                            }, ErrorConsumer())
                }
            }
        }
    }

    /**
     * A null or empty featured list saves nothing.
     */
    private fun markContentsRead() {
        viewState.featuredContents?.let { contents ->
            if (contents.isNotEmpty()) {
                useCaseFactory.get().saveReadContentIds(contents.map { it.contentId }.toSet())
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .subscribe(EmptyMarkReadAction, ErrorConsumer())
            }
        }
    }

    /**
     * Needs positive minimum items and a positive impsCountTimer. Items already in newsContents or
     * topicNames are dropped, at most max items are kept, and the list is shown only if at least
     * min remain and no popup is showing. With max 5 and min 3, four remaining items show all
     * four, while two show nothing.
     */
    private fun showSpotlight(contentList: List<SpotlightContent>) {
        viewState.settings?.spotlightSetting?.let { setting ->
            setting.impsCountTimer?.let { interval ->
                if (setting.getPopupMinItems() > 0 && interval > 0) {
                    val idSet = hashSetOf<String>()
                    viewState.newsContents?.let { contents ->
                        idSet.addAll(contents.map { it.contentId })
                    }
                    viewState.topicNames?.let { ids ->
                        idSet.addAll(ids)
                    }
                    val list = contentList.filter {
                        !idSet.contains(it.content.contentId)
                    }.take(setting.getPopupMaxItems())
                    if (list.size >= setting.getPopupMinItems() && !viewState.hasMore) {
                        view?.showSpotlight(list, interval, setting.spotlightTitle)
                        // Marks a popup as showing, so retry() offers no other popup afterwards.
                        viewState.hasMore = true
                        // The current time goes to saveSpotlightTime and the incremented count to
                        // savePopupCount.
                        saveSpotlightTime(System.currentTimeMillis())
                        savePopupCount((viewState.count ?: 0) + 1)
                        // The newest pickedDate is taken over the whole fetched list, not only the
                        // shown items; that list cannot be empty here because at least min items,
                        // a positive number, passed.
                        val latest = contentList.fold(0L) { max, content ->
                            if (content.pickedDate > max) content.pickedDate else max
                        }
                        savePickedDate(latest)
                    }
                }
            }
        }
    }

    /**
     * Hands the timestamp to deleteNotification on io without keeping the Disposable.
     */
    private fun saveSpotlightTime(interval: Long) {
        useCaseFactory.get().deleteNotification(interval)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(EmptyTimestampSaveAction, ErrorConsumer())
    }

    /**
     * Hands count to removeContentList; used both for the daily reset to 0 and for the increment
     * after a spotlight is shown.
     */
    private fun savePopupCount(count: Int) {
        useCaseFactory.get().removeContentList(count)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(EmptyPopupCountSaveAction, ErrorConsumer())
    }

    /**
     * Hands the newest pickedDate to deleteSavedItem on io without keeping the Disposable.
     */
    private fun savePickedDate(date: Long) {
        useCaseFactory.get().deleteSavedItem(date)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(EmptyPickedDateSaveAction, ErrorConsumer())
    }

    /**
     * Returns the position last stored by selectTab.
     */
    override val tabIndex: Int
        get() = viewState.tabIndex
}
