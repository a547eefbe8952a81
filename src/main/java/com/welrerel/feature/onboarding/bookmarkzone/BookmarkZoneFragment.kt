/*
 * Shows the onboarding zone list in a RecyclerView and sends the user's zone taps to the presenter
 * as selectZone calls. Results from the presenter come back through the View2 methods, and most of
 * them are passed on to the shared EventBus as onboarding messages rather than drawn here. The bus
 * also feeds in zone lists and a save request on page index 1. Every Rx subscription opened in
 * onViewCreated sits in one CompositeDisposable, which is disposed in onDestroyView. The Dagger
 * component is built lazily from the application graph and supplies the presenter.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.screen.Screen
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.onboarding.bookmarkzone.a.ZoneClickEvent
import com.welrerel.feature.onboarding.onboarding.state.OnboardingFlag
import com.welrerel.feature.onboarding.onboarding.state.OnboardingIndex
import com.welrerel.feature.onboarding.onboarding.state.OnboardingProgress
import com.welrerel.feature.onboarding.onboarding.state.OnboardingPlaceholder
import com.welrerel.feature.onboarding.onboarding.state.OnboardingSelection
import com.welrerel.feature.onboarding.onboarding.state.OnboardingText
import com.welrerel.feature.onboarding.onboarding.state.OnboardingZones
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.OnBoardingSetting
import com.welrerel.repository.model.setting.getBtnBookmarkZones
import com.welrerel.repository.model.setting.minZones
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.bookmarkzone_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BookmarkZoneFragment : BaseMvpFragment<BookmarkZoneContract.View2, BookmarkZoneContract.Presenter, BookmarkZoneState, BookmarkZoneScreen>(), BookmarkZoneContract.View2, HasComponent<BookmarkZoneComponent> {

    companion object {
        /**
         * The screen is set on the new instance before it is returned, so it is in place before
         * any lifecycle callback runs.
         */
        fun create(screen: BookmarkZoneScreen): BookmarkZoneFragment {
            return BookmarkZoneFragment().apply { setScreen(screen) }
        }
    }

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    @Inject
    lateinit var logManager: Lazy<EventLogger>

    @Inject
    lateinit var bus: EventBus

    @Inject
    lateinit var avatarRequestOptions: Lazy<RequestOptions>

    @Inject
    lateinit var adapter: BookmarkZoneAdapter

    @Inject
    lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * The component is built on first read and then reused by createPresenter and onViewCreated;
     * context!! throws if it is read before the fragment is attached.
     */
    override val component: BookmarkZoneComponent by lazy {
        BaoMoiApplication
                .get(context!!)
                .appComponent
                .plus(BookmarkZoneModule(this))
    }

    override fun createPresenter(context: Context): BookmarkZoneContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context): BookmarkZoneState = BookmarkZoneState()

    override val viewStateKey: String
        get() = BookmarkZoneState::class.java.name

    override fun getLayoutId(): Int = R.layout.bookmarkzone_fragment

    /**
     * This stays null until onViewCreated and holds every subscription tied to the current view.
     */
    private var disposables: CompositeDisposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.requestApplyInsets(view)
        component.setEventSubscriber(this)
        bookmarkzone_rv?.adapter = adapter
        bookmarkzone_rv?.layoutManager = layoutManager
        // All three streams switch to the computation scheduler, so the presenter calls they make
        // run off the main thread. An error goes to ErrorConsumer and ends that one stream.
        // OnboardingIndex events other than index 1 are filtered out before saveSettings.
        disposables = CompositeDisposable(
                adapter.subject
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            when (it) {
                                is ZoneClickEvent -> dispatchEvent(it)
                            }
                        }, ErrorConsumer()),
                bus.observe(OnboardingZones::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            val list = it.zones
                            // Zone events that carry a null list are dropped without touching the
                            // presenter.
                            if (list != null) presenter.setZones(list)
                        }, ErrorConsumer()),
                bus.observe(OnboardingIndex::class.java).filter { it.index == 1 }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({ presenter.saveSettings() }, ErrorConsumer())
        )
        // throttleFirst lets the first click through and drops any others inside the next 500 ms,
        // so taps at 0, 200 and 600 ms call login at 0 and 600. The subscription joins the same
        // composite, so it is disposed with the others.
        bookmarkzone_ll_login
                ?.let {
                    disposables?.add(RxView.clicks(it)
                            .throttleFirst(500.toLong(), TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({ login() }, ErrorConsumer()))
                }
        // Keep the login bar below the status bar
        bookmarkzone_ll_login?.setOnApplyWindowInsetsListener { v, insets ->
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            // The top margin is set to the status-bar inset on the pass requested at the top of
            // this method. The insets are returned unconsumed, so other views still receive them.
            mlp.topMargin = insets.systemWindowInsetTop
            v.layoutParams = mlp
            insets
        }
        // super runs last, so anything the base class triggers finds the adapter, layout manager
        // and subscriptions already in place.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The adapter is released and detached and the view pool is cleared before the
        // subscriptions are disposed, so the old views are not held after teardown.
        adapter.release()
        bookmarkzone_rv?.clearOnScrollListeners()
        bookmarkzone_rv?.adapter = null
        bookmarkzone_rv?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroyView()
    }

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    override fun finishOnboarding() {
        // With nothing selected the first argument is true and the default continue text is
        // posted. With 3 selected it is false, and the setting's button text is posted with
        // "<minZones>" replaced by "3".
        bus.post(OnboardingProgress(presenter.selectedCount <= 0, 1))
        if (presenter.selectedCount <= 0) {
            bus.post(OnboardingText(getString(R.string.onboarding_intro_continue)))
        } else {
            bus.post(
                    OnboardingText(
                            presenter.setting.getBtnBookmarkZones()
                                    .replace("<minZones>", presenter.selectedCount.toString())
                    )
            )
        }
    }

    override fun showSetting(onBoardingSetting: OnBoardingSetting) {
        bookmarkzone_tv_title?.text = onBoardingSetting.titleBookmarkZones
        // The placeholder here is filled with the setting's minZones, whereas finishOnboarding
        // fills the same placeholder with the current selected count.
        bookmarkzone_tv_message?.text = onBoardingSetting.msgBookmarkZones.replace("<minZones>", onBoardingSetting.minZones.toString())
    }

    override fun showUser(user: User?) {
        // isLoggedIn is called on the nullable user, so the name and avatar reads below still use
        // safe calls.
        if (user.isLoggedIn()) {
            bookmarkzone_tv_name?.text = user?.name
            Glide.with(this).load(user?.avatar).apply(avatarRequestOptions.get()).into(bookmarkzone_iv_avatar)
        } else {
            bookmarkzone_tv_name?.setText(R.string.onboarding_intro_click_to_login)
            // Clearing first cancels any pending Glide load for the avatar, so it cannot overwrite
            // the login icon set next.
            Glide.with(this).clear(bookmarkzone_iv_avatar)
            bookmarkzone_iv_avatar?.setImageResource(R.drawable.on_boarding_login_icon_normal)
        }
    }

    override fun showEmpty() {
        Toast.makeText(context, R.string.msgSignInZaloSuccess, Toast.LENGTH_SHORT).show()
    }

    override fun hideEmpty() {
        Toast.makeText(context, R.string.msgSignInZaloError, Toast.LENGTH_SHORT).show()
    }

    override fun setLoading(isLoading: Boolean) {
        bus.post(OnboardingFlag(isLoading))
    }

    override fun showPublishers(publishers: List<Publisher>, suggestBookmark: Set<String>) {
        bus.post(OnboardingSelection(publishers, suggestBookmark))
    }

    override fun showProgress() {
        bus.post(OnboardingPlaceholder())
    }

    override fun hideProgress() {
        // The scroll is posted to run on a later main-thread pass rather than during this call.
        bookmarkzone_rv?.post {
            bookmarkzone_rv?.scrollToPosition(0)
        }
    }

    private fun dispatchEvent(event: ZoneClickEvent) {
        presenter.selectZone(event.zone)
    }

    /**
     * Starts the Zalo sign-in (the presenter's clearSelection does it), then logs the login event.
     */
    private fun login() {
        presenter.clearSelection()
        logManager.get().logEventRes(R.string.logOnboardingLoginZaloS2)
    }
}
