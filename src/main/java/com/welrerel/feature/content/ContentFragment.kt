/*
 * Injects its fields from a binder graph in onCreate, then links the list adapter, the presenter
 * and the shared event bus. Adapter events, throttled to one per 500 ms, open images, related
 * articles, the publisher's profile, videos, ads and the ad report dialog, or call the presenter;
 * the presenter's callbacks fill the adapter and post params events carrying the host activity.
 * Scrolling tells both the presenter and the host whether the comment section is in view, and an
 * ad report started while signed out waits in pendingReportAds until showUser finds a signed-in
 * reader.
 */
package com.welrerel.feature.content

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.runOnLayout
import com.welrerel.feature.content.params.ActivityFlagParams
import com.welrerel.feature.content.params.ActivityPairOptions
import com.welrerel.feature.content.params.ActivityPairParams
import com.welrerel.feature.content.params.ObjectParams
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.content.params.ViewHolderParams
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.feature.content.params.ContentActivityParams
import com.welrerel.feature.content.params.EmptyParams
import com.welrerel.feature.content.params.IntParams
import com.welrerel.feature.image.ImageActivity
import com.welrerel.feature.image.ImageScreen
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import dagger.Lazy
import com.welrerel.app.DeepLinkRouter
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * The article, first page of the content page: its header, body blocks, related articles and top
 * comments in one list. The hosting page is told of the article and of the comment section.
 */
class ContentFragment : BaseMvpFragment<ContentContract.View2, ContentContract.Presenter, ContentState, ContentScreen>(),
        ContentContract.View2, ReportAdsDialog.ReportAdsDialogListener {

    companion object FACTORY {
        /**
         * setScreen runs before the fragment is attached; viewStateKey, openContent and openImage
         * read the screen later.
         */
        fun newInstance(screen: ContentScreen): ContentFragment = ContentFragment().also { it.setScreen(screen) }
    }

    /**
     * Filled by binder.bind in onCreate and null before it.
     */
    @JvmField var contentTypeBuilder: Lazy<ContentTypeResolver>? = null
    @JvmField var layoutManager: LinearLayoutManager? = null
    @JvmField var adapter: ContentAdapter? = null
    @JvmField var audioFocusManager: AudioFocusController? = null
    @JvmField var videoManager: VideoPlayerController? = null
    @JvmField var activityStack: List<String>? = null
    @JvmField var imageUrlBuilder: Lazy<ImageUrlBuilder>? = null
    @JvmField var audioManager: Lazy<AudioManager>? = null
    @JvmField var connectionManager: Lazy<ConnectionManager>? = null
    @JvmField var dataCache: Lazy<ContentCache>? = null
    @JvmField var bus: EventBus? = null
    @JvmField var logManager: Lazy<EventLogger>? = null
    @JvmField var schedulerFactory: SchedulerFactory? = null

    /**
     * context!! throws if this is first read while detached; onCreate is its first reader.
     */
    private val binder: ContentFragmentBinder by lazy {
        BaoMoiApplication.get(context!!).appComponent.contentFragmentBinder(ContentFactory(this))
    }

    /**
     * Built in onViewCreated and disposed in onDestroyView, so it lives as long as the fragment's
     * view.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Last comment visibility reported, so the presenter and host hear only changes.
     */
    private var commentsShown = false

    /** The list's layout manager, made per screen by the module. */
    inner class LayoutManager : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    override fun getLayoutId(): Int = R.layout.content_activity

    override val viewStateKey: String
        get() = ContentState::class.java.name + "_" + screen.contentId

    override fun createViewState(context: Context?): ContentState = ContentState(screen, false, false)

    override fun createPresenter(context: Context?): ContentContract.Presenter = binder.presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // bind runs before super.onCreate so the injected fields are already set for anything the
        // base class does there.
        binder.bind(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.content_rv)
        list?.layoutManager = layoutManager
        list?.adapter = adapter
        // the adapter lists nothing until enabled, once the list has been laid out
        list?.runOnLayout(Runnable { adapter?.setEnabled(true) })
        list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Visibility of the comments is rechecked on every scroll step.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = notifyCommentsShown()
        })
        // Without an adapter nothing is subscribed, and the return also skips the error button's
        // listener below.
        val events = adapter?.subject ?: return
        // throttleFirst lets the first event in each 500 ms window through and drops the rest, so
        // a double tap opens one screen. The second subscription takes ObjectParams from the bus
        // only when they carry this fragment's activity, so another page's follow button is not
        // acted on here.
        disposables = CompositeDisposable(events.throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory!!.uiScheduler())
                .subscribe({
                    // IntParams carries the tapped image's position, ContentPosition a related
                    // article, and ViewHolderParams the view holder to play the video in, with the
                    // presenter's video format and theme; EmptyParams retries and ObjectParams
                    // follows the publisher.
                    when (it) {
                        is IntParams -> openImage(it.value)
                        is EmptyParams -> presenter.retry()
                        is ContentPosition -> openContent(it.content)
                        is ViewHolderParams -> videoManager?.playContentVideo(it.viewHolder, presenter.getVideoSetting().getFormat(), presenter.getRequestOptions()?.videoTheme)
                        is PlaceholderParams -> openPublisherProfile()
                        is ObjectParams -> presenter.followPublisher()
                        is OpenUrlEvent -> context?.let { context -> DeepLinkRouter.openAd(context, it) }
                        is AdFeedbackInfo -> showReportAdsDialog(it)
                    }
                }, ErrorConsumer()),
                // the page's own follow button
                bus!!.observe(ObjectParams::class.java).filter { it.value == activity }
                        .observeOn(schedulerFactory!!.uiScheduler())
                        .subscribe({ presenter.followPublisher() }, ErrorConsumer()))
        view.findViewById<View>(R.id.error_tv_action)?.setOnClickListener { presenter.retry() }
    }

    private fun openContent(content: Content) {
        val context = context ?: return
        // Stores the article under its id in the shared cache before opening it; the new page is
        // one level deeper, so from position 2 it opens at 3, and it carries this page's theme,
        // layout, text size and preload settings.
        dataCache?.get()?.putContent(content.contentId, content)
        startActivity(ContentPageActivity.createIntent(context, ContentPageScreen(content.contentId, presenter.getThemeConfig(),
                presenter.getLayoutConfig(), presenter.getTextSizeConfig(), presenter.getPreloadConfig(),
                presenter.getTextSizeLayoutSetting(), screen.position + 1, true)))
    }

    /**
     * Report held while the login dialog is open; showUser replays it once the reader is signed
     * in.
     */
    private var pendingReportAds: AdFeedbackInfo? = null

    // the ad's remove button: the reasons, for a signed-in reader, as the video detail's related tab asks them
    private fun showReportAdsDialog(info: AdFeedbackInfo) {
        if (!presenter.isLoggedIn()) {
            pendingReportAds = info
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(childFragmentManager)
        } else {
            ReportAdsDialog.newInstance(ReportAdsDialogScreen(info.id, info.title, info.avatar, info.message, info.feedbackEntity)).show(childFragmentManager)
        }
    }

    /**
     * Sends the reasons to the native ad whose uniqueId matches; if that ad is no longer in the
     * list, nothing happens.
     */
    override fun onSubmit(id: String, entityIds: List<Int>) {
        (adapter?.diffItems?.firstOrNull { it is NativeAdItem && it.uniqueId == id } as? NativeAdItem)?.sendFeedback(entityIds)
    }

    private fun openPublisherProfile() {
        // Does nothing without loaded content, a publisher id or a context.
        val content = presenter.getContent2() ?: return
        val id = content.publisherId ?: return
        startActivity(PublisherProfileActivity.createIntent(context ?: return,
                PublisherProfileScreen(id, content.publisherName, content.publisherIcon, ContentTypeResolver.ContentType.ARTICLE, true)))
    }

    override fun onDestroyView() {
        // Disposed with the view, since onViewCreated makes a new set for the next one.
        disposables?.dispose()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    // the host page shows the comment count and box once the comments come into view
    private fun notifyCommentsShown() {
        val activity = activity ?: return
        val manager = layoutManager ?: return
        val items = adapter?.diffItems ?: return
        val last = manager.findLastVisibleItemPosition()
        val firstComment = items.indexOfFirst { it is com.welrerel.feature.content.item.CommentListItem }
        // indexOfFirst gives -1 when no comment row exists, which never falls in 0..last. With the
        // first comment at index 12, last visible 10 means hidden and 12 means shown.
        val shown = firstComment in 0..last
        // Posts only on a change: scrolling further inside the comments sends nothing new.
        if (shown != commentsShown) {
            commentsShown = shown
            presenter.setCommentsVisible(shown)
            bus?.post(ActivityFlagParams(activity, shown))
        }
    }

    private fun openImage(position: Int) {
        val context = context ?: return
        // Article bodies go into the cache under this content id before ImageActivity is opened at
        // the tapped position.
        dataCache?.get()?.putContentBodies(screen.contentId, presenter.getContentBodies())
        startActivity(ImageActivity.createIntent(context, ImageScreen(screen.contentId, ImageScreen.Source.ARTICLE, position)))
    }

    override fun showContentDetail(requestOptions: ThemeConfig2) {
        adapter?.initDecorations(context ?: return, requestOptions)
    }

    // the page's follow button: shown, checked when followed, its spinner while a request runs
    override fun showFollowType(followType: ContentContract.FollowType) {
        val activity = activity ?: return
        // Two events for the host: ActivityPairParams with both flags true, then
        // ActivityPairOptions whose first flag is true only when getFollowState() returns true, so
        // null counts as not followed, and whose second flag is set for FOLLOWING.
        bus?.post(ActivityPairParams(activity, true, true))
        bus?.post(ActivityPairOptions(activity, presenter.getFollowState() == true, followType == ContentContract.FollowType.FOLLOWING))
    }

    override fun showCommentNotification(commentNotification: CommentNotification) = Unit

    /**
     * firstTimeLoad is not read; every call posts the content again.
     */
    override fun showContent(content: Content, firstTimeLoad: Boolean) {
        val activity = activity ?: return
        // the page reads the flag as "offline": an article loaded here is online
        bus?.post(ContentActivityParams(activity, content, false))
    }

    override fun showUser(user: User) {
        // pendingReportAds is cleared before showing, so a later showUser does not open the dialog
        // twice.
        if (presenter.isLoggedIn()) pendingReportAds?.let { pendingReportAds = null; showReportAdsDialog(it) }
    }

    override fun showError(error: Throwable, preload: Boolean) {
        // The error layout is shown only for a preload error and hidden for any other.
        view?.findViewById<View>(R.id.error_rl_root)?.visibility = if (preload) View.VISIBLE else View.GONE
    }

    override fun showItems(items: List<ListItem>) {
        adapter?.submitList(items)
    }

    override fun showLoading(visible: Boolean) {
        // Loading hides the error layout; showLoading(false) leaves it as it is.
        if (visible) view?.findViewById<View>(R.id.error_rl_root)?.visibility = View.GONE
    }

    override fun showPagination(hasNext: Boolean, sortBy: Int, next: Int) = Unit

    override fun showRefreshing(visible: Boolean, enable: Boolean) = Unit

    override fun showEmptyState(visible: Boolean) = Unit

    override fun showProgress(visible: Boolean) = Unit
}
