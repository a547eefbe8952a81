/*
 * Shows one poll and its comments in a RecyclerView. In onCreate, component.setActivity fills the
 * nullable injected fields before the list, refresh and event wiring read them. The presenter
 * sends back the title, user, theme and list items. Throttled adapter events either go through
 * vote's checks (expiry, login, single choice) before reaching presenter.vote, or open the comment
 * dialog. Scrolling near the end asks the presenter for more, and pull to refresh asks it to
 * reload.
 */
package com.welrerel.feature.poll

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.HasComponent
import com.welrerel.event.MessageClickEvent
import com.welrerel.feature.content.params.EmptyParams
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import dagger.Lazy
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * One poll: its question and options (tap an option to vote or take the vote back), the results
 * once voted, and its comments with a box to write one.
 */
class PollActivity : BaseMvpActivity<PollContract.PollContractView, PollContract.PollContractPresenter, PollState, PollScreen>(),
        HasComponent<PollActivityView>, PollContract.PollContractView, LoginDialogFragment.LoginDialogListener {

    companion object {
        fun createIntent(context: Context, screen: PollScreen): Intent {
            val intent = Intent(context, PollActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    /**
     * These stay null until component.setActivity runs in onCreate; schedulerFactory is later
     * dereferenced with `!!`.
     */
    @JvmField var schedulerFactory: SchedulerFactory? = null
    @JvmField var logManager: Lazy<EventLogger>? = null
    @JvmField var dataSource: Lazy<ContentCache>? = null
    @JvmField var drawable: Lazy<Drawable>? = null
    @JvmField var serverTimeProvider: Lazy<ServerTimeProvider>? = null
    @JvmField var signInProvider: Lazy<SignInProvider>? = null
    @JvmField var adapter: PollAdapter? = null
    @JvmField var layoutManager: LinearLayoutManager? = null

    /**
     * Built on first use from the application's component, with a PollModule that holds this
     * activity.
     */
    override val component: PollActivityView by lazy {
        BaoMoiApplication.get(this).appComponent.pollActivityView(PollModule(this))
    }

    private var eventsDisposable: Disposable? = null
    /**
     * Set by the presenter through setUser; until then it is null when vote checks for a login.
     */
    private var user: User? = null

    /**
     * These getters look the view up on each read instead of keeping a reference.
     */
    private val recyclerView: RecyclerView? get() = findViewById(R.id.userpoll_rv)
    private val refreshLayout: SwipeRefreshLayout? get() = findViewById(R.id.userpoll_srl)

    override fun getLayoutResId(): Int = R.layout.userpoll_activity

    /**
     * Adding pollId gives each poll its own stored state: PollState's class name, "_", then the
     * id.
     */
    override val viewStateKey: String
        get() = PollState::class.java.name + "_" + screen.pollId

    override fun createViewState(context: Context): PollState = PollState(screen)

    override fun createPresenter(context: Context): PollContract.PollContractPresenter = component.getPresenter()

    override fun canShowNotificationData(data: String): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the lines below that read layoutManager, adapter and schedulerFactory.
        component.setActivity(this)
        findViewById<View>(R.id.userpoll_iv_back)?.setOnClickListener { finish() }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = layoutManager ?: return
                // Fires on every downward scroll event while the last visible row is within three
                // of the end. For example, with 20 items it fires once the last visible position
                // reaches 17.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - 3) presenter.loadMore()
            }
        })
        refreshLayout?.setOnRefreshListener { presenter.refresh() }
        // throttleFirst passes the first event and drops the rest for 500 ms, so a quick double
        // tap sends one event. No subscription is made when the adapter is null.
        eventsDisposable = adapter?.subject
                ?.throttleFirst(500, TimeUnit.MILLISECONDS)
                ?.observeOn(schedulerFactory!!.uiScheduler())
                ?.subscribe({
                    // Events of any other type are ignored.
                    when (it) {
                        is PollOptionSelection -> vote(it)
                        is MessageClickEvent, is EmptyParams -> openCommentDialog()
                    }
                }, ErrorConsumer())
    }

    override fun onDestroy() {
        // The adapter event subscription is disposed before the activity is torn down.
        eventsDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the sign-in provider first, which is created here if it has not
        // been used yet.
        signInProvider?.get()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    // an expired poll takes no votes; a single-choice poll takes one option, which can be taken back
    private fun vote(selection: PollOptionSelection) {
        val poll = selection.poll
        val option = selection.pollOption
        // Uses server time, falling back to the device clock when the provider or its value is
        // null.
        val now = serverTimeProvider?.get()?.get() ?: System.currentTimeMillis()
        // A poll expires only with a positive endTime that is not after now. For example, endTime
        // 1000 with now 1500 gives -500, so the poll is expired; an endTime of 0 or less never
        // expires.
        if (poll.endTime - now <= 0 && poll.endTime > 0) {
            Toast.makeText(this, R.string.poll_expired, Toast.LENGTH_SHORT).show()
            return
        }
        // Without a login, the tap opens the login dialog and the vote is dropped, so the user
        // taps again after signing in.
        if (!isLoggedIn(user)) {
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_poll))).show(supportFragmentManager)
            return
        }
        // A single-choice poll with one option already chosen refuses any other option. Tapping
        // the chosen option still passes, as a take-back.
        if (!poll.allowMultiChoice && poll.numSelectedOptions > 0 && !option.isSelected) {
            Toast.makeText(this, R.string.poll_max_votes_reached, Toast.LENGTH_LONG).show()
            return
        }
        // The last argument is the option's new state: true votes and false takes the vote back.
        presenter.vote(poll, option, !option.isSelected)
    }

    private fun openCommentDialog() {
        // The stored value is looked up by this poll's id and passed to the comment dialog; it may
        // be null.
        val key = "comment_poll_" + screen.pollId
        startActivity(CommentDialogActivity.createIntent(this, CommentDialogScreen(dataSource?.get()?.getValue(key), screen.pollId,
                null, ContentTypeResolver.ContentType.POLL, null, null, -1, null)))
        // The comment dialog fades in while this activity stays put.
        overridePendingTransition(R.anim.fade_in, 0)
    }

    override fun onDismiss2() = Unit

    override fun setThemeSetting(themeSetting: ThemeConfig2) {
        adapter?.updateDecorations(this, themeSetting)
    }

    override fun setPoll(poll: Poll) {
        findViewById<TextView>(R.id.userpoll_tv_title)?.text = poll.title
    }

    override fun setUser(user: User) {
        this.user = user
    }

    override fun setCommentSetting(commentSetting: CommentSetting) = Unit

    override fun setPlaceHolderSetting(placeHolderSetting: PlaceHolderSetting) = Unit

    override fun setItems(items: List<ListItem>) {
        // New items hide the error panel.
        findViewById<View>(R.id.error_rl_root)?.visibility = View.GONE
        adapter?.submitList(items)
    }

    override fun showMessage(message: String) {
        // An empty message shows no toast.
        if (message.isNotEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * setLoading and setRefreshing both drive the same refresh spinner.
     */
    override fun setLoading(isLoading: Boolean) {
        refreshLayout?.isRefreshing = isLoading
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        refreshLayout?.isRefreshing = isRefreshing
    }
}
