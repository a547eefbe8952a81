/*
 * Shows one object's comments in a paged list and turns list events into presenter calls or new
 * screens. The component, built lazily from the application graph, injects the fields in onCreate
 * and supplies the presenter; the adapter's event subject then drives liking and the comment box,
 * and scrolling near the end asks for the next page. Of the CommentView callbacks, only items,
 * user, list position and retry change anything here.
 */
package com.welrerel.feature.comment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.event.MessageClickEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import dagger.Lazy
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The comments of an object (an article read offline), on their own screen: the list pages in
 * as it scrolls, comments can be liked, and the comment box opens from the list.
 */
class CommentActivity : BaseMvpActivity<CommentContract.CommentView, CommentContract.CommentPresenter, CommentState, CommentScreen>(),
        HasComponent<CommentActivityComponent>, CommentContract.CommentView, LoginDialogFragment.LoginDialogListener {

    companion object {
        fun createIntent(context: Context, screen: CommentScreen): Intent {
            val intent = Intent(context, CommentActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    /**
     * Set by component.inject in onCreate and null before it; the Lazy ones build their object on
     * the first get().
     */
    @JvmField var schedulerFactory: SchedulerFactory? = null
    @JvmField var logManager: Lazy<EventLogger>? = null
    @JvmField var dataCache: Lazy<ContentCache>? = null
    @JvmField var imageUrlBuilder: Lazy<ImageUrlBuilder>? = null
    @JvmField var bus: EventBus? = null
    @JvmField var placeholderAvatar: Lazy<Drawable>? = null
    @JvmField var placeholderPublisher: Lazy<Drawable>? = null
    @JvmField var signInHelper: Lazy<SignInProvider>? = null
    @JvmField var adapter: CommentAdapter? = null
    @JvmField var layoutManager: LinearLayoutManager? = null
    @JvmField var contentType: Lazy<ContentTypeResolver>? = null

    /**
     * Built on first access; its memoizing providers give this activity instance one adapter,
     * layout manager and presenter.
     */
    override val component: CommentActivityComponent by lazy {
        BaoMoiApplication.get(this).appComponent.commentActivityComponent(CommentActivityModule(this))
    }

    /**
     * Subscription to the adapter's events, made in onCreate and disposed in onDestroy; null when
     * no adapter was injected.
     */
    private var eventsDisposable: Disposable? = null
    /**
     * Last user the presenter reported through showUser, read by likeComment to choose between
     * liking and the login dialog.
     */
    private var user: User? = null

    private val recyclerView: RecyclerView? get() = findViewById(R.id.comment_rv)

    override fun getLayoutResId(): Int = R.layout.comment_fragment

    /**
     * One saved state per object: for content id 42 the key is the CommentState class name
     * followed by "_42".
     */
    override val viewStateKey: String
        get() = CommentState::class.java.name + "_" + screen.content.id

    override fun createViewState(context: Context): CommentState = CommentState(screen)

    override fun createPresenter(context: Context): CommentContract.CommentPresenter = component.presenter

    /**
     * inject must come before the list setup below, otherwise layoutManager and adapter are still
     * null when handed to the RecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = layoutManager ?: return
                // Loads more only while scrolling down, when the presenter has more and the last
                // visible row is within three of the end: with 20 rows, position 17 or later
                // triggers it. hasMore is the only gate against repeated calls.
                if (dy > 0 && presenter.hasMore()
                        && manager.findLastVisibleItemPosition() >= manager.itemCount - 3) presenter.loadMore()
            }
        })
        // The error layout's action button calls refresh, not loadMore.
        findViewById<View>(R.id.error_tv_action)?.setOnClickListener { presenter.refresh() }
        // throttleFirst passes the first click in each 500 ms window and drops the rest, so a
        // double tap opens one box; the !! throws if schedulerFactory was not injected.
        eventsDisposable = adapter?.subject
                ?.throttleFirst(500, TimeUnit.MILLISECONDS)
                ?.observeOn(schedulerFactory!!.uiScheduler())
                ?.subscribe({
                    when (it) {
                        is MessageClickEvent -> openCommentDialog()
                        is CommentIdFlagEvent -> likeComment(it)
                    }
                }, ErrorConsumer())
    }

    override fun onDestroy() {
        eventsDisposable?.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    /**
     * Every result goes to the sign-in provider first, which this get() builds if nothing used it
     * before.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        signInHelper?.get()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun likeComment(event: CommentIdFlagEvent) {
        // A signed-out reader gets the login dialog and the like is dropped; onDismiss2 does
        // nothing, so it is not retried after signing in.
        if (!isLoggedIn(user)) {
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_like_comment))).show(supportFragmentManager)
            return
        }
        presenter.setFollowed(event.commentId, event.flag)
    }

    private fun openCommentDialog() {
        // A top-level comment on this object: no draft, no reply id, no tagged user, and tagId -1
        // with a null tagName.
        val content = screen.content
        startActivity(CommentDialogActivity.createIntent(this, CommentDialogScreen(null, content.id, null, content.contentType,
                null, null, -1, null)))
        overridePendingTransition(R.anim.fade_in, 0)
    }

    override fun onDismiss2() = Unit

    override fun showItems(items: List<ListItem>) {
        adapter?.submitList(items)
        findViewById<View>(R.id.error_rl_root)?.visibility = View.GONE
    }

    /**
     * Content, count, notification, setting and placeholder updates change nothing on this screen.
     */
    override fun showContent(content: ThemeConfig2?) = Unit

    override fun showUser(user: User?) {
        this.user = user
    }

    override fun showCount(itemCount: Int) = Unit

    override fun showNotification(notification: CommentNotification?) = Unit

    override fun showSetting(commentSetting: CommentSetting) = Unit

    override fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting) = Unit

    override fun setListState(isForcus: Boolean, position: Int, offset: Int) {
        // Restores the list position only when isForcus is true; otherwise the list stays where it
        // is.
        if (isForcus) layoutManager?.scrollToPositionWithOffset(position, offset)
    }

    override fun setRefreshing(isRefreshing: Boolean) = Unit

    override fun setLoadingMore(isLoading: Boolean) = Unit

    override fun showRetry() {
        findViewById<View>(R.id.error_rl_root)?.visibility = View.VISIBLE
    }
}
