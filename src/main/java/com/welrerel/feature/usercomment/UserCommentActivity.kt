/*
 * Shows a list of comments with pull-to-refresh, load-more paging and a themed top bar, and opens
 * a follow-up screen when a comment is tapped. onCreate injects the component's dependencies, then
 * attaches the adapter and layout manager to the list and wires every click and adapter event. The
 * presenter drives the screen through the show* callbacks. A CommentTapEvent opens the reply
 * thread, while a CommentReplyEvent opens the commented object's own screen, chosen by its
 * resolved content type. All Rx subscriptions share one CompositeDisposable, which onDestroy
 * disposes along with the list's adapter and listeners.
 */
package com.welrerel.feature.usercomment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.EventLogger
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.screen.Screen
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.IconStyles
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.answerpage.AnswerPageScreen
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollScreen
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.topiccomment.TopicCommentActivity
import com.welrerel.feature.topiccomment.TopicCommentScreen
import com.welrerel.feature.usercomment.event.CommentReplyEvent
import com.welrerel.feature.usercomment.event.CommentTapEvent
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Zone
import com.welrerel.app.scheduling.SchedulerFactory
import kotlinx.android.synthetic.main.usercomment_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The activity is both the MVP view handed to the presenter and the holder of the screen's
 * component, so the presenter and the injected fields come from the same component instance.
 */
class UserCommentActivity : BaseSwipeMvpActivity<UserCommentContract.View2, UserCommentContract.Presenter, UserCommentViewState, Screen>(),
        HasComponent<UserCommentComponent>, UserCommentContract.View2 {
    override fun getLayoutResId(): Int = R.layout.usercomment_activity

    /**
     * This is built once on first use and shared by presenter creation, injection and
     * HasComponent.
     */
    override val component: UserCommentComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(UserCommentModule(this))
    }

    override fun createPresenter(context: Context): UserCommentContract.Presenter =
            component.presenter

    override fun createViewState(context: Context): UserCommentViewState =
            UserCommentViewState()

    /**
     * The key is the view-state class name, so it is the same string for every instance of this
     * screen.
     */
    override val viewStateKey: String get() = UserCommentViewState::class.java.name

    @Inject lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Each dagger.Lazy field builds its object only on the first get() and returns that same
     * object on later calls, so the logger, cache and resolver cost nothing until a tap or event
     * needs them.
     */
    @Inject
    lateinit var _LogManager: dagger.Lazy<EventLogger>
    @Inject
    lateinit var _DataCache: dagger.Lazy<ContentCache>
    @Inject lateinit var _Adapter: CommentAdapter
    @Inject lateinit var _LayoutManager: BaseLinearLayoutManager
    @Inject
    lateinit var _ContentTypeBuillder: dagger.Lazy<ContentTypeResolver>
    @Inject
    lateinit var _EventBus: EventBus
    private var endlessScrollListener: LoadMoreScrollListener? = null
    /**
     * Collects every subscription made in onCreate so that a single dispose in onDestroy ends all
     * of them together.
     */
    private var disposables: io.reactivex.disposables.CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the next lines, because they read the lateinit adapter,
        // layout manager and scheduler factory, and reading any of them earlier throws
        // UninitializedPropertyAccessException.
        component.inject(this)
        usercomment_rv?.adapter = _Adapter
        usercomment_rv?.layoutManager = _LayoutManager
        // Scrolling toward the end of the list calls presenter.refresh, while a pull-to-refresh
        // calls presenter.loadComments. showLoadMore later clears the listener's loading flag and
        // turns it on or off.
        endlessScrollListener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.refresh()
            }
        }.also {
            usercomment_rv?.addOnScrollListener(it)
        }
        usercomment_srl?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.loadComments()
            }
        })
        // throttleFirst passes the first adapter event and drops any others within 500 ms. For
        // example, taps at 0 ms and 200 ms open one screen, and a tap at 600 ms passes again.
        // Event types other than the two matched ones are ignored.
        disposables = io.reactivex.disposables.CompositeDisposable(
                _Adapter.subject.throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(io.reactivex.functions.Consumer<Any> { cm ->
                            when (cm) {
                                is CommentTapEvent -> onMyCommentEvent(cm)
                                is CommentReplyEvent -> onContentCommentEvent(cm)
                                else -> {
                                }
                            }
                        }, ErrorConsumer())

        )
        // A click on the back view runs the overridden finish, which may also start the main
        // activity.
        usercomment_iv_back?.let { view ->
            disposables?.add(com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe(io.reactivex.functions.Consumer<Any> {
                        finish()
                    }, ErrorConsumer()))
        }
        // The action on the error view retries the full comment load.
        error_tv_action?.let { view ->
            disposables?.add(com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe(io.reactivex.functions.Consumer<Any> {
                        presenter.loadComments()
                    }, ErrorConsumer()))
        }
        // The current orientation is applied once here, and onConfigurationChanged applies it
        // again on each later change.
        usercomment_rv?.setOrientation(resources.configuration.orientation)

        // The top bar's height becomes the top system inset plus the topBarHeight dimension; for
        // example, a 24 px inset and a 56 px dimension give 80 px. The insets are returned
        // unchanged.
        usercomment_iv_nav?.setOnApplyWindowInsetsListener { view, insets ->
            view.layoutParams = view.layoutParams.apply {
                height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            }
            return@setOnApplyWindowInsetsListener insets
        }

        scroll_comment_tv_message?.text = getString(R.string.msgNewCommentNotiAction)
        // A tap on the reload banner hides it and loads the comments again through reloadData.
        fl_reload_usercomment?.let { view ->
            disposables?.add(com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe(io.reactivex.functions.Consumer<Any> {
                        reloadData()
                    }, ErrorConsumer()))
        }
    }

    /**
     * The banner is hidden before the load starts, so it is already gone while the new request
     * runs.
     */
    private fun reloadData() {
        fl_reload_usercomment?.visibility = View.GONE
        presenter.loadComments()
    }

    /**
     * The adapter is released and detached, and the scroll listeners and recycled views are
     * cleared, before super.onDestroy. Disposing the subscriptions here stops throttled events
     * from reaching the activity after it has been destroyed.
     */
    override fun onDestroy() {
        _Adapter.release()
        usercomment_rv?.clearOnScrollListeners()
        usercomment_rv?.adapter = null
        usercomment_rv?.recycledViewPool?.clear()
        endlessScrollListener = null
        disposables?.dispose()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // When this activity is the only one left in its task, finishing it also starts the main
        // activity, with all four flags false, so the app is not left with no screen.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntent(this, false, false, false, false))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        usercomment_rv?.setOrientation(newConfig.orientation)
    }

    /**
     * Pull-to-refresh is enabled and spinning only when isRefresh is true and show is false. For
     * example, (true, false) shows the spinner, while (true, true) disables the swipe and also
     * locks list scrolling. The empty and error views are always hidden.
     */
    override fun showBottomBar(isRefresh: Boolean, show: Boolean) {
        usercomment_srl?.apply {
            isEnabled = isRefresh && !show
            isRefreshing = isRefresh && !show
        }
        _LayoutManager.setScrollEnabled(!show)
        loading_tv_msg?.visibility = View.GONE
        error_rl_root?.visibility = View.GONE
    }

    override fun showLoadMore(show: Boolean, refresh: Boolean) {
        // Clearing the loading flag lets the next scroll near the end trigger another load. The
        // show argument decides whether further pages may be requested at all.
        endlessScrollListener?.setLoading(false)
        endlessScrollListener?.setEnabled(show)
        usercomment_srl?.isRefreshing = false
        usercomment_srl?.isEnabled = true
        _LayoutManager.setScrollEnabled(true)
        // The scroll to the top is posted so it runs after the list has handled the items just
        // submitted.
        if (refresh) {
            usercomment_rv?.post {
                usercomment_rv?.scrollToPosition(0)
            }
        }
    }

    /**
     * Only the empty message and the error view change here; the list's items stay as they were.
     */
    override fun showEmpty() {
        loading_tv_msg?.visibility = View.VISIBLE
        error_rl_root?.visibility = View.GONE
    }

    override fun showError() {
        loading_tv_msg?.visibility = View.GONE
        error_rl_root?.visibility = View.VISIBLE
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    /**
     * themeConfig may be null, and every colour helper then receives null. The empty-state icon
     * and text come from the theme's icon style, and the adapter's item decorations are updated
     * with the same config.
     */
    override fun showArticle(themeConfig: ThemeConfig2?) {
        usercomment_iv_nav?.setBackgroundColor(themeConfig?.unchecked.iconTintColorOf())
        usercomment_iv_back?.setColorFilter(themeConfig?.unchecked.iconSelectedColorOf())
        usercomment_tv_title?.setTextColor(themeConfig?.unchecked.iconActivatedColorOf())
        usercomment_divider_top?.setBackgroundColor(themeConfig?.unchecked.iconFocusColorOf())
        usercomment_srl?.setProgressBackgroundColorSchemeColor(themeConfig?.unchecked.iconBackgroundColorOf())
        usercomment_srl?.setColorSchemeColors(themeConfig?.unchecked.iconFilterColorOf())
        usercomment_srl?.setBackgroundColor(themeConfig?.unchecked.iconNormalColorOf())

        usercomment_rv?.setScrollBarColor(themeConfig?.unchecked.iconShadowColorOf())
        loading_tv_msg?.setTextColor(IconStyles.resolveFillColor(themeConfig?.icon))
        loading_tv_msg?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                IconStyles.createTintedIcon(themeConfig?.icon, this, R.drawable.all_no_comment_icon),
                null,
                null
        )
        _Adapter.updateDecorations(this, themeConfig)
        val urlBgTopbar = themeConfig?.unchecked?.topBarBg
        // With no top-bar image URL, any pending load on the view is cleared and
        // setImageResource(0) removes the current image.
        if (urlBgTopbar.isNullOrEmpty()) {
            ImageLoader.with(this).clear(usercomment_iv_nav)
            usercomment_iv_nav?.setImageResource(0)
        } else {
            // the locally stored copy is shown first, the remote image serves as thumbnail
            ImageLoader.with(this).load(File(filesDir, Uri.parse(urlBgTopbar).lastPathSegment))
                    .thumbnail(
                            ImageLoader.with(this).load(urlBgTopbar)
                                    .placeholder(R.color.transparent).dontAnimate()
                    )
                    .placeholder(R.color.transparent).dontAnimate()
                    .into(usercomment_iv_nav)
        }
    }

    /**
     * When the event's liked flag is set, only a short toast is shown, and nothing is opened or
     * logged.
     */
    private fun onMyCommentEvent(cm: CommentTapEvent) {
        if (cm.liked) {
            Toast.makeText(this, "Bình luận gốc không còn tồn tại", Toast.LENGTH_SHORT).show()
        } else {
            var parentComment: Comment
            var childComment: Comment?
            if (cm.comment.parent != null) {
                parentComment = cm.comment.parent
                childComment = cm.comment
            } else {
                parentComment = cm.comment
                childComment = null
            }

            presenter.setCommentText(cm.comment.commentId)
            _DataCache.get().putComment(cm.comment.commentId, cm.comment)
            val data = ReplyCommentScreen(
                    parentComment.commentId,
                    childComment?.commentId,
                    false,
                    null,
                    ReplyCommentScreen.Type.MY_COMMENT,
                    parentComment.replyCount,
                    true,
                    presenter.newThemeConfig,
                    presenter.layoutConfig,
                    presenter.textSizeLayoutSetting,
                    null,
                    null,
                    false,
                    false,
                    -1,
                    null,
                    0
            )
            // The reply screen receives the parent's replyCount, the MY_COMMENT type and the
            // presenter's current theme and layout settings. The log event is sent only after the
            // activity has been started.
            startActivity(ReplyCommentActivity.createIntent(this, data))
            _LogManager.get().logEventRes(R.string.logMyCommentComment)
        }
    }

    private fun onContentCommentEvent(cm: CommentReplyEvent) {
        val comment = cm.comment
        // The object type is resolved from the comment's raw objectType. When the resolver returns
        // null, or a type with no branch, nothing opens, but the content event is still logged
        // below.
        val objectType = _ContentTypeBuillder.get().resolveType(comment.objectType)
        if (objectType != null)
            when (objectType) {
                ContentType.ARTICLE -> {
                    // For articles, a Content is built from the comment's object fields and cached
                    // under its contentId before the page opens. A 13-digit objectDate such as
                    // 1500000000000 becomes 1500000000, while a 10-digit value is kept as it is.
                    val content = Content(
                            comment.objectId,
                            null,
                            null,
                            comment.publisherId,
                            comment.publisherZone,
                            comment.publisherName,
                            comment.publisherIcon,
                            comment.objectUrl,
                            comment.originalUrl,
                            null,
                            comment.objectTitle ?: "",
                            null,
                            emptyList(),
                            // a 13-digit date is in milliseconds and is turned into seconds
                            if (comment.objectDate.toString().length == 13) comment.objectDate / 1000 else comment.objectDate,
                            null,
                            "commentMgmt",
                            null,
                            null,
                            null,
                            comment.serverTime,
                            comment.localTime,
                            null
                    )

                    _DataCache.get().putContent(content.contentId, content)
                    val article = ContentPageScreen(
                            cm.comment.objectId,
                            presenter.newThemeConfig,
                            presenter.layoutConfig,
                            presenter.textSizeConfig,
                            presenter.preloadConfig,
                            presenter.textSizeLayoutSetting,
                            1,
                            true
                    )
                    startActivity(ContentPageActivity.createIntent(this, article))
                    // Only the article branch reports back to the presenter, passing the object id
                    // and the tapped item's position.
                    presenter.onReply(cm.comment.objectId, cm.position, null)
                }
                ContentType.VIDEO -> {
                    val video = VideoContentScreen(
                            comment.objectId,
                            -1,
                            "commentMgmt",
                            themeConfig = presenter.newThemeConfig,
                            layoutConfig = presenter.layoutConfig,
                            titleSizeLayoutSetting = presenter.titleSizeLayoutSetting,
                            enabled = true
                    )
                    startActivity(VideoContentActivity.createIntent(this, video))
                }
                ContentType.POLL -> {
                    val pollDetail = PollScreen(comment.objectId, false,
                            themeConfig = presenter.newThemeConfig,
                            layoutConfig = presenter.layoutConfig,
                            textSizeSetting = presenter.textSizeLayoutSetting,
                            sticky = true
                    )
                    startActivity(PollActivity.createIntent(this, pollDetail))
                }
                ContentType.TOPIC -> {
                    // The topic screen gets a zone with an empty id, named after the object title.
                    // The raw objectType is converted to an Int, and -1 is used when it is null.
                    val zone = Zone(zoneId = "", name = comment.objectTitle, fixed = false)
                    val data = TopicCommentScreen(
                            zone,
                            comment.objectType?.toInt() ?: -1,
                            comment.objectId,
                            true,
                            false,
                            false,
                            false,
                            true,
                            false,
                            presenter.newThemeConfig,
                            presenter.layoutConfig,
                            presenter.textSizeConfig,
                            presenter.textSizeLayoutSetting
                    )
                    startActivity(TopicCommentActivity.createIntent(this, data))
                }

                ContentType.ANSWER -> {
                    startActivity(AnswerPageActivity.createIntent(this, AnswerPageScreen(
                            comment.objectId,
                            null,
                            presenter.newThemeConfig,
                            presenter.layoutConfig,
                            presenter.textSizeConfig,
                            presenter.textSizeLayoutSetting,
                            true)))
                }
                else -> {
                }
            }
        _LogManager.get().logEventRes(R.string.logMyCommentContent)
    }

    /**
     * This always hides the reload banner and returns false, and canShowReplyNotification below
     * does the same for replies.
     */
    override fun canShowCommentNotification(commentNotification: CommentNotification): Boolean {
        fl_reload_usercomment?.visibility = View.GONE
        return false
    }

    override fun canShowReplyNotification(commentNotification: CommentNotification): Boolean {
        fl_reload_usercomment?.visibility = View.GONE
        return false
    }

    companion object IntentFactory {
        /**
         * The intent only names this activity and carries no extras, so the screen needs no
         * arguments to start.
         */
        fun createIntent(context: Context): Intent = Intent(context, UserCommentActivity::class.java)
    }
}
