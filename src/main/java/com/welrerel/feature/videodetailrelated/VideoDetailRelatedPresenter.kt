/*
 * Loads, pages and edits the related tab's rows of videos and comments, keeping every result in
 * the view state so a newly attached view gets the cached rows before any request. attachView
 * opens the setting, theme and user streams, and the first setting to arrive starts load. load
 * fetches the related videos and the first comment page together. Later calls change the stored
 * lists and rebuild all rows through buildItems and showItems, and reload clears the state and
 * loads again.
 */
package com.welrerel.feature.videodetailrelated

import com.quadeno.zalo.zmediaplayer.PreloadManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.sharedialog.ThemeConfigFallback
import com.welrerel.feature.videodetail.events.StatusEvent
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.RelatedVideoContents
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.getFormat
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction

/**
 * The related tab of the video detail page: the videos related to the screen's video (the first few, then all on
 * "view more") followed by its comments, page by page. The state ([VideoDetailRelatedState]) keeps what was
 * loaded, so a recreated view shows it again at once.
 */
class VideoDetailRelatedPresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<VideoDetailRelatedItemBuilder>,
        private val preloadManager: Lazy<PreloadManager>
) : BasePresenter<VideoDetailRelatedContract.View, VideoDetailRelatedState>(), VideoDetailRelatedContract.Presenter {

    /**
     * The long-lived streams opened by attachView; they are replaced on each attach, so attaching
     * again does not double them.
     */
    private var streams: CompositeDisposable? = null
    private var loadDisposable: Disposable? = null
    /**
     * Shared by loadMoreComments and onCommentsRequested: it blocks a second page request, and it
     * is disposed when the list is reset or refetched.
     */
    private var commentsDisposable: Disposable? = null
    private var showMore = false
    /**
     * The next comment page to request: 0 before the first load, 1 once load has shown page 0,
     * then one more for each page loaded.
     */
    private var commentPage = 0

    private val service get() = useCaseFactory.get()
    private val io get() = schedulerFactory.get().ioScheduler()
    private val ui get() = schedulerFactory.get().uiScheduler()

    override fun attachView(view: VideoDetailRelatedContract.View) {
        super.attachView(view)
        view.applyTheme(getTheme())
        // Cached rows go to the view before the streams open, so a recreated view shows them
        // without waiting for any request.
        viewState.adapterItems?.let { view.setItems(it) }
        streams?.dispose()
        // The setting callback starts load only while no rows are cached, so attaching again after
        // a load does not fetch again; the theme and theme-config callbacks both reapply getTheme,
        // which needs both values.
        streams = CompositeDisposable(
                service.getSetting(false).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.setting = it; if (viewState.adapterItems == null) load() }, ErrorConsumer()),
                service.getThemes(false).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.themes = it; this.view?.applyTheme(getTheme()) }, ErrorConsumer()),
                service.observeConfig(NewThemeConfig::class.java).onErrorResumeNext(ThemeConfigFallback).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.themeConfig = it; this.view?.applyTheme(getTheme()) }, ErrorConsumer()),
                service.observeCurrentUser().subscribeOn(io).observeOn(ui)
                        .subscribe({
                            // Stored before the view is told, so a getUser() call from inside
                            // onLoginStateChanged already returns the new value, which may be
                            // null.
                            viewState.user = it.value
                            this.view?.onLoginStateChanged(it.value)
                        }, ErrorConsumer()))
        viewState.commentNotification?.let { view.showNoti(it) }
    }

    /**
     * Only the three held subscriptions are disposed; the like, delete and log requests are not
     * held, so they are not stopped here.
     */
    override fun onDestroy() {
        streams?.dispose()
        loadDisposable?.dispose()
        commentsDisposable?.dispose()
        super.onDestroy()
    }

    override fun getUser(): User? = viewState.user

    override fun getScreen(): VideoDetailRelatedScreen? = viewState.screen

    override fun getThemeConfig(): NewThemeConfig? = viewState.themeConfig

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.setting?.textSizeLayoutSetting

    override fun getReportSetting(): ReportSetting? = viewState.setting?.reportSetting

    override fun getImpressionSetting(): ImpressionSetting = viewState.setting?.impressionSetting ?: ImpressionSetting()

    override fun getTheme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun setScreen(screen: VideoDetailRelatedScreen) {
        // The same content id with rows already built leaves the list and its scroll as they are;
        // with no rows yet, the same screen still reloads.
        if (screen.content.id == viewState.screen.content.id && viewState.adapterItems != null) return
        viewState.screen = screen
        reload()
    }

    override fun setVideoId(videoId: String) {
        // Only reloads: the screen, and so the id that load fetches, stays as it was.
        if (videoId != viewState.screen.content.id) reload()
    }

    override fun reload() {
        // Disposed first, so a comment page still in flight cannot append to the list after the
        // reset.
        commentsDisposable?.dispose()
        viewState.adapterItems = null
        viewState.relatedVideos = null
        viewState.comments = null
        showMore = false
        commentPage = 0
        view?.scrollToTop()
        load()
    }

    /** The related videos and the first page of comments of the screen's video, shown together. */
    private fun load() {
        // Without a setting nothing loads; attachView's setting stream calls load once the setting
        // arrives while the rows are still null.
        val setting = viewState.setting ?: return
        val content = viewState.screen.content
        view?.showError(false)
        loadDisposable?.dispose()
        // Both requests must succeed: if either fails, the zip fails and only the error branch
        // runs. Any earlier load is disposed just above, so only the latest one writes the state.
        loadDisposable = Single.zip(
                service.getRelatedVideos(content.id, 0, setting.videoDetailV2Setting.relatedVideoAmount, ""),
                service.getComments(content.id, 0, viewState.screen.pageSize, ContentTypeResolver.ContentType.VIDEO),
                BiFunction { related: RelatedVideoContents, comments: List<Comment> -> related to comments })
                .subscribeOn(io)
                .map { loaded ->
                    // the first related video is fetched ahead, so it starts at once when chosen
                    preloadManager.get().preload(loaded.first.contents.take(1).map { it.body.getVideo(setting.videoSetting.getFormat()) })
                    // The preload above runs on the io scheduler, as this map comes before
                    // observeOn; with no related videos it gets an empty list.
                    loaded
                }
                .observeOn(ui)
                .subscribe({ (related, comments) ->
                    viewState.relatedVideos = related.contents
                    viewState.comments = comments
                    // Page 0 has just arrived, so the next loadMoreComments asks for page 1.
                    commentPage = 1
                    showItems(buildItems())
                    // EMPTY only when both lists are empty: 0 related videos with 3 comments still
                    // gives SUCCESS.
                    view?.onStatusChanged(if (related.contents.isEmpty() && comments.isEmpty()) StatusEvent.LoadStatus.EMPTY else StatusEvent.LoadStatus.SUCCESS)
                }, object : ErrorConsumer() {
                    override fun accept(error: Throwable) {
                        super.accept(error)
                        view?.showError(true)
                        view?.onStatusChanged(StatusEvent.LoadStatus.FAIL)
                    }
                })
    }

    private fun buildItems(): List<ListItem> {
        // Before the setting arrives, the cached rows, or none, are returned unchanged.
        val setting = viewState.setting ?: return viewState.adapterItems.orEmpty()
        val theme = getTheme()
        val builder = itemBuilder.get()
        val detail = setting.videoDetailV2Setting
        // The video rows are built first from showMore and the collapsed amount, the comment rows
        // are built onto that list, and the empty-comment state is applied last.
        val videos = builder.buildVideoItemsWithViewMore(emptyList(), theme, setting.titleSizeLayoutSetting,
                viewState.relatedVideos.orEmpty(), showMore, detail.viewMoreVideosText, detail.relatedVideoCollapsedAmount)
        val withComments = builder.buildCommentItems(videos, theme, setting, viewState.comments.orEmpty(), emptyList(),
                viewState.user, viewState.commentHelper, viewState.screen.content, true)
        return builder.withEmptyCommentState(withComments, theme)
    }

    private fun showItems(items: List<ListItem>) {
        // Stored before the view gets them, so a view attached later receives the same rows in
        // attachView.
        viewState.adapterItems = items
        view?.setItems(items)
    }

    override fun loadMoreComments() {
        // Does nothing until load has stored the first page.
        val current = viewState.comments ?: return
        // Skips while a comments request is still running; a finished Single subscriber reports
        // itself disposed, so the block lifts once the request ends.
        if (commentsDisposable?.isDisposed == false) return
        view?.isLoading(true)
        commentsDisposable = service.getComments(viewState.screen.content.id, commentPage, viewState.screen.pageSize, ContentTypeResolver.ContentType.VIDEO)
                .subscribeOn(io)
                .observeOn(ui)
                .subscribe({ page ->
                    commentPage++
                    viewState.comments = current + page.filter { comment -> current.none { it.commentId == comment.commentId } }
                    // The page was appended to the comments captured at call time, dropping ids
                    // already there: current a, b, c plus page c, d gives a, b, c, d.
                    showItems(buildItems())
                    // an empty page is the last one
                    view?.isLoading(page.isNotEmpty())
                }, object : ErrorConsumer() {
                    override fun accept(error: Throwable) {
                        super.accept(error)
                        view?.isLoading(true)
                    }
                })
    }

    override fun viewMoreRelatedVideos() {
        // Makes no request: the flag stays set until reload, and every later rebuild passes it to
        // the builder.
        showMore = true
        showItems(buildItems())
    }

    override fun loadRelated(commentId: String) {
        // Nothing to highlight before the first load; the rows are rebuilt from the current ones,
        // not through buildItems.
        val items = viewState.adapterItems ?: return
        showItems(itemBuilder.get().highlightComment(items, getTheme(), commentId, viewState.user?.userId))
    }

    override fun onCommentsRequested() {
        // Disposing here drops a load-more page still in flight; commentPage is left as it was.
        commentsDisposable?.dispose()
        val current = viewState.comments.orEmpty()
        commentsDisposable = service.getComments(viewState.screen.content.id, 0, viewState.screen.pageSize, ContentTypeResolver.ContentType.VIDEO)
                .subscribeOn(io)
                .observeOn(ui)
                .subscribe({ first ->
                    viewState.comments = first + current.filter { comment -> first.none { it.commentId == comment.commentId } }
                    // Page 0 was put in front, and older comments missing from it were kept after
                    // it: current a, b, c with first x, a gives x, a, b, c.
                    showItems(buildItems())
                }, ErrorConsumer())
    }

    override fun onCommentNotification(commentNotification: CommentNotification) {
        // Kept in the state so that attachView shows it again to a new view.
        viewState.commentNotification = commentNotification
        view?.showNoti(commentNotification)
    }

    override fun clearNotification() {
        viewState.commentNotification = null
    }

    override fun likeComment(id: String, like: Boolean) {
        val items = viewState.adapterItems ?: return
        // The rows change at once, before the request is sent; its result is not observed on the
        // ui thread, and a failure only reaches ErrorConsumer, leaving the rows as changed.
        showItems(itemBuilder.get().toggleCommentExpanded(items, id, like))
        (if (like) service.likeComment(id) else service.unlikeComment(id))
                .subscribeOn(io)
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun deleteComment(commentId: String, videoId: String?) {
        service.sendComment(viewState.screen.content.id, commentId, videoId, ContentTypeResolver.ContentType.VIDEO)
                .subscribeOn(io)
                .observeOn(ui)
                .subscribe(Action {
                    // The comment with that id is removed and the rows rebuilt only after the
                    // request completes; on failure the list stays as it was.
                    viewState.comments = viewState.comments?.filter { it.commentId != commentId }
                    showItems(buildItems())
                }, ErrorConsumer())
    }

    override fun openContent(id: String, content: Content?, source: String, index: Int, act: Int?) {
        // Logs without waiting for the result; the layout falls back to SMALL when the state has
        // none.
        service.logContent(id, source, viewState.layoutConfig ?: LayoutConfig.SMALL, index, act)
                .subscribeOn(io)
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun logItemResult(contentId: String, source: String, position: Int, index: Int?) {
        // position becomes the logged index, and index becomes the act value.
        openContent(contentId, null, source, position, index)
    }
}
