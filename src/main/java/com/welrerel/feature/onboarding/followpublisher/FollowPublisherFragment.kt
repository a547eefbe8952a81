/*
 * Shows the onboarding screen where the user picks publishers to follow, and makes the user log in
 * before any follow takes effect. Selection events from the bus feed the presenter publishers and
 * followed ids, and the presenter sends the built rows back through showItems into the adapter.
 * Taps on a row come back as FollowRequest events from the adapter. If nobody is logged in, the
 * request is parked in pendingPublisher and a login dialog opens. When showUser later receives a
 * logged-in user, the parked request is replayed and the list reloaded. Subscriptions made in
 * onViewCreated live in one composite that onDestroyView disposes.
 */
package com.welrerel.feature.onboarding.followpublisher

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.onboarding.followpublisher.event.FollowRequest
import com.welrerel.feature.onboarding.onboarding.state.OnboardingIndex
import com.welrerel.feature.onboarding.onboarding.state.OnboardingPlaceholder
import com.welrerel.feature.onboarding.onboarding.state.OnboardingSelection
import com.welrerel.feature.onboarding.onboarding.state.OnboardingZones
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.OnBoardingSetting
import com.welrerel.repository.model.setting.msgFollowPub
import com.welrerel.repository.model.setting.titleFollowPub
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.followpublisher_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FollowPublisherFragment : BaseMvpFragment<FollowPublisherContract.View, FollowPublisherContract.Presenter, FollowPublisherState, FollowPublisherScreen>(),
        HasComponent<FollowPublisherComponent>,
        LoginDialogFragment.LoginDialogListener, FollowPublisherContract.View {
    companion object Factory {
        fun create(screen: FollowPublisherScreen): FollowPublisherFragment {
            val fragment = FollowPublisherFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.followpublisher_fragment

    @Inject lateinit var schedulerFactory: SchedulerFactory
    @Inject lateinit var logManager: Lazy<EventLogger>
    @Inject lateinit var bus: EventBus
    @Inject lateinit var avatarRequestOptions: Lazy<RequestOptions>
    @Inject lateinit var adapter: PublisherAdapter
    @Inject lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * The presenter comes from the lazily built component, so this needs the fragment attached to
     * a context.
     */
    override fun createPresenter(context: Context): FollowPublisherContract.Presenter = component.presenter

    /**
     * Built once per fragment instance on first access; context!! throws if this is read while the
     * fragment is detached.
     */
    override val component: FollowPublisherComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.plus(FollowPublisherModule(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.requestApplyInsets(view)  // need to call requestApplyInsets() first to make sure below OnApplyWindowInsetsListener works
        // Must run before any injected field is touched below, or the lateinit reads throw
        // UninitializedPropertyAccessException.
        component.inject(this)

        followpublisher_rv?.adapter = adapter
        followpublisher_rv?.layoutManager = layoutManager

        // A fresh composite is made for each view creation, and each stream's errors go to
        // ErrorConsumer instead of ending the app.
        disposables = CompositeDisposable(
            adapter.subject
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({
                    // Adapter events that are not FollowRequest are ignored.
                    if (it is FollowRequest) requireLoginOrFollow(it)
                }, ErrorConsumer()),
            bus.observe(OnboardingSelection::class.java)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({
                    // One selection event carries both values, and both are handed to the
                    // presenter together.
                    presenter.setPublishers(it.publishers)
                    presenter.setFollowedIds(it.bookmarks)
                }, ErrorConsumer()),
            bus.observe(OnboardingIndex::class.java)
                .filter(OnBoardingStepFilter)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({
                    // Reached only for OnboardingIndex events with index 2, because of the filter
                    // above.
                    presenter.onSkip()
                }, ErrorConsumer())
        )
        // The back view may be missing from the layout, so the safe call skips wiring.
        // throttleFirst turns taps within 500 ms into one click, so a double tap posts one event.
        followpublisher_iv_back?.let {
            // Added to the same composite as the streams above, so onDestroyView disposes it with
            // them; this relies on disposables being set first.
            disposables?.add(
                RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({ onBackClicked() }, ErrorConsumer())
            )
        }
        followpublisher_ll_login?.let {
            disposables?.add(
                RxView.clicks(it)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({ onLoginClicked() }, ErrorConsumer())
            )
        }

        // apply top insets margin
        followpublisher_fl_toolbar?.setOnApplyWindowInsetsListener(TopInsetListener)

        // The base class runs only after injection and all wiring are done.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The adapter is released and detached and the view pool emptied before the subscriptions
        // are disposed, so no rows keep the old view alive.
        adapter.release()
        followpublisher_rv?.clearOnScrollListeners()
        followpublisher_rv?.adapter = null
        followpublisher_rv?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroyView()
    }

    override val viewStateKey: String get() = FollowPublisherState::class.java.name

    override fun createViewState(context: Context): FollowPublisherState = FollowPublisherState()

    /**
     * Null before the first onViewCreated, and replaced on every view creation.
     */
    private var disposables: CompositeDisposable? = null

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    override fun showSetting(onBoardingSetting: OnBoardingSetting) {
        followpublisher_tv_title?.text = onBoardingSetting.titleFollowPub
        followpublisher_tv_message?.text = onBoardingSetting.msgFollowPub
    }

    override fun showUser(user: User?) {
        // isLoggedIn is called on a nullable User, so user?.name and user?.avatar still use safe
        // calls.
        if (user.isLoggedIn()) {
            followpublisher_tv_name?.text = user?.name
            Glide.with(this)
                .load(user?.avatar)
                .apply(avatarRequestOptions.get())
                .into(followpublisher_iv_avatar)
            // A follow that was blocked by login is replayed once. The field is cleared before the
            // call, so if the presenter still reports no login, requireLoginOrFollow can park the
            // request again.
            pendingPublisher?.let {
                pendingPublisher = null
                requireLoginOrFollow(it)
                presenter.loadPublishers()
            }
        } else {
            followpublisher_tv_name?.setText(R.string.onboarding_intro_click_to_login)
            // The pending image request is cleared first so that a late avatar load cannot replace
            // the login icon set next.
            Glide.with(this)
                .clear(followpublisher_iv_avatar)
            followpublisher_iv_avatar?.setImageResource(R.drawable.on_boarding_login_icon_normal)
        }
    }

    override fun showLoading() {
        Toast.makeText(context, R.string.msgSignInZaloSuccess, Toast.LENGTH_SHORT).show()
    }

    override fun hideLoading() {
        Toast.makeText(context, R.string.msgSignInZaloError, Toast.LENGTH_SHORT).show()
    }

    override fun dismiss() {
        // Opens a light-themed yes/no dialog that names the presenter's current user; only the
        // positive button acts, posting OnboardingZones(null).
        MaterialDialog.Builder(context!!)
            .content("Tài khoản ${presenter.user?.name} có các chuyên mục cũ chưa đồng bộ. Bạn có muốn xem lại danh sách chuyên mục?")
            .positiveText("Xem lại")
            .onPositive { _, _ ->
                bus.post(OnboardingZones(null))
            }
            .negativeText("Không cần")
            .theme(Theme.LIGHT)
            .show()
    }

    override fun showError() {
        bus.post(OnboardingPlaceholder())
    }

    override fun onDismiss2() {
        // Dropping the parked request means a later logged-in showUser will not replay it.
        pendingPublisher = null
    }

    /**
     * Holds at most one follow request that is waiting for a login; a newer request replaces an
     * older one.
     */
    private var pendingPublisher: FollowRequest? = null

    private fun requireLoginOrFollow(request: FollowRequest) {
        // Login is judged from presenter.user, not from the user last passed to showUser.
        if (!presenter.user.isLoggedIn()) {
            pendingPublisher = request
            LoginDialogScreen(getString(R.string.login_follow_publisher), false)
                .let {
                    LoginDialogFragment.newInstance(it)
                }
                .show(childFragmentManager)
        } else {
            presenter.updateFollowCount(request.id)
        }
    }

    /**
     * Back posts the same OnboardingZones(null) event as the dialog's positive button, then logs
     * the event.
     */
    private fun onBackClicked() {
        bus.post(OnboardingZones(null))
        logManager.get().logEventRes(R.string.logOnboardingBackS3)
    }

    private fun onLoginClicked() {
        presenter.onContinue()
        logManager.get().logEventRes(R.string.logOnboardingLoginZaloS3)
    }
}
