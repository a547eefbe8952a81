/*
 * Drives the article screen. On attach it subscribes to the theme, layout, text size, autoplay and
 * setting streams, to the current user and to the comment send and delete events. Each arrival is
 * stored in viewState and then rebuilds the whole list through buildContentItems. load fetches the
 * article bundle, then the related articles (unless the bundle carries them), the top comments and
 * whether the reader follows the publisher, and each result feeds the same rebuild. Streams kept
 * in disposables live only while a view is attached. The load, related and comment requests each
 * hold one disposable, which a newer request cancels and onDestroy clears.
 */
package com.welrerel.feature.content

import com.welrerel.app.ConnectionManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.CommentNotification
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.content.item.AdsBannerItem
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.theme.Themes
import com.quadeno.zalo.zmediaplayer.PreloadManager
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

/**
 * The article page: loads the article the screen names (header and body blocks), then its related
 * articles and top comments, and keeps the list in step with the theme, the text size, the user
 * and the comment events.
 */
class ContentPresenter(
        private val contentService: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val dataCache: Lazy<ContentCache>,
        private val itemBuilder: Lazy<ContentItemsBuilder>,
        private val preloadManager: Lazy<PreloadManager>,
        private val connectionManager: Lazy<ConnectionManager>
) : BasePresenter<ContentContract.View2, ContentState>(), ContentContract.Presenter {

    /**
     * Replaced on every attach and disposed on detach. The follow requests are added here too, so
     * detaching cancels them.
     */
    private var disposables = CompositeDisposable()
    /**
     * These three outlive detach and are disposed only in onDestroy, so a load that finishes while
     * no view is attached still updates viewState.
     */
    private var loadDisposable: Disposable? = null
    private var relatedDisposable: Disposable? = null
    private var commentsDisposable: Disposable? = null
    /**
     * null means the follow state is not known yet. buildContentItems then skips the follow
     * refresh, and followPublisher treats it as not followed.
     */
    private var followed: Boolean? = null
    /**
     * true while a follow or unfollow request is in flight. It blocks a second request and makes
     * the view show the FOLLOWING state.
     */
    private var following = false

    private val io get() = schedulerFactory.get().ioScheduler()
    private val ui get() = schedulerFactory.get().uiScheduler()

    override fun attachView(view: ContentContract.View2) {
        super.attachView(view)
        // The list built before a detach is shown at once, before any stream has emitted again.
        viewState.adapterItems?.let { view.showItems(it) }
        // Disposing the old set first keeps a repeated attach from leaving two copies of every
        // subscription running.
        disposables.dispose()
        disposables = CompositeDisposable(
                contentService.get().observeConfig(NewThemeConfig::class.java)
                        .onErrorResumeNext(Observable.just(NewThemeConfig(null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            // The theme config and the themes fall back to empty values on error
                            // so that the display can still build. The other config streams have
                            // no such fallback.
                            viewState.newThemeConfig = it
                            onDisplayChanged()
                        }, ErrorConsumer()),
                contentService.get().getThemes(false)
                        .onErrorResumeNext(Single.just(Themes(null, null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.themes = it
                            onDisplayChanged()
                        }, ErrorConsumer()),
                contentService.get().observeConfig(LayoutConfig::class.java).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.layoutConfig = it
                            onDisplayChanged()
                        }, ErrorConsumer()),
                contentService.get().observeConfig(TextSizeConfig::class.java).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.textSizeConfig = it
                            onDisplayChanged()
                        }, ErrorConsumer()),
                contentService.get().observeConfig(VideoAutoplayConfig::class.java).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.videoAutoplayConfig = it }, ErrorConsumer()),
                contentService.get().getSetting(false).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.setting = it
                            // Only the first setting fills the text size layout, so a value
                            // already in viewState is kept when the setting emits again.
                            if (viewState.textSizeLayoutSetting == null) viewState.textSizeLayoutSetting = it.textSizeLayoutSetting
                            onDisplayChanged()
                            // loadComments returns early until the setting supplies
                            // commentSetting, so the comments are requested here as well as after
                            // the article loads. Whichever of the two arrives last starts the
                            // request.
                            loadComments()
                        }, ErrorConsumer()),
                contentService.get().observeCurrentUser().subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.user = it.value
                            it.value?.let { user -> this.view?.showUser(user) }
                            // applyUser is used on the list already shown instead of a full
                            // rebuild.
                            viewState.adapterItems?.let { items -> showItems(itemBuilder.get().applyUser(items, viewState.user)) }
                        }, ErrorConsumer()),
                contentService.get().observeSendCommentEvents().subscribeOn(io).observeOn(ui)
                        .filter { it.comment.objectId == viewState.screen.contentId }
                        .subscribe({ loadComments() }, ErrorConsumer()),
                contentService.get().observeDeleteCommentEvents().subscribeOn(io).observeOn(ui)
                        .subscribe({ loadComments() }, ErrorConsumer()))
        // A re-attach reuses the article already in viewState and does not fetch it again.
        if (viewState.content == null) load()
    }

    override fun detachView() {
        disposables.dispose()
        super.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
        relatedDisposable?.dispose()
        commentsDisposable?.dispose()
    }

    /**
     * Stays null until the themes have loaded; the selected theme comes from the theme config.
     */
    private fun theme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    private fun showItems(items: List<ListItem>) {
        viewState.adapterItems = items
        view?.showItems(items)
    }

    // the theme, the layout or the text size changed: the list is built again once all are known
    private fun onDisplayChanged() {
        theme()?.let { view?.showContentDetail(it) }
        buildContentItems()
    }

    // the article's header and body, with the related articles and comments already loaded
    private fun buildContentItems() {
        // Nothing is shown until the article, the layout config and the text size layout are all
        // known. A missing text size config falls back to MEDIUM.
        val content = viewState.content ?: return
        val layoutConfig = viewState.layoutConfig ?: return
        val textSizeLayoutSetting = viewState.textSizeLayoutSetting ?: return
        val textSizeConfig = viewState.textSizeConfig ?: TextSizeConfig.MEDIUM
        // the banner rows already shown go in again (the builder reuses them by position) rather than being loaded anew
        var items = itemBuilder.get().buildContentItems(theme(), layoutConfig, textSizeConfig, textSizeLayoutSetting,
                viewState.setting, content, followed, viewState.contentBodies, viewState.setting != null,
                viewState.adapterItems.orEmpty().filterIsInstance<AdsBannerItem>().associateBy { it.ads.index })
        // If refreshContentItems returns null, the list built just above is kept.
        followed?.let { items = itemBuilder.get().refreshContentItems(items, it, following) ?: items }
        val setting = viewState.setting
        val related = viewState.relatedContents
        // The related rows are added only once both the setting and the related list are present.
        // A null result from buildRelatedItems leaves items unchanged.
        if (setting != null && related != null) {
            // the ad rows already shown go in again (the builder reuses them by position) rather than being loaded anew
            itemBuilder.get().buildRelatedItems(items + viewState.adapterItems.orEmpty().filterIsInstance<NativeAdItem>(), theme(), setting, content, related,
                    viewState.hiddenIds, null, true)?.let { items = it }
        }
        viewState.comments?.let {
            // Comments are appended even when setting is still null. They are passed to the
            // builder as they are, and removeComment has already filtered hidden ones out of this
            // list.
            items = itemBuilder.get().buildCommentItems(items, theme(), setting, content, it, emptyList(), viewState.user,
                    viewState.commentController, false, true)
        }
        showItems(items)
    }

    private fun load() {
        // Only one article request runs at a time; a retry or refresh cancels the earlier one.
        loadDisposable?.dispose()
        viewState.loading = true
        view?.showLoading(true)
        loadDisposable = contentService.get().getContentBundle(viewState.screen.contentId)
                .subscribeOn(io).observeOn(ui)
                .subscribe({ bundle: ContentBundle ->
                    viewState.loading = false
                    viewState.refreshing = false
                    // This is read before content is assigned, so showContent learns whether this
                    // is the first successful load or a refresh.
                    val firstTimeLoad = viewState.content == null
                    viewState.content = bundle.content
                    viewState.contentBodies = bundle.bodies
                    viewState.commentCount = bundle.content.commentCount
                    dataCache.get().putContent(bundle.content.contentId, bundle.content)
                    // Videos in the body are preloaded in the format picked from the setting's
                    // video setting.
                    preloadManager.get().preload(bundle.bodies.filterIsInstance<ContentVideo>()
                            .map { it.getVideo(viewState.setting?.videoSetting.getFormat()) })
                    view?.showLoading(false)
                    view?.showRefreshing(false, true)
                    view?.showContent(bundle.content, firstTimeLoad)
                    buildContentItems()
                    // When the bundle carries related articles, the list is rebuilt a second time
                    // with them. Otherwise they are requested separately.
                    bundle.related?.let { viewState.relatedContents = it; buildContentItems() } ?: loadRelated()
                    loadComments()
                    loadFollowState()
                }, { error ->
                    viewState.loading = false
                    viewState.refreshing = false
                    view?.showLoading(false)
                    view?.showRefreshing(false, true)
                    // The second argument is true only when no article has been shown yet, so a
                    // failed refresh keeps the article already on screen.
                    view?.showError(error, viewState.content == null)
                })
    }

    private fun loadRelated() {
        relatedDisposable?.dispose()
        relatedDisposable = contentService.get().getRelatedContentsOf(viewState.screen.contentId)
                .subscribeOn(io).observeOn(ui)
                .subscribe({
                    viewState.relatedContents = it
                    buildContentItems()
                }, ErrorConsumer())
    }

    // the top comments, as many as the comment setting shows under an article
    private fun loadComments() {
        // Both checks must pass. Before the article or the setting is known this does nothing, and
        // a later call starts the request.
        if (viewState.content == null) return
        val commentSetting = viewState.setting?.commentSetting ?: return
        commentsDisposable?.dispose()
        // Always page 0, sized by maxHotComments, so each call replaces the whole comment list
        // instead of adding a page.
        commentsDisposable = contentService.get().getComments(viewState.screen.contentId, 0, commentSetting.maxHotComments,
                ContentTypeResolver.ContentType.ARTICLE)
                .subscribeOn(io).observeOn(ui)
                .subscribe({
                    viewState.comments = it
                    buildContentItems()
                }, ErrorConsumer())
    }

    override fun getContentId(): String = viewState.screen.contentId

    override fun getContent2(): Content? = viewState.content

    override fun getContentBodies(): List<ContentBody> = viewState.contentBodies.orEmpty()

    override fun getRequestOptions(): ThemeConfig2? = theme()

    override fun getThemeConfig(): NewThemeConfig = viewState.newThemeConfig ?: NewThemeConfig(null)

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeConfig(): TextSizeConfig = viewState.textSizeConfig ?: TextSizeConfig.MEDIUM

    override fun getPreloadConfig(): PreloadConfig = viewState.preloadConfig ?: PreloadConfig.ON

    override fun getVideoAutoplayConfig(): VideoAutoplayConfig? = viewState.videoAutoplayConfig

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting = viewState.textSizeLayoutSetting ?: TextSizeLayoutSetting()

    override fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting = viewState.setting?.titleSizeLayoutSetting ?: TitleSizeLayoutSetting()

    override fun getVideoSetting(): VideoSetting = viewState.setting?.videoSetting ?: VideoSetting()

    override fun getImpressionSetting(): ImpressionSetting = viewState.setting?.impressionSetting ?: ImpressionSetting()

    override fun getReportSetting(): ReportSetting = viewState.setting?.reportSetting ?: ReportSetting()

    override fun getUser(): User? = viewState.user

    override fun getFollowState(): Boolean? = followed

    override fun getCommentState(): Boolean? = viewState.commentsEnabled

    override fun isLoggedIn(): Boolean = isLoggedIn(viewState.user)

    override fun isVip(): Boolean = false

    // whether the reader follows the article's publisher, for the header's and the page's follow buttons
    private fun loadFollowState() {
        val id = viewState.content?.publisherId ?: return
        // Done by matching the article's publisher id against the reader's followed publishers. An
        // empty list gives false.
        disposables.add(contentService.get().getFollowingPublishers().map { list -> list.any { it.id == id } }
                .subscribeOn(io).observeOn(ui)
                .subscribe({ showFollowed(it) }, ErrorConsumer()))
    }

    private fun showFollowed(isFollowed: Boolean?) {
        followed = isFollowed
        // While a request is in flight the view shows FOLLOWING; otherwise it shows GET_FOLLOWED.
        view?.showFollowType(if (following) ContentContract.FollowType.FOLLOWING else ContentContract.FollowType.GET_FOLLOWED)
        buildContentItems()
    }

    // follows or unfollows the article's publisher; the view shows the request, then the result
    override fun followPublisher() {
        val content = viewState.content ?: return
        val id = content.publisherId ?: return
        if (following) return
        // Example: followed null or false gives follow = true and a follow request; followed true
        // gives false and an unfollow request.
        val follow = followed != true
        following = true
        // Calling with the unchanged value first switches the view to FOLLOWING before the request
        // starts.
        showFollowed(followed)
        disposables.add(contentService.get().setPublisherFollowed(Publisher(id, content.publisherName, content.publisherIcon), follow, "article")
                .subscribeOn(io).observeOn(ui)
                .doOnDispose { following = false }
                .subscribe(Action {
                    following = false
                    // On success the new state is shown. On error the old value of followed is
                    // shown again.
                    showFollowed(follow)
                }, object : ErrorConsumer() {
                    override fun accept(t: Throwable) {
                        super.accept(t)
                        following = false
                        showFollowed(followed)
                    }
                }))
    }

    override fun handleCommentNotification(commentNotification: CommentNotification) {
        viewState.commentNotificationState = commentNotification
        view?.showCommentNotification(commentNotification)
        // The comments are reloaded so the list matches the notification.
        loadComments()
    }

    override fun setCommentsVisible(isVisible: Boolean?) {
        viewState.commentsVisible = isVisible
    }

    override fun removeComment(commentId: String) {
        // The id goes into hiddenIds and is also filtered out of the comments already loaded, so
        // the rebuild drops it without a new request.
        viewState.hiddenIds.add(commentId)
        viewState.comments = viewState.comments?.filter { it.commentId != commentId }
        buildContentItems()
    }

    override fun replyComment(contentId: String, content: Content, userName: String, total: Int, replyTotal: Int?) {
        dataCache.get().putContent(contentId, content)
    }

    override fun deleteComment(contentId: String, commentId: String) {
        // The comment is removed locally only after the server call completes.
        disposables.add(contentService.get().deleteComment(commentId)
                .subscribeOn(io).observeOn(ui)
                .subscribe(Action { removeComment(commentId) }, ErrorConsumer()))
    }

    override fun sendReply(contentId: String, commentId: String, total: Int, replyTotal: Int?) {
        viewState.expandedIds.add(commentId)
    }

    override fun likeComment(commentId: String, like: Boolean) {
        val request = if (like) contentService.get().likeComment(commentId) else contentService.get().unlikeComment(commentId)
        // There is no observeOn because the result is ignored.
        disposables.add(request.subscribeOn(io).subscribe(Action {}, ErrorConsumer()))
    }

    override fun logVideoPlay(contentId: String, videoId: String, duration: Long, totalDuration: Long, method: LogVideo.Method,
                              screen: LogVideo.Screen, transId: Int?, position: Int?) {
        // This is not added to disposables, so a detach does not cancel it.
        contentService.get().logVideoEvent(contentId, videoId, duration, totalDuration, method, screen, transId, position)
                .subscribeOn(io)
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun onVisibleChanged(visible: Boolean) {
        viewState.showRelated = visible
    }

    override fun onAutoPlayChanged(autoPlay: Boolean) {
        viewState.autoPlayEnabled = autoPlay
        // The list is refreshed only when items are shown and the follow state is known; a null
        // result from the builder leaves the list as it is.
        viewState.adapterItems?.let { items ->
            followed?.let { itemBuilder.get().refreshContentItems(items, it, following)?.let { showItems(it) } }
        }
    }

    override fun setLoggedIn(isLoggedIn: Boolean?) {
        // Read back through getCommentState.
        viewState.commentsEnabled = isLoggedIn
    }

    override fun deleteReply(id: String) = removeComment(id)

    override fun reportComment(contentId: String, commentId: String, reportType: Int, reply: Int?) {
        // The comment is only added to hiddenIds, which the next rebuild passes to the
        // related-items builder. The current list is not rebuilt here.
        viewState.hiddenIds.add(commentId)
    }

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onResume() {
        // an article that failed to load is tried again when the screen comes back online
        if (viewState.content == null && !viewState.loading && connectionManager.get().isConnected()) load()
    }

    override fun onPause() = Unit

    override fun retry() = load()

    /**
     * loadComments always reloads page 0, so this reloads the same comments rather than fetching
     * further ones.
     */
    override fun loadNextPage() = loadComments()

    override fun refreshContent() {
        // load clears refreshing again on both success and error.
        viewState.refreshing = true
        view?.showRefreshing(true, true)
        load()
    }

    override fun likeContent() {
        viewState.content?.let { content ->
            disposables.add(contentService.get().setContentSaved(content, true).subscribeOn(io).subscribe(Action {}, ErrorConsumer()))
        }
    }

    override fun unlikeContent() {
        viewState.content?.let { content ->
            disposables.add(contentService.get().setContentSaved(content, false).subscribeOn(io).subscribe(Action {}, ErrorConsumer()))
        }
    }

    override fun shareContent() = Unit
}
