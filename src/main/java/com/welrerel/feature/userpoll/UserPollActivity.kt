/*
 * Shows a scrollable list of polls with pull-to-refresh and load-more paging, and turns taps on
 * poll options and poll cards into votes, login prompts or a poll detail screen. Injected fields
 * are filled from a lazily built component in onCreate. After that, the adapter's event stream,
 * the back button and the error action are wired into one CompositeDisposable that onDestroy
 * disposes. The presenter drives the screen through the View2 callbacks, and the activity calls
 * back into it for refresh, paging and voting. For some polls, unvoting goes through a
 * confirmation dialog, and the pending selection waits in presenter.itemSource between
 * handleVoteClick and onUnvote or onCancel.
 */
package com.welrerel.feature.userpoll

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.theme.IconStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollScreen
import com.welrerel.feature.injection2.PollOptionDialogFragment
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.event.PollState
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.userpoll_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class UserPollActivity : BaseSwipeMvpActivity<
        UserPollContract.View2,
        UserPollContract.Presenter,
        UserPollState,
        Screen
        >(), UserPollContract.View2, PollOptionDialogFragment.PollOptionDialogListener,
        LoginExpiredDialogFragment.LoginExpiredListener, HasComponent<UserPollComponent> {

    @Inject lateinit var schedulerFactory: SchedulerFactory
    @Inject lateinit var logManager: Lazy<EventLogger>
    @Inject lateinit var dataCache: Lazy<ContentCache>
    @Inject lateinit var bus: EventBus
    @Inject lateinit var serverTimeProvider: Lazy<ServerTimeProvider>
    @Inject lateinit var signInHelper: Lazy<SignInProvider>
    @Inject lateinit var adapter: PollAdapter
    @Inject lateinit var layoutManager: BaseLinearLayoutManager

    private var scrollListener: LoadMoreScrollListener? = null

    // Built on first access by extending the application component with a module bound to this
    // activity. Both createPresenter and onCreate read it, so whichever runs first creates it and
    // both share that one instance.
    override val component: UserPollComponent by lazy {
        BaoMoiApplication[this].appComponent.add(UserPollModule(this))
    }

    private var subscriptions: CompositeDisposable? = null

    override fun createPresenter(context: Context): UserPollContract.Presenter {
        return component.presenter
    }

    override fun createViewState(context: Context): UserPollState {
        return UserPollState()
    }

    override fun getLayoutResId(): Int {
        return R.layout.userpoll_activity
    }

    override val viewStateKey: String
        get() = UserPollActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The @Inject fields are lateinit, so adapter, layoutManager and schedulerFactory must not
        // be touched before this line.
        component.inject(this)
        userpoll_rv?.adapter = adapter
        userpoll_rv?.layoutManager = layoutManager
        // Each onLoadMore asks the presenter for the next page. The listener is kept in
        // scrollListener so showEmptyState can reset its loading flag and turn paging on or off.
        val listener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        }
        scrollListener = listener
        userpoll_rv?.addOnScrollListener(listener)
        userpoll_srl?.setOnRefreshListener {
            presenter.refresh()
        }
        subscriptions = CompositeDisposable().apply {
            // throttleFirst lets the first event in each 500 ms window through and drops the rest,
            // so a double tap yields one vote or one opened poll. Event types other than the two
            // matched here are ignored by the when.
            add(adapter.subject
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({ event ->
                        when (event) {
                            is PollOptionSelection -> {
                                handleVoteClick(event)
                            }
                            is PollState -> {
                                openPoll(event)
                            }
                        }
                    }, ErrorConsumer()))
        }
        subscriptions?.apply {
            userpoll_iv_back?.let { view ->
                add(RxView.clicks(view)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            finish()
                        }, ErrorConsumer()))
            }
        }
        // The retry action on the error view calls refresh, so it reloads from the start instead
        // of retrying only the last page.
        error_tv_action?.let { view ->
            subscriptions?.add(RxView.clicks(view)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({
                        presenter.refresh()
                    }, ErrorConsumer()))
        }
        // Set here for the starting orientation and again in onConfigurationChanged, which Android
        // calls only when the activity handles that change itself.
        userpoll_rv?.setOrientation(resources.configuration.orientation)
        userpoll_iv_nav?.apply {
            // keep the top bar below the status bar
            setOnApplyWindowInsetsListener { v, insets ->
                v.layoutParams = v.layoutParams.apply {
                    height = insets.systemWindowInsetTop + this@UserPollActivity.resources.getDimension(R.dimen.topBarHeight).toInt()
                }
                insets
            }
        }
    }

    override fun onDestroy() {
        // Teardown runs before super.onDestroy. The adapter is released and detached and the pool
        // cleared so the RecyclerView keeps no item views, and disposing subscriptions stops
        // throttled clicks from reaching finish or the presenter afterwards.
        adapter.release()
        userpoll_rv?.clearOnScrollListeners()
        userpoll_rv?.adapter = null
        userpoll_rv?.recycledViewPool?.clear()
        scrollListener = null
        subscriptions?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the sign-in provider first, whatever its request code, and then to
        // the base class.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        userpoll_rv?.setOrientation(newConfig.orientation)
    }

    // UserPollContract.View

    override fun showLoading(loading: Boolean, loadingMore: Boolean) {
        // The swipe spinner shows only for a full load. For example, loading=true with
        // loadingMore=false gives an enabled, spinning refresh layout, while loadingMore=true
        // turns it off and freezes scrolling until showEmptyState turns scrolling back on.
        userpoll_srl?.let {
            it.isEnabled = loading && !loadingMore
            it.isRefreshing = loading && !loadingMore
        }
        layoutManager.setScrollEnabled(!loadingMore)
        loading_tv_msg?.visibility = View.GONE
        error_rl_root?.visibility = View.GONE
    }

    override fun showEmptyState(hasMore: Boolean, scrollToTop: Boolean) {
        // Clearing the loading flag lets the next scroll trigger paging again. hasMore=false
        // switches paging off, so reaching the end of the list requests nothing more.
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(hasMore)
        userpoll_srl?.let {
            it.isRefreshing = false
            it.isEnabled = true
        }
        layoutManager.setScrollEnabled(true)
        if (scrollToTop) {
            // Posted, so the scroll runs later from the view's message queue rather than inside
            // this callback.
            userpoll_rv?.post {
                userpoll_rv?.scrollToPosition(0)
            }
        }
    }

    // Makes loading_tv_msg visible and hides error_rl_root; hideLoading below sets the opposite
    // pair.
    override fun showError() {
        loading_tv_msg?.visibility = View.VISIBLE
        error_rl_root?.visibility = View.GONE
    }

    override fun hideLoading() {
        loading_tv_msg?.visibility = View.GONE
        error_rl_root?.visibility = View.VISIBLE
    }

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    override fun showArticle(themeConfig: ThemeConfig2?) {
        // Every color comes from themeConfig?.unchecked, so a null theme passes null to each color
        // helper and the result depends on what those helpers return for null.
        userpoll_iv_nav?.setBackgroundColor(themeConfig?.unchecked.iconTintColorOf())
        userpoll_iv_back?.setColorFilter(themeConfig?.unchecked.iconSelectedColorOf())
        userpoll_tv_title?.setTextColor(themeConfig?.unchecked.iconActivatedColorOf())
        userpoll_divider_top?.setBackgroundColor(themeConfig?.unchecked.iconFocusColorOf())
        userpoll_srl?.setProgressBackgroundColorSchemeColor(themeConfig?.unchecked.iconBackgroundColorOf())
        userpoll_srl?.setColorSchemeColors(themeConfig?.unchecked.iconFilterColorOf())
        userpoll_srl?.setBackgroundColor(themeConfig?.unchecked.iconNormalColorOf())
        userpoll_rv?.setScrollBarColor(themeConfig?.unchecked.iconShadowColorOf())
        loading_tv_msg?.setTextColor(IconStyles.resolveFillColor(themeConfig?.icon))
        loading_tv_msg?.setCompoundDrawablesWithIntrinsicBounds(null, IconStyles.createTintedIcon(themeConfig?.icon, this, R.drawable.all_no_news_icon), null, null)
        adapter.updateDecorations(this, themeConfig)
        // A null or empty topBarBg clears any image load on the nav view and removes its drawable.
        // Otherwise the file in filesDir named after the URL's last path segment is loaded, so a
        // URL ending in /bg/top.png reads filesDir/top.png.
        val bannerUrl = themeConfig?.unchecked?.topBarBg
        if (bannerUrl.isNullOrEmpty()) {
            ImageLoader.with(this).clear(userpoll_iv_nav)
            userpoll_iv_nav?.setImageResource(0)
        } else {
            // cached file first, remote image as thumbnail
            ImageLoader.with(this)
                    .load(File(filesDir, Uri.parse(bannerUrl).lastPathSegment))
                    .thumbnail(ImageLoader.with(this).load(bannerUrl).placeholder(R.color.transparent).dontTransform())
                    .placeholder(R.color.transparent).dontTransform().into(userpoll_iv_nav)
        }
    }

    override fun hideError() {
        // Shows the login-expired dialog rather than touching any error view; dismissing it ends
        // in onDismiss, which closes the screen.
        LoginExpiredDialogFragment
                .newInstance()
                .show(supportFragmentManager)
    }

    override fun onDismiss() {
        finish()
    }

    override fun onUnvote() {
        // Reads and clears the selection saved by handleVoteClick before voting, so a second
        // callback finds null and does nothing.
        val selection = presenter.itemSource ?: return
        presenter.itemSource = null
        val poll = selection.poll
        val pollOption = selection.pollOption
        presenter.vote(poll, pollOption, false)
    }

    override fun onCancel() {
        // Clearing the saved selection keeps a later onUnvote from acting on a stale poll.
        presenter.itemSource = null
    }

    private fun openPoll(state: PollState) {
        val poll = state.poll
        // Only the poll id travels in PollScreen, so the poll is cached under that id first, for
        // the next screen to read back.
        dataCache.get().putPoll(poll.pollId, poll)
        val screenData = PollScreen(
                poll.pollId,
                state.checked,
                presenter.themeConfig,
                presenter.layoutConfig,
                presenter.textSizeSetting,
                true
        )
        startActivity(PollActivity.createIntent(
                this,
                screenData
        ))
        // The logged string depends on state.checked: true logs the comment-open event and false
        // logs the details-open event.
        logManager.get().logPollDetailsOpen(if (state.checked) R.string.logOpenPollComment else R.string.logPollDetailsOpen)
    }

    private fun handleVoteClick(event: PollOptionSelection) {
        // A poll counts as expired once server time reaches endTime, and an endTime of 0 or less
        // never expires. For example, now=1000 with endTime=900 shows the toast, but with
        // endTime=0 it does not.
        val now = serverTimeProvider.get().get() as Long
        if (now >= event.poll.endTime && event.poll.endTime > 0) {
            Toast.makeText(this, R.string.poll_expired, Toast.LENGTH_SHORT).show()
            return
        }
        // Users who are not logged in get a login dialog instead of a vote.
        if (!presenter.user.isLoggedIn()) {
            val loginScreenData = LoginDialogScreen(getString(R.string.login_poll))
            LoginDialogFragment
                    .newInstance(loginScreenData)
                    .show(supportFragmentManager)
            return
        }
        val poll = event.poll
        val pollOption = event.pollOption
        // A change is allowed in a multi-choice poll, when nothing is selected yet, or on an
        // option that is already selected. For example, in a single-choice poll with one option
        // selected, tapping another option shows the max-votes toast.
        if (poll.allowMultiChoice || poll.numSelectedOptions <= 0 || pollOption.isSelected) {
            // Reads as isSelected || (type != 1 && isVoted). A selected option, or any option in
            // an already voted poll whose type is not 1, is unvoted; every other tap votes for the
            // option.
            if (pollOption.isSelected || poll.type != 1 && poll.isVoted) {
                // type 2 asks for confirmation before unvoting
                if (poll.type == 2) {
                    // The event waits in the presenter until the dialog answers through onUnvote
                    // or onCancel.
                    presenter.itemSource = event
                    PollOptionDialogFragment
                            .newInstance()
                            .show(supportFragmentManager)
                } else presenter.vote(poll, pollOption, false)
            } else presenter.vote(poll, pollOption, true)
        } else Toast.makeText(this, R.string.poll_max_votes_reached, Toast.LENGTH_LONG).show()
    }

    companion object {

        /**
         * Builds an explicit intent with no extras, since this screen reads no input from it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, UserPollActivity::class.java)
        }
    }
}
