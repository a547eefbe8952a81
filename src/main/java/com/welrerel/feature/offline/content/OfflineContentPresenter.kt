/*
 * Drives an offline content screen by subscribing to configs, settings, themes, the current user
 * and like events, keeping each result in viewState, and rebuilding or patching the screen's item
 * list when they change. Data is fetched on the IO scheduler, viewState is updated on one worker
 * scheduler, and each new list is handed through PendingItems to logItemResult, which shows it
 * from the computation scheduler. The full list is built only once themes, theme config, layout
 * config, text size config, text size setting and the content bundle are all present, and
 * whichever arrives last triggers the build. A successful build is followed by suggested videos,
 * related content and comments. Ads are requested once both the bundle and the setting exist, and
 * their completion refreshes the ad items.
 */
package com.welrerel.feature.offline.content

import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBundle
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.content.item.AdsBannerItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.getFormat
import com.quadeno.zalo.zmediaplayer.PreloadManager
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * Every dependency is a dagger.Lazy and is resolved with get() at each use rather than at
 * construction.
 */
class OfflineContentPresenter(
    private val _UseCaseFactory: dagger.Lazy<ContentService>,
    private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
    private val _ItemBuilder: dagger.Lazy<ContentItemBuilder>,
    private val _PreloadManager: dagger.Lazy<PreloadManager>
) : BasePresenter<OfflineContentContract.View2, OfflineContentModel>(), OfflineContentContract.Presenter {
    /**
     * Created on first use. The observe and load pipelines switch to it before writing viewState,
     * and the executeAsync tasks are subscribed on it.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    /**
     * Each long-lived stream has one disposable here. Its observe or load method disposes the old
     * one before resubscribing, so a repeated call leaves a single live subscription, and
     * onDestroy disposes them all.
     */
    private var bookmarkZonesSubscription: Disposable? = null
    private var newThemeConfigSubscription: Disposable? = null
    private var layoutConfigSubscription: Disposable? = null
    private var textSizeConfigSubscription: Disposable? = null
    private var preloadConfigSubscription: Disposable? = null
    private var videoAutoplaySubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var userSubscription: Disposable? = null
    private var likeCommentSubscription: Disposable? = null
    private var autoplaySubscription: Disposable? = null
    private var contentBundleSubscription: Disposable? = null
    private var suggestVideosSubscription: Disposable? = null
    private var relatedContentsSubscription: Disposable? = null
    private var commentsSubscription: Disposable? = null
    private var loadingSubscription: Disposable? = null
    private var adsSubscription: Disposable? = null

    /**
     * Holds the newest item list between the worker step that built it and logItemResult, which
     * takes it and shows it.
     */
    private val adapter = PendingItems()

    /**
     * Read-only views of viewState for the contract. Each returns null until its stream has
     * delivered a value.
     */
    override val contentId: String get() = viewState.uuid
    override val content: Content? get() = viewState.contentBundle?.content
    override val contentBodies: List<ContentBody>? get() = viewState.contentBundle?.bodies
    /**
     * Resolves the active theme from the theme list using the selected theme config. It is null
     * while themes are absent.
     */
    override val theme: ThemeConfig2? get() = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
    override val newThemeConfig: NewThemeConfig? get() = viewState.newThemeConfig
    override val layoutConfig: LayoutConfig? get() = viewState.layoutConfig
    override val textSizeConfig: TextSizeConfig? get() = viewState.textSizeConfig
    override val preloadConfig: PreloadConfig? get() = viewState.preloadConfig
    override val videoAutoplayConfig: VideoAutoplayConfig? get() = viewState.videoAutoplayConfig
    override val textSizeLayoutSetting: TextSizeLayoutSetting? get() = viewState.textSizeLayoutSetting
    override val titleSizeLayoutSetting: TitleSizeLayoutSetting? get() = viewState.setting?.titleSizeLayoutSetting
    override val videoSetting: VideoSetting? get() = viewState.setting?.videoSetting
    override val user: User? get() = viewState.user
    override val reportSetting: ReportSetting? get() = viewState.setting?.reportSetting
    override var autoplay: Boolean?
        get() = viewState.loading
        set(value) {
            viewState.loading = value
        }

    /**
     * State cached in viewState is replayed to the new view first, so a reattached view shows
     * items, content, theme and user at once. After that every stream is restarted and loadData is
     * tried.
     */
    override fun attachView(view: OfflineContentContract.View2) {
        super.attachView(view)
        viewState.items?.let {
            view.showItems(it)
        }
        viewState.contentBundle?.let {
            view.showContent(it.content)
        }
        bindTheme()
        view.showUser(viewState.user)

        // observe
        observeBookmarkZones()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeVideoAutoplayConfig()
        observeSetting()
        observeThemes()
        observeUser()
        observeLikeCommentEvent()
        observeAutoplay()

        // load
        loadData()
    }

    /**
     * Disposes the stored subscriptions, then dismisses banner and native ads in the current list.
     * Requests from likeComment, updateContent, logVideoEvent and recordContentViewAsync keep no
     * disposable, so they are not cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()

        // unsubscribe
        bookmarkZonesSubscription?.dispose()
        newThemeConfigSubscription?.dispose()
        layoutConfigSubscription?.dispose()
        textSizeConfigSubscription?.dispose()
        preloadConfigSubscription?.dispose()
        videoAutoplaySubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        userSubscription?.dispose()
        likeCommentSubscription?.dispose()
        autoplaySubscription?.dispose()
        contentBundleSubscription?.dispose()
        suggestVideosSubscription?.dispose()
        relatedContentsSubscription?.dispose()
        commentsSubscription?.dispose()
        loadingSubscription?.dispose()
        adsSubscription?.dispose()

        // release ads
        viewState.items?.forEach {
            when (it) {
                is AdsBannerItem -> {
                    it.banner?.dismissAds()
                }
                is NativeAdItem -> {
                    it.nativeAd?.dismissAds()
                }
            }
        }
    }

    /**
     * Only banner items get lifecycle calls here and in onStop, onResume and onPause; native ad
     * items are left alone.
     */
    override fun onStart() {
        viewState.items?.forEach {
            when (it) {
                is AdsBannerItem -> {
                    it.banner?.onResume()
                }
            }
        }
    }

    override fun onStop() {
        viewState.items?.forEach {
            when (it) {
                is AdsBannerItem -> {
                    it.banner?.onPause()
                }
            }
        }
    }

    override fun onResume() {
        viewState.items?.forEach {
            when (it) {
                is AdsBannerItem -> {
                    it.banner?.onResume()
                }
            }
        }
    }

    override fun onPause() {
        viewState.items?.forEach {
            when (it) {
                is AdsBannerItem -> {
                    it.banner?.onPause()
                }
            }
        }
    }

    /**
     * This request runs on the IO scheduler and does not touch viewState.items. The list changes
     * only when observeLikeCommentEvent delivers an event.
     */
    override fun likeComment(commentId: String, isLiked: Boolean) {
        _UseCaseFactory.get().setSettingEnabled(commentId, isLiked)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(LikeCommentAction, ErrorConsumer())
    }

    override fun updateContent(
        contentId: String,
        content: Content?,
        source: String,
        position: Int,
        maxCount: Int?
    ) {
        // Falls back to LayoutConfig.SMALL when no layout config has been observed yet, so the
        // save can run before that stream delivers.
        _UseCaseFactory.get().saveLayoutConfig(contentId, source, viewState.layoutConfig ?: LayoutConfig.SMALL, position, maxCount)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(SetContentAction, ErrorConsumer())
        // Content is marked saved only when an object is given. The layout save above runs either
        // way.
        if (content != null) {
            _UseCaseFactory.get().setContentSaved(content, true)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .subscribe(ContentUpdateAction, ErrorConsumer())
        }
    }

    override fun logVideoEvent(
        contentId: String,
        source: String,
        started: Long,
        position: Long,
        method: LogVideo.Method,
        screen: LogVideo.Screen,
        ads: Int?,
        adsType: Int?
    ) {
        // All arguments are passed through unchanged, and ads and adsType may be null.
        _UseCaseFactory.get().logVideoEvent(contentId, source, started, position, method, screen, ads, adsType)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(LogVideoAction, ErrorConsumer())
    }

    /**
     * Shows a theme only when both themes and theme config are present. Otherwise the view keeps
     * its current theme until a later call.
     */
    private fun bindTheme() {
        val newThemeConfig = viewState.newThemeConfig
        val themes = viewState.themes
        if (themes != null && newThemeConfig != null) {
            view?.showTheme(themes.getTheme(newThemeConfig.theme))
        }
    }

    /**
     * Zones are only stored; no items are rebuilt or shown when they change.
     */
    private fun observeBookmarkZones() {
        bookmarkZonesSubscription?.dispose()
        bookmarkZonesSubscription =
            _UseCaseFactory.get().observeBookmarkZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    viewState.zones = it.bookmarkZones
                }, ErrorConsumer())
    }

    /**
     * Errors become a config with a null theme through NewThemeConfigFallback. The filter drops
     * values equal to the stored config.
     */
    private fun observeNewThemeConfig() {
        newThemeConfigSubscription?.dispose()
        newThemeConfigSubscription =
            _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(NewThemeConfigFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.newThemeConfig }
                .map {
                    // Computed before storing, because storing makes viewState.newThemeConfig
                    // non-null.
                    val initThemeConfig = viewState.newThemeConfig == null
                    viewState.newThemeConfig = it
                    // loadData still returns early unless themes have also arrived.
                    if (initThemeConfig) loadData()
                    // Short-circuits on the first config, so rebindThemeItems runs only for later
                    // changes. The Boolean tells subscribe whether a pending list exists.
                    !initThemeConfig && rebindThemeItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // bindTheme runs for every delivered change, even when no items were rebound.
                    if (it) logItemResult("observeNewThemeConfig")
                    bindTheme()
                }, ErrorConsumer())
    }

    /**
     * The first value tries a full rebuild and, if it succeeds, starts the suggested video,
     * related and comment loads. Later values only rebind text sizes.
     */
    private fun observeLayoutConfig() {
        layoutConfigSubscription?.dispose()
        layoutConfigSubscription =
            _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.layoutConfig }
                .map {
                    val init = viewState.layoutConfig == null
                    viewState.layoutConfig = it
                    // Example: if layout config is the last build prerequisite to arrive,
                    // rebuildAllItems returns true and the three loads start. If the bundle is
                    // still absent, it returns false and loadData does the build later.
                    if (init) rebuildAllItems().also {
                        if (it) {
                            loadSuggestVideo()
                            loadRelated()
                            loadComments()
                        }
                    } else rebindTextSizeItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("observeLayoutConfig") }, ErrorConsumer())
    }

    /**
     * Same flow as observeLayoutConfig, keyed on the text size config.
     */
    private fun observeTextSizeConfig() {
        textSizeConfigSubscription?.dispose()
        textSizeConfigSubscription = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.textSizeConfig }
            .map {
                val init = viewState.textSizeConfig == null
                viewState.textSizeConfig = it
                if (init) rebuildAllItems().also {
                    if (it) {
                        loadSuggestVideo()
                        loadRelated()
                        loadComments()
                    }
                } else rebindTextSizeItems()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ if (it) logItemResult("observeTextSizeConfig") }, ErrorConsumer())
    }

    /**
     * Stored only and exposed through preloadConfig; no items are touched.
     */
    private fun observePreloadConfig() {
        preloadConfigSubscription?.dispose()
        preloadConfigSubscription = _UseCaseFactory.get().observeConfig(PreloadConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe({
                       viewState.preloadConfig = it
                    }, ErrorConsumer())

    }

    /**
     * Stored only and exposed through videoAutoplayConfig; no items are touched.
     */
    private fun observeVideoAutoplayConfig() {
        videoAutoplaySubscription?.dispose()
        videoAutoplaySubscription = _UseCaseFactory.get().observeConfig(VideoAutoplayConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe({
                       viewState.videoAutoplayConfig = it
                    }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingSubscription?.dispose()
        settingSubscription = _UseCaseFactory.get().getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                // All change flags are computed from the old state before it is overwritten below.
                val isChangeTextSize = it.textSizeLayoutSetting != viewState.textSizeLayoutSetting
                val isChangeTitleSize = it.titleSizeLayoutSetting != viewState.setting?.titleSizeLayoutSetting
                // First handling is keyed on textSizeLayoutSetting being null. While incoming
                // settings carry none, every emission takes the rebuild branch, and that rebuild
                // returns false.
                val isFirstHandle = viewState.textSizeLayoutSetting == null
                val isNewSetting = viewState.setting == null
                viewState.setting = it
                viewState.textSizeLayoutSetting = it.textSizeLayoutSetting
                // Example: the first setting leads to a full rebuild plus follow-up loads. A later
                // setting with a new text size leads to rebindTextSizeItems. A later setting with
                // the same text size gives false.
                var isRebindDone = if (isFirstHandle) rebuildAllItems().also {
                    if (it) {
                        loadSuggestVideo()
                        loadRelated()
                        loadComments()
                    }
                } else if (!isChangeTextSize) false else rebindTextSizeItems()
                // Ads are requested on the first setting only. preloadAds returns early while the
                // bundle is absent, and loadData requests them once the bundle arrives.
                if (isNewSetting) {
                    preloadAds()
                }
                // Title size changes are handled only after the first setting has been stored.
                if (!isNewSetting && isChangeTitleSize) {
                    // The rebind call sits left of || so it still runs when the text size step
                    // already returned true.
                    isRebindDone = rebindTitleSizeItems() || isRebindDone
                }
                isRebindDone
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ if (it) logItemResult("getSetting") }, ErrorConsumer())
    }

    /**
     * Mirrors observeNewThemeConfig. Errors become an empty Themes, equal values are dropped, the
     * first value triggers loadData, and later ones rebind theme items.
     */
    private fun observeThemes() {
        themesSubscription?.dispose()
        themesSubscription = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themes }
            .map {
                val init = viewState.themes == null
                viewState.themes = it
                if (init) loadData()
                !init && rebindThemeItems()
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) logItemResult("getThemes")
                bindTheme()
            }, ErrorConsumer())
    }

    /**
     * Filters on the wrapped value, so an unchanged user, including a repeated absent one, is not
     * shown again. The map only stores it, and the view is updated in subscribe.
     */
    private fun observeUser() {
        userSubscription?.dispose()
        userSubscription = _UseCaseFactory.get().observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.value != viewState.user }
            .map { viewState.user = it.value }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ view?.showUser(viewState.user) }, ErrorConsumer())
    }

    private fun observeLikeCommentEvent() {
        likeCommentSubscription?.dispose()
        likeCommentSubscription =
                _UseCaseFactory.get().observeLikeCommentEvents()
                        .subscribeOn(_SchedulerFactory.get().ioScheduler())
                        .observeOn(_WorkerScheduler)
                        .map {
                            // Gives false when no list exists yet or when updateCommentLike
                            // returns null; the shown list then stays as it is.
                            viewState.items?.let { items ->
                                _ItemBuilder.get().updateCommentLike(items, it.commentId, it.like)?.let {
                                    viewState.items = it
                                    adapter.setPending(it)
                                    true
                                } ?: false
                            } ?: false
                        }
                        .observeOn(_SchedulerFactory.get().computationScheduler())
                        .subscribe({ if (it) logItemResult("observeLikeCommentEvent") }, ErrorConsumer())
    }

    private fun observeAutoplay() {
        autoplaySubscription?.dispose()
        autoplaySubscription =
                _UseCaseFactory.get().observeFollowState(viewState.screen.contentId)
                        .subscribeOn(_SchedulerFactory.get().ioScheduler())
                        .observeOn(_WorkerScheduler)
                        .subscribe({ viewState.refreshing = it }, ErrorConsumer())
    }

    /**
     * Shows whatever list is pending. When an earlier call already took it, items is null and
     * nothing is shown. The log holds item class names only.
     */
    private fun logItemResult(logTag: String) {
        val items = adapter.takePending()
        Timber.d("showItemResult $logTag ${items?.map { it::class.java.simpleName }}")
        items?.let {
            view?.showItems(it)
        }
    }

    /**
     * Appends an end item with the current theme to the current list on the worker scheduler, then
     * shows the result. It runs when loading starts and again after a bundle load error.
     */
    private fun loadItemsAsync() {
        val task = Callable {
            val items = viewState.items
            val newItems = _ItemBuilder.get().appendEndItem(items, theme)
            viewState.items = newItems
            adapter.setPending(newItems)
        }
        // A second call replaces the first task's subscription.
        loadingSubscription?.dispose()
        loadingSubscription = _UseCaseFactory.get().executeAsync(task)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ logItemResult("showLoadingAsync") }, ErrorConsumer())
    }

    /**
     * Returns early while a bundle is already held, and also until both themes and theme config
     * are present. observeThemes and observeNewThemeConfig call it again when their first values
     * land.
     */
    private fun loadData() {
        if (viewState.contentBundle != null) return
        if (viewState.themes == null) return
        if (viewState.newThemeConfig == null) return
        // Load loading
        loadItemsAsync()
        // Load data
        contentBundleSubscription?.dispose()
        // Empty lookups are filtered out on the IO thread, so subscribe never runs for a missing
        // bundle.
        contentBundleSubscription = _UseCaseFactory.get().findContentBundle(viewState.screen.zoneId, viewState.screen.contentId)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .filter(HasBundlePredicate)
            .observeOn(_WorkerScheduler)
            .map {
                viewState.contentBundle = it.value
                // Preloads every video body in the format taken from the current video setting.
                // Without a bundle the list passed is null.
                _PreloadManager.get().preload((it.value?.bodies?.filterIsInstance<ContentVideo>())?.map { it.getVideo(viewState.setting?.videoSetting.getFormat()) })

                // Marks the content saved and everything read, without waiting for the result.
                recordContentViewAsync()
                // preloadAds runs whether or not the rebuild succeeded. The follow-up loads need a
                // successful build.
                rebuildAllItems().also {
                    if (it) {
                        loadSuggestVideo()
                        loadRelated()
                        loadComments()
                    }
                    preloadAds()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) logItemResult("loadData")
                val bundle = viewState.contentBundle
                if (bundle != null) {
                    view?.showContent(bundle.content)
                }
            }, object : ErrorConsumer() {
                // After the error is reported, the end item is appended to the list again.
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    loadItemsAsync()
                }
            })
    }

    /**
     * Runs only for read-only screens that have a bundle, a layout config and a setting. It
     * requests page 1 with a tag built from the content id.
     */
    private fun loadSuggestVideo() {
        // Check requirement
        if (!viewState.isReadOnly || viewState.contentBundle == null || viewState.layoutConfig == null ||
            viewState.setting == null) {
            return
        }
        // Execute
        suggestVideosSubscription?.dispose()
        suggestVideosSubscription = _UseCaseFactory.get().getSuggestedVideos(viewState.screen.contentId, 1, "suggested_abottom_${viewState.screen.contentId}")
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                // Layout config and setting are read again after the fetch. A missing title size
                // setting also gives false.
                val layoutConfig = viewState.layoutConfig
                val setting = viewState.setting
                if (layoutConfig == null || setting == null) return@map false
                val titleSizeLayoutSettingState = setting.titleSizeLayoutSetting ?: return@map false
                _ItemBuilder.get().insertSuggestVideos(viewState.items, theme, layoutConfig, titleSizeLayoutSettingState, it)?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                           if (it) logItemResult("loadSuggestVideo")
                        }, ErrorConsumer())
    }

    /**
     * Needs a bundle and a setting. The ad-loaded flag is passed to the builder along with
     * setting, content and the fetched list.
     */
    private fun loadRelated() {
        // Check requirement
        if (viewState.contentBundle == null || viewState.setting == null) return
        // Execute
        relatedContentsSubscription?.dispose()
        relatedContentsSubscription = _UseCaseFactory.get().getRelatedContentsOf(viewState.screen.contentId)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map { relatedContents ->
                viewState.contentBundle?.let { bundle ->
                    bundle.content.let { content ->
                        viewState.setting?.let { setting ->
                            _ItemBuilder.get().insertRelatedContents(viewState.items, theme, setting, content, relatedContents, viewState.isLoaded)
                                    ?.let {
                                        viewState.items = it
                                        adapter.setPending(it)
                                        true
                                    } ?: false
                        } ?: false
                    }
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ if (it) logItemResult("loadRelated") }, ErrorConsumer())
    }

    /**
     * Returns early without a bundle, setting or comment setting. It fetches with 0 and the
     * comment setting's maxHotComments as article comments.
     */
    private fun loadComments() {
        // Check requirement
        if (viewState.contentBundle == null) return
        val setting = viewState.setting ?: return
        val commentSetting = setting.commentSetting ?: return
        // Execute
        commentsSubscription?.dispose()
        commentsSubscription =
                _UseCaseFactory.get().getComments(viewState.screen.contentId, 0, commentSetting.maxHotComments, ContentTypeResolver.ContentType.ARTICLE)
                        .subscribeOn(_SchedulerFactory.get().ioScheduler())
                        .observeOn(_WorkerScheduler)
                        .map {
                            // The setting and user are read at the time the result arrives, not
                            // when the request started.
                            viewState.contentBundle?.let { contentBundle ->
                                _ItemBuilder.get().insertComments(viewState.items, theme, viewState.setting, contentBundle.content, it, viewState.user)?.let {
                                    viewState.items = it
                                    adapter.setPending(it)
                                    true
                                } ?: false
                            } ?: false
                        }
                        .observeOn(_SchedulerFactory.get().computationScheduler())
                        .subscribe({ if (it) logItemResult("loadComments") }, ErrorConsumer())
    }

    /**
     * Builds one ad request from banner zones in the content-body ad setting and native zones in
     * the related-content ad setting, plus targeting for this content. If no zone qualifies,
     * nothing is requested and this method does not set isLoaded, so showAdsAsync keeps returning
     * early.
     */
    private fun preloadAds() {
        val contentBundle = viewState.contentBundle ?: return
        val setting = viewState.setting ?: return
        // Preload ads
        val adsBundle = ZAdsBundle()
        var isRequest = false
        setting.adsContentBodySetting.ads?.forEach {
            // A banner entry needs a non-empty id and a non-negative index.
            if (it.id.isNotEmpty() && it.index >= 0) {
                adsBundle.addAdsZoneIdMap(it.id, ZAdsBanner::class.java)
                isRequest = true
            }
        }
        setting.prContentRelatedSetting.ads?.forEach { ads ->
            val zoneId = ads.ads?.find { it.zoneId == contentBundle.content.categoryZone }?.id ?: ads.defaultId
            // The id is taken from the entry whose zoneId matches the content's category zone, or
            // else from defaultId. Example: for category zone "a" with entries for "a" and "b",
            // the id listed for "a" is used; with no match, defaultId is used, and it must be
            // non-empty.
            if (zoneId?.isNotEmpty() == true && ads.index >= 0) {
                adsBundle.addAdsZoneIdMap(zoneId, ZAdsNative::class.java)
                isRequest = true
            }
        }
        // isRequest is true only when at least one zone was added above.
        if (!isRequest) return
        adsBundle.addAdsTargeting("news_id", contentBundle.content.contentId)
        adsBundle.addAdsTargeting("news_title", contentBundle.content.title)
        // Category targeting is added only when the content has a category zone or name.
        contentBundle.content.categoryZone?.let {
            adsBundle.addAdsTargeting("category_id", it)
        }
        contentBundle.content.categoryName?.let {
            adsBundle.addAdsTargeting("category_title", it)
        }
        adsBundle.setAdsContentUrl(contentBundle.content.url)
        adsBundle.setAdsListener(object : ZAdsListener {
            // Success and failure both end here, so ads are marked loaded and the ad items refresh
            // even when loading failed.
            private fun loadFinish() {
                viewState.isLoaded = true
                showAdsAsync()
            }

            override fun onAdsLoadFinished() {
                loadFinish()
            }

            // The failure code is not used.
            override fun onAdsLoadFailed(i: Int) {
                loadFinish()
            }
        })
        adsBundle.preloadAds(viewState.screen.contentId)
    }

    /**
     * Does nothing until ads are marked loaded. It gives false when the setting or bundle is
     * absent, or when refreshAdItems returns null.
     */
    private fun showAdsAsync() {
        if (!viewState.isLoaded) return
        val task = Callable {
            viewState.setting?.let { setting ->
                viewState.contentBundle?.let { bundle ->
                    _ItemBuilder.get().refreshAdItems(viewState.items, theme, setting, bundle)?.let {
                        viewState.items = it
                        adapter.setPending(it)
                        true
                    } ?: false
                } ?: false
            } ?: false
        }
        // Replaces any earlier refresh that has not yet finished.
        adsSubscription?.dispose()
        adsSubscription = _UseCaseFactory.get().executeAsync(task)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ if (it) logItemResult("showAdsAsync") }, ErrorConsumer())
    }

    /**
     * Marks the content saved, and only after that completes marks everything read. Nothing
     * happens without a bundle.
     */
    private fun recordContentViewAsync() {
        viewState.contentBundle?.let { bundle ->
            _UseCaseFactory.get().setContentSaved(bundle.content, true)
                    .andThen(_UseCaseFactory.get().markAllRead())
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .subscribe(ShowAdsAction, ErrorConsumer())
        }
    }

    /**
     * Needs themes, theme config and a list. rebindItems is not null-checked, so the result is
     * true whenever all three exist.
     */
    private fun rebindThemeItems(): Boolean {
        return viewState.themes?.let { themes ->
            viewState.newThemeConfig?.let {
                viewState.items?.let { items ->
                    _ItemBuilder.get().rebindItems(items, themes.getTheme(it.theme), viewState.user).let {
                        viewState.items = it
                        adapter.setPending(it)
                        true
                    }
                } ?: false
            } ?: false
        } ?: false
    }

    /**
     * Needs layout config, text size config, text size setting and a list. A null from
     * updateTextSizes gives false and keeps the current list.
     */
    private fun rebindTextSizeItems(): Boolean {
        return viewState.layoutConfig?.let { layoutConfig ->
            viewState.textSizeConfig?.let { textSizeConfig ->
                viewState.textSizeLayoutSetting?.let { textSizeLayoutSetting ->
                    viewState.items?.let {
                        _ItemBuilder.get().updateTextSizes(it, layoutConfig, textSizeConfig, textSizeLayoutSetting)?.let {
                            viewState.items = it
                            adapter.setPending(it)
                            true
                        }
                    } ?: false
                } ?: false
            } ?: false
        } ?: false
    }

    /**
     * Needs layout config, a title size setting and a list. A null from updateTitleSizes gives
     * false and keeps the current list.
     */
    private fun rebindTitleSizeItems(): Boolean {
        return viewState.layoutConfig?.let { layoutConfig ->
            viewState.setting?.titleSizeLayoutSetting?.let { titleSizeLayoutSetting ->
                viewState.items?.let {
                    _ItemBuilder.get().updateTitleSizes(it, layoutConfig, titleSizeLayoutSetting)?.let {
                        viewState.items = it
                        adapter.setPending(it)
                        true
                    }
                } ?: false
            } ?: false
        } ?: false
    }

    /**
     * Builds the whole list from scratch. It gives false unless themes, theme config, layout
     * config, text size config, text size setting and bundle are all present. The setting may be
     * null and is passed as is, and callers use true to start the follow-up loads.
     */
    private fun rebuildAllItems(): Boolean {
        return viewState.themes?.let { themes ->
            viewState.newThemeConfig?.let { newThemeConfig ->
                viewState.layoutConfig?.let { layoutConfig ->
                    viewState.textSizeConfig?.let { textSizeConfig ->
                        viewState.textSizeLayoutSetting?.let { textSizeLayoutSetting ->
                            viewState.contentBundle?.let { contentBundle ->
                                val items = _ItemBuilder.get().buildContentItems(
                                        themes.getTheme(newThemeConfig.theme),
                                        layoutConfig,
                                        textSizeConfig,
                                        textSizeLayoutSetting,
                                        viewState.setting,
                                        contentBundle,
                                        viewState.screen.zoneId,
                                        viewState.isLoaded
                                )
                                viewState.items = items
                                adapter.setPending(items)
                                true
                            } ?: false
                        } ?: false
                    } ?: false
                } ?: false
            } ?: false
        } ?: false
    }
}
