package com.welrerel.feature.news

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.LocalPushScheduler
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.screen.Screen
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.di.HasComponent
import com.welrerel.feature.home.HomeScreen
import com.welrerel.feature.homepopupdialog.HomePopupDialogFragment
import com.welrerel.feature.homepopupdialog.HomePopupDialogScreen
import com.welrerel.feature.invitefrienddialog.InviteFriendDialogFragment
import com.welrerel.feature.logindialog.LoginInviteFriendDialog
import com.welrerel.feature.logindialog.LoginInviteFriendScreen
import com.welrerel.feature.logindialog.LoginZingCampaignDialog
import com.welrerel.feature.logindialog.LoginZingCampaignScreen
import com.welrerel.feature.main.event.DeferredLinkEvent
import com.welrerel.feature.main.event.RefKeyEvent
import com.welrerel.feature.main.event.SplashHiddenEvent
import com.welrerel.feature.news.content.ContentIdHolder
import com.welrerel.feature.news.content.NewsReloadEvent
import com.welrerel.feature.news.content.NewsRetryEvent
import com.welrerel.feature.spotlightpopupdialog.SpotlightPopupDialog
import com.welrerel.feature.spotlightpopupdialog.SpotlightPopupScreen
import com.welrerel.feature.userzone.UserZoneScreen
import com.welrerel.feature.userzone.params.CategoryClickEvent
import com.welrerel.feature.userzone.params.UserZoneCloseEvent
import com.welrerel.feature.zingcampaigndialog.ZingCampaignDialogFragment
import com.welrerel.feature.zingcampaigndialog.ZingCampaignDialogScreen
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.ZingCampaign
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * The news screen that MainActivity (and the onboarding's last page) shows: a pager of the user's zones page and the
 * home page (bottom tabs), opening on the home page (NewsViewState.tabIndex starts at 1). It hands the back key and
 * the screen events on to the page in view, moves between the two pages on the zone tab's category button and the
 * zones page's close, and shows the one popup per visit that HomePresenter picks (invite friend, campaign, home
 * popup or spotlight) once the splash has gone. A deferred deep link kept by MainActivity is opened here.
 */
class NewsFragment : BaseMvpFragment<NewsContract.View, NewsContract.Presenter, NewsViewState, NewsScreen>(),
        NewsContract.View, HasComponent<NewsComponent>, HomePopupDialogFragment.Listener,
        InviteFriendDialogFragment.Listener, ZingCampaignDialogFragment.ZingCampaignListener {

    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    @Inject
    lateinit var eventLogger: Lazy<EventLogger>
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var contentCache: Lazy<ContentCache>

    override val component: NewsComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.newsComponent(NewsPresenterFactory())
    }

    private var pagerAdapter: ScreenPagerAdapter? = null
    private var subscriptions: CompositeDisposable? = null
    private var shownUser: User? = null
    private var userShown = false
    private var inviteLink: String? = null

    override fun getLayoutId(): Int = R.layout.news_fragment

    override fun createPresenter(context: Context): NewsContract.Presenter = component.presenter()

    override fun createViewState(context: Context): NewsViewState = NewsViewState(screen)

    override val viewStateKey: String
        get() = NewsViewState::class.java.name

    private val pager: ViewPager?
        get() = findCachedView(R.id.news_vp) as ViewPager?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component.inject(this)
        val screens = listOf<Screen>(UserZoneScreen(), HomeScreen())
        val adapter = ScreenPagerAdapter(childFragmentManager, screens)
        pagerAdapter = adapter
        pager?.adapter = adapter
        pager?.currentItem = presenter.tabIndex
        pager?.addOnPageChangeListener(PageChangeListener())
        subscriptions = CompositeDisposable(
                // back: the zones page returns to the home page, the home page hands it on to its tab
                eventBus.observe(ScreenEvent::class.java)
                        .filter { it.screen == this@NewsFragment.screen }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            val current = adapter.getScreen(pager?.currentItem ?: presenter.tabIndex)
                            if (current is UserZoneScreen) {
                                showPage(HomeScreen())
                            } else if (current != null) {
                                eventBus.post(ScreenEvent(current))
                            }
                        }, ErrorConsumer()),
                eventBus.observe(ScreenSenderAction::class.java)
                        .filter { it.screen == this@NewsFragment.screen && it.sender == activity }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            adapter.getScreen(presenter.tabIndex)?.let { eventBus.post(ScreenSenderAction(it, this)) }
                        }, ErrorConsumer()),
                eventBus.observe(CategoryClickEvent::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { showPage(UserZoneScreen()) }, ErrorConsumer()),
                eventBus.observe(UserZoneCloseEvent::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { showPage(HomeScreen()) }, ErrorConsumer()),
                eventBus.observe(SplashHiddenEvent::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { presenter.isFeedEnabled = true }, ErrorConsumer()),
                eventBus.observe(DeferredLinkEvent::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { openDeferredLink() }, ErrorConsumer()),
                // an invite referrer from the install's attribution (MainActivity posts it) is saved, and its popup may show
                eventBus.observe(InviteReferrer::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { presenter.handleInviteReferrer(it) }, ErrorConsumer()),
                eventBus.observe(RefKeyEvent::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            presenter.message = it.refKey
                            presenter.retry()
                        }, ErrorConsumer()),
                // a spotlight item counted as seen leaves the featured list
                eventBus.observe(ContentIdHolder::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { presenter.openDeepLink(it.contentId) }, ErrorConsumer())
        )
        // the campaign popup is matched by the stored campaign key; without one, the other popups may show
        if (presenter.message == null) {
            presenter.message = preferences().getString("ZingVip_BM", "")
        }
        super.onViewCreated(view, savedInstanceState)
        // the page in view learns that it is shown, as after a page change
        pager?.post { adapter.getScreen(presenter.tabIndex)?.let { eventBus.post(ScreenSenderAction(it, this)) } }
        openDeferredLink()
    }

    override fun onStart() {
        super.onStart()
        // Back in the app: the spotlight pushes scheduled when it was left are taken back.
        LocalPushScheduler.cancelLocalPushes(context!!)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the app (no other screen of it came to the front): the featured news contents are pushed later.
        val setting = presenter.localPushSetting ?: return
        val contents = presenter.newsContents ?: return
        if (ComponentResolver.resolveComponent(context!!.applicationContext, AppComponent::class.java).activityStack().lastOrNull() == activity.toString()) {
            LocalPushScheduler.scheduleLocalPushes(context!!, contents, setting.pushTimer, setting.enableSound, setting.enableVibration)
        }
    }

    override fun onDestroyView() {
        subscriptions?.dispose()
        pager?.adapter = null
        pagerAdapter = null
        super.onDestroyView()
    }

    private fun preferences() = context!!.getSharedPreferences(context!!.packageName, 0)

    private fun showPage(screen: Screen) {
        val adapter = pagerAdapter ?: return
        for (i in 0 until adapter.count) {
            if (adapter.getScreen(i) == screen) {
                pager?.currentItem = i
            }
        }
    }

    /**
     * A link kept while the onboarding ran (or fetched as a deferred app link) is opened once, then forgotten.
     */
    private fun openDeferredLink() {
        val preferences = preferences()
        val link = preferences.getString("deferredLink", null) ?: return
        preferences.edit().remove("deferredLink").apply()
        openLink(link)
    }

    private fun openLink(link: String) {
        val context = context ?: return
        if (link.isEmpty()) return
        DeepLinkRouter.getIntentForUrl(context, link, true)?.let {
            try {
                startActivity(it)
            } catch (e: Exception) {
                ErrorConsumer().accept(e)
            }
        }
    }

    /**
     * A change of the signed-in user reloads the home tabs; the first user shown is the start's.
     */
    override fun showUser(user: User?) {
        if (userShown && user != shownUser) {
            eventBus.post(NewsReloadEvent())
        }
        userShown = true
        shownUser = user
    }

    override fun showLoading() {
        presenter.setShowLoading(true)
    }

    override fun hideLoading() {
        presenter.setShowLoading(false)
    }

    /** The session has expired: the home tabs retry, which asks for a new sign-in. */
    override fun showRetry() {
        eventBus.post(NewsRetryEvent())
    }

    override fun showEmpty() {
    }

    /** The user's invite link, kept for the invite dialog's open button. */
    override fun showMessage(message: String) {
        inviteLink = message
    }

    override fun showInviteFriend(inviteFriend: InviteFriendSetting) {
        val referrer = presenter.inviteReferrer ?: return
        if (childFragmentManager.findFragmentByTag(LoginInviteFriendDialog::class.java.name) != null) return
        presenter.saveInviteReferrer(com.welrerel.repository.model.InviteReferrer(referrer.userId, referrer.name,
                referrer.avatar, referrer.hasSubmitted, referrer.popupShownTimes + 1))
        LoginInviteFriendDialog.newInstance(LoginInviteFriendScreen(inviteFriend.popupTitle, inviteFriend.popupMsg,
                referrer.userId, referrer.name, referrer.avatar ?: "", inviteFriend.coverImg, inviteFriend.loginFacebook))
                .show(childFragmentManager)
    }

    override fun updateInviteFriend(inviteFriendSettings: InviteFriendSetting?) {
        val message = inviteFriendSettings?.dialogMsg
        if (!message.isNullOrEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun showZingCampaign(zingCampaign: ZingCampaign) {
        if (childFragmentManager.findFragmentByTag(LoginZingCampaignDialog::class.java.name) != null) return
        LoginZingCampaignDialog.newInstance(LoginZingCampaignScreen(zingCampaign.popupTitle, zingCampaign.popupBody))
                .show(childFragmentManager)
    }

    override fun showZingCampaignWithFlag(zingCampaign: ZingCampaign, check: Boolean) {
        if (check) {
            showCampaignDialog(zingCampaign.popupTitleLoggedInSuccess, zingCampaign.popupBodyLoggedInSuccess)
        } else {
            showCampaignDialog(zingCampaign.popupTitleLoggedInFailed, zingCampaign.popupBodyLoggedInFailed)
        }
    }

    private fun showCampaignDialog(title: String, body: String) {
        if (childFragmentManager.findFragmentByTag(ZingCampaignDialogFragment::class.java.name) != null) return
        ZingCampaignDialogFragment.newInstance(ZingCampaignDialogScreen(title, body)).show(childFragmentManager)
    }

    /** Each showing of the home popup uses one of its counted showings. */
    override fun showHomePopup(homePopupSetting: HomePopupSetting) {
        presenter.refreshAll()
        HomePopupDialogFragment.newInstance(HomePopupDialogScreen(homePopupSetting.popupTitle, homePopupSetting.popupMsg,
                homePopupSetting.coverImg, homePopupSetting.btnText)).show(childFragmentManager)
    }

    override fun showSpotlight(spotlights: List<SpotlightContent>, duration: Long, viewType: String) {
        contentCache.get().setSpotlightContents(spotlights)
        SpotlightPopupDialog.newInstance(SpotlightPopupScreen(duration, viewType)).show(childFragmentManager)
    }

    override fun onActionClick() {
        presenter.homePopupSetting?.targetScheme?.let { openLink(it) }
    }

    override fun onCloseClick() {
    }

    override fun onCloseClicked() {
    }

    /** The invite link is saved with the invite setting; without one the setting's own link opens. */
    override fun onOpenClicked() {
        val link = inviteLink
        if (link != null) {
            presenter.openUrl(link)
        } else {
            presenter.inviteFriendSetting?.targetScheme?.let { openLink(it) }
        }
    }

    override fun onDismissed() {
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            val adapter = pagerAdapter ?: return
            adapter.getScreen(presenter.tabIndex)?.let { eventBus.post(ScreenSenderEvent(it, this@NewsFragment)) }
            presenter.selectTab(position)
            adapter.getScreen(position)?.let { eventBus.post(ScreenSenderAction(it, this@NewsFragment)) }
        }

        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    companion object {
        fun newInstance(screen: NewsScreen): NewsFragment {
            val fragment = NewsFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }
}
