/*
 * Shows one offline article as a list inside a pull-to-close layout, and routes each click from
 * the list to another screen, dialog or inline player action. The presenter gets the lifecycle
 * calls and answers through the View2 callbacks (showItems, showContent, showTheme, showUser).
 * Inline video goes through the shared VideoBinder: a scroll listener binds or unbinds posters and
 * autoplays the centred zone video when scrolling stops. onPause and onResume save and resume that
 * playback, and the player callbacks handle keep-screen-on, audio focus and logging. The mute
 * state is parked in presenter.autoplay by storeVideoState and handed back once by
 * restoreVideoState. Most player work first checks that activityStack's last entry equals this
 * instance's toString(), so only the topmost screen drives the player.
 */
package com.welrerel.feature.offline.content

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.drawable.CloseDrawable
import com.welrerel.app.event.VideoBitmapEvent
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.badgeColorOf
import com.welrerel.app.theme.countColorOf
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.focusedColorOf
import com.welrerel.app.theme.highlightColorOf
import com.welrerel.app.theme.hintColorOf
import com.welrerel.app.theme.labelColorOf
import com.welrerel.app.theme.pressedColorOf
import com.welrerel.app.theme.shadowColorOf
import com.welrerel.app.theme.subtitleColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.theme.warningColorOf
import com.welrerel.app.util.CommentText
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.util.ResultCodes
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.runOnLayout
import com.welrerel.device.util.toPixels
import com.welrerel.di.HasComponent
import com.welrerel.feature.comment.CommentActivity
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.content.params.ContentActivityParams
import com.welrerel.feature.content.params.ContentRegistry
import com.welrerel.feature.content.params.IntParams
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.content.params.ViewHolderParams
import com.welrerel.feature.content.viewholder.VideoViewHolder
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.offline.image.ImageActivity
import com.welrerel.feature.offline.image.ImageScreen
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.settingdialog.SettingDialogFragment
import com.welrerel.feature.settingdialog.SettingDialogScreen
import com.welrerel.feature.sharedialog.QueryUtmShareFragment
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.themepicker.ThemePickerActivity
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.feature.videofull.VideoFullActivity
import com.welrerel.feature.videofull.VideoFullActivity1
import com.welrerel.feature.videofull.VideoFullItem
import com.welrerel.feature.videofull.VideoFullScreen
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonevideotab.event.OpenVideoEvent
import com.welrerel.feature.zonevideotab.event.ShareVideoEvent
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.OpenType
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.getPopupReportArticleMsg
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.setting.getInterval
import com.welrerel.repository.model.setting.getMute
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.content_activity.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

/**
 * The presenter, the video player, the login dialog and the setting dialog all call back into this
 * one instance through the interfaces it implements.
 */
class ContentActivity : BaseSwipeMvpActivity<OfflineContentContract.View2, OfflineContentContract.Presenter, OfflineContentModel, ContentScreen>(), VideoPlayerListener, HasComponent<Any>, LoginDialogFragment.LoginDialogListener, OfflineContentContract.View2, SettingDialogFragment.Callback {

    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    /**
     * Several dependencies are Lazy, so each is created on its first get() and reused after that.
     */
    @Inject
    lateinit var logManager: Lazy<EventLogger>
    @Inject
    lateinit var bus: EventBus
    @Inject
    lateinit var dataCache: Lazy<ContentCache>
    @Inject
    lateinit var connectionManager: Lazy<ConnectionManager>
    @Inject
    lateinit var placeholderAvatar: Lazy<Drawable>
    @Inject
    lateinit var serverTimeProvider: Lazy<ServerTimeProvider>
    @Inject
    lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>
    /**
     * Its last entry is compared with this activity's toString() to tell whether this screen is on
     * top. last() throws if the list is empty, so that check assumes at least one entry.
     */
    @Inject
    lateinit var activityStack: List<String>
    @Inject
    lateinit var signInHelper: Lazy<SignInProvider>
    /**
     * The adapter's subject emits the click items that onCreate routes, and diffItems is searched
     * to map a video back to its adapter position.
     */
    @Inject
    lateinit var adapter: OfflineContentAdapter
    /**
     * The player is shared across screens, so binding, unbinding and stopping here also affect
     * whatever screen later takes it over.
     */
    @Inject
    lateinit var videoManager: VideoBinder
    @Inject
    lateinit var audioFocusManager: AudioFocusHelper
    @Inject
    lateinit var layoutManager: LinearLayoutManager
    @Inject
    lateinit var contentTypeBuilder: Lazy<ContentTypeResolver>

    /**
     * Holds both subscriptions made in onCreate and is disposed in onDestroy.
     */
    private var compositeDisposable: Disposable? = null
    /**
     * Its progress and colours follow the pull distance and the theme.
     */
    private var closeIconDrawable: CloseDrawable? = null
    /**
     * The result of the full-screen player, kept from onActivityResult until the next onResume
     * applies it and clears it.
     */
    private var pendingIntent: Intent? = null
    /**
     * Set in onPause when an autoplayed video was playing, so onResume restarts it at
     * pendingVideoIndex and then resets the flag.
     */
    private var wasVideoPlaying: Boolean = false
    /**
     * A like held back while the login dialog is open. showUser replays it after sign-in, and
     * onDismiss2 drops it.
     */
    private var pendingLikeComment: CommentIdFlagEvent? = null
    /**
     * Created while the activity is built, so posted work runs on that thread's looper.
     */
    private val mainHandler = Handler()
    /**
     * Adapter position of the autoplayed zone video, or -1 when none is autoplaying. This value
     * picks which branch autoplayOnScroll takes.
     */
    private var pendingVideoIndex: Int = -1

    /**
     * Built on first access from the application component plus a module bound to this activity,
     * then reused by createPresenter and inject.
     */
    private val componentLazy: OfflineContentComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(OfflineContentModule(this))
    }

    override val component get() = componentLazy

    override fun createPresenter(context: Context): OfflineContentContract.Presenter {
        return component.presenter()
    }
    override fun createViewState(context: Context): OfflineContentModel {
        return OfflineContentModel(screen, getBaseState())
    }

    /** This screen shows an article from the offline store, so its state is always the read-only one. */
    private fun getBaseState(): Boolean = true

    /**
     * Keys the saved view state per zone and article, for example zoneId 5 and contentId "abc"
     * give "<model class name>_5_abc".
     */
    override val viewStateKey: String get() {
        return OfflineContentModel::class.java.name + "_" + screen.zoneId + "_" + screen.contentId
    }

    /**
     * Delegates with the "content" type and this screen's contentId.
     */
    override fun canShowNotificationData(data: String): Boolean {
        return InAppNotifications.isContentMismatch(data, "content", screen.contentId)
    }

    override fun getLayoutResId(): Int {
        return R.layout.content_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The @Inject fields are unset until this call, so every use of them below must come after
        // it.
        component.inject(this)

        content_pcl?.setEnableNestScrollingParent(true)
        content_rv?.adapter = adapter
        content_rv?.layoutManager = layoutManager
        // The scroll listener drives inline video autoplay and binding.
        content_rv?.addOnScrollListener(AutoplayScrollListener())
        // Enables the adapter only after the list's first layout pass.
        content_rv?.runOnLayout(Runnable {
            adapter.setEnabled(true)
        })

        closeIconDrawable = CloseDrawable().setStrokeWidth(toPixels(2))
                .setRadius(toPixels(6))
        content_iv_close?.setImageDrawable(closeIconDrawable)
        // Stays off until showItems or showContent has delivered something to show.
        content_pcl?.isPullToCloseEnabled = false
        content_pcl?.setOnStateChangedListener { state, scrollAmount ->
            val scrollPercent = min(1f, scrollAmount)
            if (scrollPercent < 0.5f) {
                closeIconDrawable?.progress = 0.1f
            } else {
                closeIconDrawable?.progress = 0.1f + 0.9f * (2 * (scrollPercent - 0.5f))
            }
            // States 0 and 1 show the pull hint and state 2 shows the release hint. State 3 closes
            // the screen only once the scroll amount is back to exactly 0.
            when (state) {
                0, 1 -> {
                    content_tv_close?.text = getString(R.string.lbPullToClose)
                }
                2 -> {
                    content_tv_close?.text = getString(R.string.lbReleaseToClose)
                }
                3 -> {
                    if (scrollAmount == 0f) {
                        logManager.get().logEventRes(R.string.logArticlePullToClose)
                        finish()
                        // Must follow finish() so the closing animation slides the screen out
                        // toward the top.
                        overridePendingTransition(0, R.anim.slide_to_top)
                    }
                }
            }
        }

        // throttleFirst lets only the first item in each 500 ms window through, so double taps do
        // not open a screen twice. Items matching no branch are ignored.
        val clickDisposable = adapter.subject.throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(schedulerFactory.computationScheduler())
            .subscribe({ item ->
                when (item) {
                    is PlaceholderParams -> openPublisherProfile()
                    is IntParams -> openImage(item)
                    is ViewHolderParams -> openVideoContent(item)
                    is OpenUrlEvent -> openContentLink(item)
                    is ContentRegistry -> openCommentScreen()
                    is CommentIdFlagEvent -> onCommentLikeRequested(item)
                    is CommentReplyEvent -> openCommentReplies(item)
                    is ContentPosition -> openContentPage(item)
                    is OpenVideoEvent -> openVideo(item)
                    is ShareVideoEvent -> shareVideo(item)
                }
            }, ErrorConsumer())
        // Only bitmaps whose guid is this article's contentId are used. The bitmap goes to the
        // VideoItem whose video equals the event's video.
        val videoDisposable = bus.observe(VideoBitmapEvent::class.java)
            .filter { it.guid == presenter.contentId }
            .observeOn(schedulerFactory.computationScheduler())
            .subscribe({
                val index = adapter.diffItems?.indexOfFirst { item ->
                    item is VideoItem && item.video == it.contentVideo
                } ?: -1
                // The video is not in the current list, so there is nothing to update.
                if (index < 0) return@subscribe
                // Null when that row is not laid out at the moment, and then the bitmap is
                // dropped.
                val viewHolder = (content_rv?.findViewHolderForAdapterPosition(index) as? VideoViewHolder)
                viewHolder?.coverImage?.setImageBitmap(it.bitmap)
            }, ErrorConsumer())
        compositeDisposable = CompositeDisposable(clickDisposable, videoDisposable)
        // Size the status bar placeholder to the top window inset
        content_status_bar?.setOnApplyWindowInsetsListener { view, insets ->
            view.layoutParams.height = insets.systemWindowInsetTop
            insets
        }
        content_iv_back?.setOnClickListener { finish() }
        content_iv_setting?.setOnClickListener { openSettingDialog() }
        content_iv_share?.setOnClickListener { shareArticle() }
        content_tv_write?.setOnClickListener { openCommentDialog() }
        content_iv_comment?.setOnClickListener { openCommentScreen() }
        // Signed-in users get no action here. Guests get the comment dialog.
        content_iv_avatar?.setOnClickListener {
            if (!presenter.user.isLoggedIn()) {
                openCommentDialog()
            }
        }

        // Stop any video if this is a new activity
        if (savedInstanceState == null) {
            videoManager.stopVideo()
        }

        // Sets the initial orientation. onConfigurationChanged applies later changes.
        content_rv?.setOrientation(resources.configuration.orientation)
    }

    override fun onDestroy() {
        // Releases the adapter and detaches the list before disposing the subscriptions, so no
        // late click or bitmap reaches a torn-down view.
        adapter.release()
        content_rv?.clearOnScrollListeners()
        content_rv?.adapter = null
        content_rv?.recycledViewPool?.clear()
        // Stores null under the same key that openCommentDialog reads its draft label from.
        dataCache.get().putLabel("comment_article_" + screen.contentId, null)
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        // Posted so it runs after the resume finishes. The block does nothing unless this activity
        // is the last entry in activityStack.
        mainHandler.post {
            if (activityStack.last() == this.toString()) {
                videoManager.removeEventListener(this)
                // Applies the full-screen result. It finds the VideoItem matching the returned id
                // and index, then rebinds it as playing video or as a poster and scrolls it into
                // view.
                pendingIntent?.let {
                    val id = it.getStringExtra("id")
                    val index = it.getIntExtra("index", 0)
                    val isPlaying = it.getBooleanExtra("isPlaying", false)
                    // Returns -1 when diffItems is null or nothing matches, and then only the
                    // intent is cleared.
                    val itemIndex = adapter.diffItems?.indexOfFirst { item ->
                        item is VideoItem && item.video.contentId == id && item.video.index == index
                    } ?: -1
                    if (itemIndex >= 0) {
                        val holder = content_rv?.findViewHolderForAdapterPosition(itemIndex) as? VideoViewHolder
                        if (isPlaying) {
                            holder?.let { withHolder -> videoManager.bindVideo(withHolder, presenter.videoSetting.getFormat(), presenter.theme?.videoTheme) }
                        } else {
                            holder?.let { withHolder -> videoManager.bindPoster(withHolder, presenter.theme?.videoTheme) }
                        }
                        content_rv?.smoothScrollToPosition(itemIndex)
                    }
                    pendingIntent = null
                }

                // Restarts the autoplayed zone video saved in onPause. Because storeVideoState
                // runs first, presenter.autoplay holds the earlier mute flag: true passes "" and
                // false passes the setting's mute value.
                if (wasVideoPlaying) {
                    (content_rv?.findViewHolderForAdapterPosition(pendingVideoIndex) as? com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder)?.let { holder ->
                        storeVideoState()
                        videoManager.bindAutoPlayVideo(holder, presenter.videoSetting.getFormat(), if (presenter.autoplay == true) "" else presenter.videoSetting.getMute(), presenter.videoSetting.getInterval(), presenter.theme?.videoTheme)
                    }
                    wasVideoPlaying = false
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
        // Only when addEventListener returns true does this record whether an autoplayed video was
        // playing, detach the player's listeners and restore the saved mute state.
        if (videoManager.addEventListener(this)) {
            wasVideoPlaying = videoManager.isPlaying() && pendingVideoIndex >= 0
            videoManager.detachListeners()
            restoreVideoState()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the full-screen request code is kept for onResume, while every
        // result is still passed to the sign-in helper.
        if (requestCode == ResultCodes.getFirstCode() && resultCode == Activity.RESULT_OK) {
            pendingIntent = data
        }
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        content_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        // Receiving items also makes pull-to-close available.
        adapter.submitList(items)
        content_pcl?.isPullToCloseEnabled = true
    }

    override fun showContent(content: Content) {
        content_pcl?.isPullToCloseEnabled = true
        // The comment count is shown only when three things hold: the article is at most
        // 86,400,000 ms (24 h) old by server time, its count is nonzero, and the device is
        // connected. An article 10 h old with 3 comments while online shows the count.
        if (serverTimeProvider.get().get() - content.date <= 86400000L &&
            content.commentCount != 0 && connectionManager.get().isConnected()) {
            comment_tv_count?.visibility = View.VISIBLE
            comment_tv_count?.text = CommentText.abbreviateCount(content.commentCount)
        } else {
            comment_tv_count?.visibility = View.GONE
        }
        // Share is hidden when there is no URL and nothing in this method shows it again.
        // shareArticle also returns early without a URL.
        if (content.url.isNullOrEmpty()) {
            content_iv_share?.visibility = View.GONE
        }
        // Announces the loaded content on the event bus along with this activity.
        bus.post(ContentActivityParams(this, content, false))
    }

    override fun showTheme(theme: ThemeConfig2?) {
        // The status bar uses the hint colour on the devices DeviceInfo flags and the subtitle
        // colour everywhere else. Every colour below is read from the theme's chip, which may be
        // null.
        content_status_bar?.setBackgroundColor(if (DeviceInfo.isMiui() || DeviceInfo.isOppo() || DeviceInfo.isAsus()) theme?.chip.hintColorOf() else theme?.chip.subtitleColorOf())
        content_ll_appbar?.setBackgroundColor(theme?.chip.subtitleColorOf())
        content_iv_back?.setColorFilter(theme?.chip.shadowColorOf())
        content_iv_setting?.setColorFilter(theme?.chip.shadowColorOf())
        content_pcl?.setBackgroundColor(theme?.chip.titleColorOf())
        content_rv?.setScrollBarColor(theme?.chip.titleShadowColorOf())
        content_divider_bottom?.setBackgroundColor(theme?.chip.labelColorOf())
        content_fl_action_bar?.setBackgroundColor(theme?.chip.dividerColorOf())
        content_iv_avatar?.setColor(theme?.chip.dividerColorOf())
        content_tv_write?.setTextColor(theme?.chip.warningColorOf())
        content_iv_comment?.setColorFilter(theme?.chip.pressedColorOf())
        // The share icon is tinted with SRC_IN so only its shape keeps the pressed colour.
        val bitmap = ContextCompat.getDrawable(this, R.drawable.home_news_detail_icon_share)
        bitmap?.setColorFilter(theme?.chip.pressedColorOf(), PorterDuff.Mode.SRC_IN)
        content_iv_share?.setCompoundDrawablesWithIntrinsicBounds(bitmap, null, null, null)
        content_iv_share?.setTextColor(theme?.chip.focusedColorOf())
        content_tv_close?.setTextColor(theme?.chip.countColorOf())
        closeIconDrawable?.setColor(theme?.chip.highlightColorOf())?.setTintColor(theme?.chip.badgeColorOf())
        // Hands the theme to the adapter so its rows are redecorated as well.
        adapter.updateDecorations(this, theme)
    }

    override fun showUser(user: User?) {
        // The !! below relies on isLoggedIn having been true for this non-null user.
        if (user.isLoggedIn()) {
            val circleOptions = RequestOptions().placeholder(placeholderAvatar.get()).centerInside()
            ImageLoader.with(this).load(user!!.avatar)
                .apply(circleOptions)
                .into(content_iv_avatar)
            // Cleared before replaying, so the replayed call cannot stash the same like again.
            pendingLikeComment?.let {
                pendingLikeComment = null
                onCommentLikeRequested(it)
            }
        } else {
            // Clears any pending avatar load before showing the write icon for a guest.
            ImageLoader.with(this).clear(content_iv_avatar)
            content_iv_avatar?.setImageResource(R.drawable.ic_write_normal)
        }
    }

    override fun hideRetry() {
    }

    private fun openPublisherProfile() {
        // Does nothing until content is loaded or when it has no publisherId.
        presenter.content?.let { content ->
            content.publisherId?.let { publisherId ->
                val screen = PublisherProfileScreen(publisherId, content.publisherName, content.publisherIcon, ContentTypeResolver.ContentType.ARTICLE, true)
                startActivity(PublisherProfileActivity.createIntent(this, screen))
            }
        }
    }

    private fun openSettingDialog() {
        val content = presenter.content ?: return
        // Caches the content under the contentId that the dialog screen carries.
        dataCache.get().putContent(content.contentId, content)
        val screen = SettingDialogScreen(content.contentId, true, true, true, AppFlavor.isSettingEnabled())
        val dialog = SettingDialogFragment.newInstance(screen)
        dialog.show(this.supportFragmentManager)
    }

    private fun shareArticle() {
        presenter.content?.let { content ->
            val url = content.url ?: return@let

            val screen = ShareDialogScreen(
                itemType = "Article",
                itemId = content.contentId,
                url = url,
                title = content.title,
                description = content.description,
                imageUrls = ShareDialogFragment.getImageUrls(content.images, 3, imageUrlBuilder.get()),
                originUrl = content.originalUrl
            )
            val dialog = QueryUtmShareFragment.newInstance(screen)
            dialog.show(this.supportFragmentManager)
            logManager.get().logEventRes(R.string.logContentShare)
        }
    }

    private fun shareVideo(item: ShareVideoEvent) {
        val content = item.videoContent
        val contentUrl = content.url ?: return
        val screen = ShareDialogScreen(
            itemType = "Video",
            itemId = content.videoId,
            url = contentUrl,
            title = content.title,
            description = content.description,
            imageUrls = if (content.avatar == null) emptyList()
            else ShareDialogFragment.getImageUrls(listOf(content.avatar), 1, imageUrlBuilder.get()),
            isArticle = false
        )
        val dialog = QueryUtmShareFragment.newInstance(screen)
        dialog?.show(this.supportFragmentManager)
        logManager.get().logEventRes(R.string.logVideoShare)
    }

    private fun openCommentDialog() {
        // Pre-fills the dialog with the label cached under comment_article_<contentId>, which
        // onDestroy resets to null.
        val dialogScreen = CommentDialogScreen(
            dataCache.get().getLabel("comment_article_" + screen.contentId),
            screen.contentId,
            null,
            ContentTypeResolver.ContentType.ARTICLE,
            null,
            null,
            -1,
            null
        )
        startActivity(CommentDialogActivity.createIntent(this, dialogScreen))
        overridePendingTransition(R.anim.fade_in, 0)
        logManager.get().logEventRes(R.string.logOpenCommentBoxArticle)
    }

    private fun openCommentScreen() {
        // Does nothing while presenter.content is null, and the log call records the comment
        // total.
        presenter.content?.let { content ->
            val screen = CommentScreen(
                content.getContentComment(contentTypeBuilder.get()),
                false,
                null,
                CommentScreen.SubType.ARTICLE,
                content.commentCount,
                true,
                presenter.newThemeConfig,
                presenter.layoutConfig,
                presenter.textSizeLayoutSetting,
                false,
                true
            )
            startActivity(CommentActivity.createIntent(this, screen))
            logManager.get().logEventResWithParams(R.string.logOpenCommentDetailArticle, mapOf("totalComment" to content.commentCount))
        }
    }

    private fun openContentPage(item: ContentPosition) {
        val content = item.content
        // Caches the linked content before opening its page and passes the next position,
        // screen.position + 1, as pageIndex.
        dataCache.get().putContent(content.contentId, content)
        val pageScreen = ContentPageScreen(
            contentId = content.contentId,
            themeConfig = presenter.newThemeConfig,
            layoutConfig = presenter.layoutConfig,
            textSizeConfig = presenter.textSizeConfig,
            preloadConfig = presenter.preloadConfig,
            textSizeLayoutSetting = presenter.textSizeLayoutSetting,
            pageIndex = screen.position + 1,
            isSingleRead = true
        )
        startActivity(ContentPageActivity.Companion.createIntent(this, pageScreen))
        // Falls back to the content's source when the item has no label.
        presenter.updateContent(content.contentId, content, item.label ?: content.source, item.index, content.serverIndex)
    }

    private fun openImage(item: IntParams) {
        // The clicked item's int value goes into ImageScreen next to the zone and content ids.
        val imageScreen = ImageScreen(screen.zoneId, screen.contentId, item.value)
        startActivity(ImageActivity.createIntent(this, imageScreen))
    }

    private fun openVideoContent(item: ViewHolderParams) {
        // In PLAY mode the video plays inline, and pendingVideoIndex is reset so the scroll
        // listener treats it as a manual play rather than an autoplay.
        if (presenter.videoSetting?.articleMode == VideoSetting.ArticleMode.PLAY) {
            pendingVideoIndex = -1
            videoManager.bindVideo(item.viewHolder, presenter.videoSetting.getFormat(), presenter.theme?.videoTheme)
        } else {
            // Otherwise it needs the item, the content and the bodies, and returns quietly if any
            // is missing. The content and bodies are cached under this contentId before the video
            // screen starts.
            val itemVideo = item.viewHolder.item ?: return
            val content = presenter.content ?: return
            val contentBody = presenter.contentBodies ?: return
            dataCache.get().putContent(screen.contentId, content)
            dataCache.get().putContentBodies(screen.contentId, contentBody)
            val videoScreen = VideoContentScreen(screen.contentId, itemVideo.video.index,
                    itemVideo.video.source, presenter.newThemeConfig, presenter.layoutConfig, presenter.titleSizeLayoutSetting, true)
            startActivity(VideoContentActivity.createIntent(this, videoScreen))
            // The player keeps running only when it is ready and already on this same video. In
            // any other case it is stopped.
            videoManager.playerState.let {
                if (it !is VideoPlayData || it.contentVideo != itemVideo.video || !videoManager.isReady()) {
                    videoManager.stopVideo()
                }
            }
        }
    }

    private fun openContentLink(item: OpenUrlEvent) {
        // OUT_WEB and the final fallback build their intent through different DeepLinkRouter
        // methods. Any exception from startActivity is caught and the click then has no effect.
        if (item.type == OpenType.OUT_WEB) {
            DeepLinkRouter.getIntentForUrl(this, item.url, true)?.let {
                try {
                    startActivity(it)
                } catch (e: Exception) { }
            }
        } else if (item.type == OpenType.IN_APP && !item.contentId.isNullOrEmpty()) {
            val pageScreen = ContentPageScreen(
                contentId = item.contentId!!,
                themeConfig = presenter.newThemeConfig,
                layoutConfig = presenter.layoutConfig,
                textSizeConfig = presenter.textSizeConfig,
                preloadConfig = presenter.preloadConfig,
                textSizeLayoutSetting = presenter.textSizeLayoutSetting,
                pageIndex = screen.position + 1,
                isSingleRead = true
            )
            startActivity(ContentPageActivity.Companion.createIntent(this, pageScreen))
            presenter.updateContent(item.contentId!!, null, "pr", item.position, null)
        } else {
            DeepLinkRouter.getLinkIntentForUrl(this, item.url, true)?.let {
                try {
                    startActivity(it)
                } catch (e: Exception) { }
            }
        }
    }

    private fun onCommentLikeRequested(item: CommentIdFlagEvent) {
        // A guest's like is stashed and the login dialog shown. showUser replays it after sign-in.
        if (!presenter.user.isLoggedIn()) {
            pendingLikeComment = item
            val screen = LoginDialogScreen(getString(R.string.login_like_comment))
            LoginDialogFragment.newInstance(screen).show(supportFragmentManager)
            return
        }
        presenter.likeComment(item.commentId, item.flag)
    }

    private fun openCommentReplies(item: CommentReplyEvent) {
        presenter.content?.let { content ->
            val comment = item.comment
            dataCache.get().putComment(comment.commentId, comment)
            dataCache.get().putContentComment(comment.commentId, content.getContentComment(contentTypeBuilder.get()))
            val screen = ReplyCommentScreen(comment.commentId, null, true, null,
                ReplyCommentScreen.Type.REPLY, comment.replyCount, false, presenter.newThemeConfig,
                presenter.layoutConfig, presenter.textSizeLayoutSetting, null, null, false, false, -1, null, 0)
            startActivity(ReplyCommentActivity.createIntent(this, screen))
            logManager.get().logEventResWithParams(R.string.logOpenCommentDetailArticle, mapOf("totalComment" to content.commentCount))
        }
    }

    override fun onDismiss2() {
        // Dismissing the login dialog drops the stashed like, so signing in later does not apply
        // it.
        pendingLikeComment = null
    }

    override fun onOpenThemePicker() {
        startActivity(ThemePickerActivity.createIntent(this))
    }

    /** Reporting the article needs a signed-in reader; a guest is offered the login dialog instead. */
    override fun onOpenReport() {
        // The report dialog gets the contentId twice plus the popup message taken from
        // presenter.reportSetting.
        if (presenter.user.isLoggedIn()) {
            val contentId = screen.contentId
            startActivity(ReportDialogActivity.createIntent(this, ReportDialogScreen(contentId, contentId, ReportDialogScreen.ReportType.ARTICLE, presenter.reportSetting.getPopupReportArticleMsg(), null, null)))
            logManager.get().logEventRes(R.string.logReportArticle)
        } else {
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(supportFragmentManager)
        }
    }

    override fun onVideoCompleted(content: Any) {
        // Stops playback and hands back the mute state saved for autoplay.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        videoManager.stopVideo()
        restoreVideoState()
    }

    override fun onVideoPlay(content: Any, player: com.quadeno.zalo.zmediaplayer.Player, isManual: Boolean) {
        // Audio focus is requested only when the player is not already playing. The screen is kept
        // on while the video plays.
        if (!player.isPlaying) {
            audioFocusManager.requestFocus()
        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (content is VideoPlayData) {
            // Play events are logged as MANUAL or AUTO, while the pause and stop logs below use
            // UNKNOWN.
            logVideoPlay(content, player.duration, player.currentPosition, if (isManual) LogVideo.Method.MANUAL else LogVideo.Method.AUTO)
        }
    }

    override fun onVideoPause(content: Any, player: com.quadeno.zalo.zmediaplayer.Player) {
        // Pause and stop give up audio focus only when the player reports it is no longer playing.
        if (!player.isPlaying) {
            audioFocusManager.abandonFocus()
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (content is VideoPlayData) {
            logVideoPlay(content, player.duration, player.currentPosition, LogVideo.Method.UNKNOWN)
        }
    }

    override fun onVideoStop(content: Any, player: com.quadeno.zalo.zmediaplayer.Player) {
        if (!player.isPlaying) {
            audioFocusManager.abandonFocus()
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (content is VideoPlayData) {
            logVideoPlay(content, player.duration, player.currentPosition, LogVideo.Method.UNKNOWN)
        }
    }

    /**
     * Adds the NORMAL screen tag plus the play data's ids, source and indexes to each log event.
     */
    private fun logVideoPlay(content: VideoPlayData, totalTime: Long, playTime: Long, method: LogVideo.Method) {
        presenter.logVideoEvent(
            content.contentVideo.contentId, content.contentVideo.source, totalTime, playTime,
            method, LogVideo.Screen.NORMAL, content.index, content.serverIndex)
    }

    /**
     * Saves whether the player is muted as the video state, then mutes. restoreVideoState below
     * reads that value back.
     */
    private fun storeVideoState() {
        presenter.autoplay = videoManager.isMuted()
        videoManager.setMuted(true)
    }

    private fun restoreVideoState() {
        // Does nothing when no state was stored. Clearing the value afterwards makes a second call
        // a no-op.
        presenter.autoplay?.let {
            videoManager.setMuted(it)
            presenter.autoplay = null
        }
    }

    private fun openVideo(item: OpenVideoEvent) {
        val content = item.videoContent
        dataCache.get().putVideoContent(content.videoId, content)
        val screen = VideoContentScreen(
            id = content.videoId,
            position = -1,
            source = content.body.source,
            themeConfig = presenter.newThemeConfig,
            layoutConfig = presenter.layoutConfig,
            titleSizeLayoutSetting = presenter.titleSizeLayoutSetting,
            enabled = true)

        startActivity(VideoContentActivity.createIntent(this, screen))
        videoManager.playerState.let {
            if (it !is VideoPlayData || it.contentVideo != content.body || !videoManager.isReady()) {
                videoManager.stopVideo()
            }
        }
    }

    /**
     * Decides binding and autoplay from the list's scroll: autoplayOnScroll runs during vertical
     * movement and autoplayOnScrollIdle runs once scrolling settles.
     */
    private inner class AutoplayScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Shared buffer for getLocationOnScreen, overwritten by each measurement.
         */
        private val location = IntArray(2)
        /**
         * Gates idle autoplay. Only autoplayOnScroll sets it, to true, when no zone video is
         * centred.
         */
        private var autoplayAllowed = true

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Horizontal-only scroll calls are ignored.
            if (dy == 0) return
            autoplayOnScroll()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            autoplayOnScrollIdle()
        }

        private fun autoplayOnScroll() {
            if (activityStack.last() != this@ContentActivity.toString()) {
                return
            }
            // Without an autoplayed video, the poster follows the manually played video. It is
            // bound when that row is on screen and the player has no container, and unbound when
            // the row is gone or off screen.
            if (pendingVideoIndex < 0) {
                if (videoManager.isPlaying()) {
                    val holder = findVisibleVideoHolder()
                    if (holder != null) {
                        if (isGroupOnScreen(holder.containerView)) {
                            if (!videoManager.hasContainer()) {
                                videoManager.bindPoster(holder, presenter.theme?.videoTheme)
                            }
                        } else if (videoManager.hasContainer()) {
                            videoManager.unbind()
                        }
                    } else if (videoManager.hasContainer()) {
                        videoManager.unbind()
                    }
                } else if (videoManager.hasContainer()) {
                    val holder = findVisibleVideoHolder()
                    if (holder != null && holder.containerView.childCount == 0) {
                        videoManager.bindPoster(holder, presenter.theme?.videoTheme)
                    }
                }
            } else {
                // While autoplaying, scrolling every zone video away from centre stops the playing
                // video, restores mute and allows autoplay again.
                val holder = findVisibleZoneVideoHolder()
                if (holder == null) {
                    if (videoManager.isPlaying()) {
                        videoManager.stopVideo()
                        restoreVideoState()
                    }
                    autoplayAllowed = true
                }
            }
        }

        private fun autoplayOnScrollIdle() {
            if (activityStack.last() != this@ContentActivity.toString()) {
                return
            }
            // All of these must hold: network available, nothing playing, autoplay config not
            // NONE, and not on mobile data when the config is WIFI. For example, WIFI config on
            // mobile data skips autoplay.
            if (connectionManager.get().isNetworkAvailable() && !videoManager.isPlaying() && presenter.videoAutoplayConfig != VideoAutoplayConfig.NONE &&
                (presenter.videoAutoplayConfig != VideoAutoplayConfig.WIFI || !connectionManager.get().isMobile()) && autoplayAllowed) {
                val holder = findVisibleZoneVideoHolder()
                if (holder != null) {
                    // Records the row being autoplayed so onPause, onResume and the scroll branch
                    // above can find it.
                    pendingVideoIndex = holder.adapterPosition
                    storeVideoState()
                    // Same mute choice as in onResume: if the saved flag is true, "" is passed,
                    // otherwise the setting's mute value.
                    videoManager.bindAutoPlayVideo(holder, presenter.videoSetting.getFormat(), if (presenter.autoplay == true) "" else presenter.videoSetting.getMute(), presenter.videoSetting.getInterval(), presenter.theme?.videoTheme)
                }
            }
        }

        /**
         * Counts partial overlap, from one group height above the list's top down to its bottom
         * edge. For example, with the list top at 200 and height 1000 and a group 300 high, a
         * group top from -100 to 1200 counts.
         */
        private fun isGroupOnScreen(group: ViewGroup): Boolean {
            content_rv?.let {
                group.getLocationOnScreen(location)
                val groupTop = location[1]
                it.getLocationOnScreen(location)
                val top = location[1]
                return (groupTop >= top - group.height && groupTop <= top + it.height)
            }
            return false
        }

        /**
         * Checks the view's vertical centre against the list bounds, both ends inclusive. For
         * example, a view top of 1100 with height 200 has its centre at 1200, which is inside a
         * list spanning 200 to 1200.
         */
        private fun isViewCenteredOnScreen(view: View): Boolean {
            content_rv?.let {
                view.getLocationOnScreen(location)
                val viewCenterTop = location[1] + view.height / 2
                it.getLocationOnScreen(location)
                val recyclerTop = location[1]
                return viewCenterTop >= recyclerTop && viewCenterTop <= recyclerTop + it.height
            }
            return false
        }

        /**
         * Returns the visible row, searched top to bottom, whose video equals the one in the
         * player's current VideoPlayData, or null if there is none.
         */
        private fun findVisibleVideoHolder(): VideoViewHolder? {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()

            for (position in first..last) {
                val holder = (content_rv?.findViewHolderForAdapterPosition(position) as? VideoViewHolder) ?: continue
                val playData = videoManager.playerState as? VideoPlayData
                if (playData != null && playData.contentVideo == holder.item?.video) {
                    return holder
                }
            }
            return null
        }

        /**
         * Returns the first visible zone video row, searched top to bottom, whose cover image is
         * vertically centred in the list.
         */
        private fun findVisibleZoneVideoHolder(): com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder? {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()

            for (position in first..last) {
                val holder = (content_rv?.findViewHolderForAdapterPosition(position) as? com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder) ?: continue
                if (isViewCenteredOnScreen(holder.coverImage)) {
                    return holder
                }
            }
            return null
        }
    }

    /**
     * Full-screen button handler. It finds the row of the clicked video, returning early if none,
     * and hands that video to the full-screen player as a one-item feed.
     */
    inner class VideoPlayerCallback : ZaloVideoView.FullScreenListener {
        override fun onFullScreenClick(content: Any?, isPlaying: Boolean, coverImage: Bitmap?) {
            val itemIndex = adapter.diffItems?.indexOfFirst { item ->
                item is VideoItem && item.video == (content as? VideoPlayData)?.contentVideo
            }?.takeIf { index -> index >= 0 } ?: return
            val itemVideo = (adapter.diffItems?.get(itemIndex) as? VideoItem) ?: return
            val videoList = listOf(VideoFullItem(itemVideo.video, "", itemVideo.video.poster, itemVideo.video.index, null))

            // When the player is ready, the row shows the current frame as its cover while the
            // player is unbound from it.
            if (videoManager.isReady()) {
                val holder = (content_rv?.findViewHolderForAdapterPosition(itemIndex) as? VideoViewHolder)
                holder?.setCoverBitmap(coverImage)
                videoManager.unbind()
                // Drop the cover frame once the full screen player has taken over
                mainHandler.postDelayed(Runnable { holder?.setCoverBitmap(null) }, 500L)
            }
            dataCache.get().setFeedItems(videoList)
            val videoFullScreen = VideoFullScreen(isPlaying, videoManager.isReady())
            // API 26 (O) gets VideoFullActivity1, and every other version gets VideoFullActivity.
            val intent = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                VideoFullActivity1.createIntent(this@ContentActivity, videoFullScreen, presenter.contentId)
            } else {
                VideoFullActivity.createIntent(this@ContentActivity, videoFullScreen, presenter.contentId)
            }

            // Starts it with the request code that onActivityResult stores for onResume, with no
            // transition animation. The player is stopped afterwards only if it was not ready.
            startActivityForResult(intent, ResultCodes.getFirstCode())
            overridePendingTransition(0, 0)
            if (!videoManager.isReady()) {
                videoManager.stopVideo()
            }
        }
    }

    companion object {
        /**
         * Stores the screen in the intent via BaseMvpActivity.putScreen, the source of the screen
         * fields used throughout this activity.
         */
        fun createIntent(context: Context, screen: ContentScreen): Intent {
            val intent = Intent(context, ContentActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }
}
