/*
 * Wires the app's object graph by hand: the sixteen modules are made eagerly with the graph, and
 * each binding is a provider created on first access that calls one factory with a module and the
 * providers it needs. Bindings reach each other only through of { ... }, so a dependency's
 * property is read when a value is asked for, not when the binding is declared. Data flows from
 * OkHttpClient and Gson through network APIs, their repository-side adapters and the repositories,
 * up to ContentService, which takes fifteen repositories. The AppComponent overrides either return
 * a cached root object or build a new child graph over this root, and many overloads of plus, add
 * and other names forward to the same builders.
 */
package com.welrerel.di

import android.app.Application
import android.graphics.drawable.Drawable
import android.telephony.TelephonyManager
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.device.errors.EventBus
import com.welrerel.feature.advancedsetting.AdvancedSettingComponent
import com.welrerel.feature.advancedsetting.AdvancedSettingModule
import com.welrerel.feature.answer.AnswerComponent
import com.welrerel.feature.answer.AnswerComponentFactory
import com.welrerel.feature.answer.AnswerPresenterHolder
import com.welrerel.feature.answerdialog.AnswerDialogComponent
import com.welrerel.feature.answerdialog.AnswerDialogModule
import com.welrerel.feature.answerpage.AnswerPageComponent
import com.welrerel.feature.answerpage.ItemListBuilder
import com.welrerel.feature.blockzone.addzone.AddZoneModule
import com.welrerel.feature.blockzone.addzone.AddZoneView
import com.welrerel.feature.blockzone.blockzone.BlockZoneComponent
import com.welrerel.feature.blockzone.blockzone.BlockZoneModule
import com.welrerel.feature.bookmark.PersonalOptionDialogComponent
import com.welrerel.feature.bookmark.PersonalOptionModule
import com.welrerel.feature.category.CategoryComponent
import com.welrerel.feature.category.CategoryModule
import com.welrerel.feature.channel.content.ChannelContentDrawableInjector
import com.welrerel.feature.channel.content.TabContentAdapter
import com.welrerel.feature.channel.tabcontent.ChannelTabContentComponent
import com.welrerel.feature.channel.tabcontent.ChannelTabContentModule
import com.welrerel.feature.comment.CommentActivityComponent
import com.welrerel.feature.comment.CommentActivityModule
import com.welrerel.feature.comment.CommentComponent2
import com.welrerel.feature.comment.CommentFragmentComponent
import com.welrerel.feature.comment.CommentFragmentModule
import com.welrerel.feature.commentdialog.CommentDialogComponent
import com.welrerel.feature.commentdialog.CommentDialogHostComponent
import com.welrerel.feature.commentdialog.CommentDialogModule
import com.welrerel.feature.commentdialog.DialogModule
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogComponent
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogModule
import com.welrerel.feature.content.ContentFactory
import com.welrerel.feature.content.ContentFragmentBinder
import com.welrerel.feature.contentpage.ContentPageComponent
import com.welrerel.feature.contentpage.ContentPageModule
import com.welrerel.feature.event.EventComponent
import com.welrerel.feature.event.EventFactory
import com.welrerel.feature.event.EventPresenter
import com.welrerel.feature.feedbackdialog.FeedbackDialogComponent
import com.welrerel.feature.feedbackdialog.FeedbackDialogContainer
import com.welrerel.feature.feedbackdialog.FeedbackPresenterProvider
import com.welrerel.feature.followpublisher.FollowPublisherComponent
import com.welrerel.feature.followpublisher.FollowPublisherModule
import com.welrerel.feature.home.HomeComponent
import com.welrerel.feature.home.HomeDelegate
import com.welrerel.feature.home.HomePresenterFactory
import com.welrerel.feature.image.ImageComponent
import com.welrerel.feature.image.ImageModule
import com.welrerel.feature.injection.PersonalComponent
import com.welrerel.feature.injection.PersonalDialogModule
import com.welrerel.feature.injection2.PollOptionComponent
import com.welrerel.feature.injection2.PollOptionModule
import com.welrerel.feature.logindialog.LoginDialogComponent
import com.welrerel.feature.logindialog.LoginDialogProvider
import com.welrerel.feature.main.MainComponent
import com.welrerel.feature.main.MainModule
import com.welrerel.feature.news.NewsComponent
import com.welrerel.feature.news.NewsPresenterFactory
import com.welrerel.feature.notificationcenter.NotificationCenterComponent
import com.welrerel.feature.notificationcenter.NotificationCenterModule
import com.welrerel.feature.notificationcenter.dialog.NotificationCenterItemMenuDialogComponent
import com.welrerel.feature.notificationcenter.dialog.NotificationCenterItemMenuDialogModule
import com.welrerel.feature.notificationsetting.NotificationSettingComponent
import com.welrerel.feature.notificationsetting.NotificationSettingModule
import com.welrerel.feature.offline.addzone.AddZoneComponent
import com.welrerel.feature.offline.content.OfflineContentComponent
import com.welrerel.feature.offline.content.OfflineContentModule
import com.welrerel.feature.offline.download.DownloadComponent
import com.welrerel.feature.offline.download.OfflineDownloadModule
import com.welrerel.feature.offline.downloaddialog.DownloadDialogComponent
import com.welrerel.feature.offline.downloaddialog.DownloadDialogModule
import com.welrerel.feature.offline.zonecontent.ZoneContentComponent
import com.welrerel.feature.offline.zonecontent.ZoneContentModule
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneComponent
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneListView
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneModule
import com.welrerel.feature.onboarding.followpublisher.FollowPublisherHost
import com.welrerel.feature.onboarding.introduce.IntroduceComponent
import com.welrerel.feature.onboarding.introduce.IntroduceModule
import com.welrerel.feature.onboarding.onboarding.OnBoardingComponent
import com.welrerel.feature.onboarding.onboarding.OnBoardingListener
import com.welrerel.feature.onboarding.onboarding.OnBoardingModule
import com.welrerel.feature.poll.PollActivityView
import com.welrerel.feature.poll.PollModule
import com.welrerel.feature.publisher.PublisherComponent
import com.welrerel.feature.publisher.PublisherModule
import com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogComponent
import com.welrerel.feature.publisheroptiondialog.PublisherOptionModule
import com.welrerel.feature.publisherprofile.PublisherProfileComponent
import com.welrerel.feature.publisherprofile.PublisherProfileModule
import com.welrerel.feature.question.QuestionComponent
import com.welrerel.feature.question.QuestionModule
import com.welrerel.feature.question.QuestionView
import com.welrerel.feature.questionpage.QuestionPageComponent
import com.welrerel.feature.questionpage.QuestionPageModule
import com.welrerel.feature.questionpage.related.RelatedQuestionComponent
import com.welrerel.feature.questionpage.related.RelatedQuestionFactory
import com.welrerel.feature.questionpage.related.RelatedQuestionHost
import com.welrerel.feature.recommendcontenttab.RecommendContentTabComponent
import com.welrerel.feature.recommendcontenttab.RecommendContentTabModule
import com.welrerel.feature.region.RegionComponent
import com.welrerel.feature.region.RegionModule
import com.welrerel.feature.replycomment.ActivityModule
import com.welrerel.feature.replycomment.FragmentModule
import com.welrerel.feature.replycomment.ReplyCommentActivityComponent
import com.welrerel.feature.replycomment.ReplyCommentComponent2
import com.welrerel.feature.replycomment.ReplyCommentFragmentComponent
import com.welrerel.feature.reportadsdialog.ReportAdsDialogPresenterProvider
import com.welrerel.feature.reportadsdialog.ReportAdsPresenterFactory
import com.welrerel.feature.reportdialog.ReportDialogComponent
import com.welrerel.feature.reportdialog.ReportDialogModule
import com.welrerel.feature.search.SearchComponent
import com.welrerel.feature.search.SearchModule
import com.welrerel.feature.setting.SettingComponent
import com.welrerel.feature.setting.SettingModule
import com.welrerel.feature.settingdialog.SettingDialogComponent
import com.welrerel.feature.settingdialog.SettingDialogModule
import com.welrerel.feature.sharedialog.ShareDialogComponent
import com.welrerel.feature.sharedialog.ShareDialogModule
import com.welrerel.feature.spotlight.SpotlightComponent
import com.welrerel.feature.spotlight.SpotlightModule
import com.welrerel.feature.spotlightpopupdialog.SpotlightPopupFactory
import com.welrerel.feature.spotlightpopupdialog.SpotlightPopupHost
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherComponent
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherModule
import com.welrerel.feature.themepicker.ThemePickerComponent
import com.welrerel.feature.themepicker.ThemePickerModule
import com.welrerel.feature.topiccomment.TopicCommentComponent
import com.welrerel.feature.topiccomment.TopicCommentModule
import com.welrerel.feature.trending.TrendingComponent
import com.welrerel.feature.trending.TrendingHost
import com.welrerel.feature.trending.TrendingModule
import com.welrerel.feature.useranswer.UserAnswerComponent
import com.welrerel.feature.useranswer.UserAnswerModule
import com.welrerel.feature.userbookmark.BookmarkModule
import com.welrerel.feature.userbookmark.BookmarkView
import com.welrerel.feature.userbookmark.UserBookmarkComponent
import com.welrerel.feature.usercomment.CommentComponent
import com.welrerel.feature.usercomment.UserCommentComponent
import com.welrerel.feature.usercomment.UserCommentModule
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogComponent
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogModule
import com.welrerel.feature.userhistory.HistoryModule
import com.welrerel.feature.userhistory.UserHistoryComponent
import com.welrerel.feature.userhistory.UserHistoryView
import com.welrerel.feature.userpoll.UserPollComponent
import com.welrerel.feature.userpoll.UserPollModule
import com.welrerel.feature.userzone.UserZoneComponent
import com.welrerel.feature.userzone.UserZoneModule
import com.welrerel.feature.videocontent.VideoContentModule
import com.welrerel.feature.videocontent.VideoContentView
import com.welrerel.feature.videodetail.VideoDetailComponent
import com.welrerel.feature.videodetail.VideoDetailModule
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedComponent
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedModule
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedView
import com.welrerel.feature.videofull.VideoFullComponent
import com.welrerel.feature.videofull.VideoFullModule
import com.welrerel.feature.web.WebComponent
import com.welrerel.feature.web.WebModule
import com.welrerel.feature.webtab.WebTabComponent
import com.welrerel.feature.webtab.WebTabModule
import com.welrerel.feature.widget.config.WidgetConfigComponent
import com.welrerel.feature.widget.config.WidgetConfigModule
import com.welrerel.feature.zonecontenttab.ZoneContentTabComponent
import com.welrerel.feature.zonecontenttab.ZoneContentTabModule
import com.welrerel.feature.zonepoll.ZonePollComponent
import com.welrerel.feature.zonepoll.ZonePollModule
import com.welrerel.feature.zonepolltab.PresenterHolder
import com.welrerel.feature.zonequestion.ZoneQuestionComponent
import com.welrerel.feature.zonequestion.ZoneQuestionModule
import com.welrerel.feature.zonequestiontab.QuestionTabFactory
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabComponent
import com.welrerel.feature.zonetabcontent.ZoneTabContentComponent
import com.welrerel.feature.zonetabcontent.ZoneTabContentComponentModule
import com.welrerel.feature.zonetabvideo.ZoneTabVideoComponent
import com.welrerel.feature.zonetabvideo.ZoneTabVideoModule
import com.welrerel.feature.zonetabvideo.ZoneTabVideoView
import com.welrerel.feature.zonevideo.ZoneVideoComponent
import com.welrerel.feature.zonevideo.ZoneVideoModule
import com.welrerel.feature.zonevideotab.ZoneVideoTabComponent
import com.welrerel.feature.zonevideotab.ZoneVideoTabModule
import com.welrerel.repository.LogRepository
import dagger.internal.DoubleCheck
import io.reactivex.Single
import javax.inject.Provider

/**
 * The app's root graph, written by hand in place of a generated component: BaoMoiApplication builds
 * it once with AppGraph(application). It builds AppModule(application) and the other root modules,
 * makes every app-wide object through its di/ factory, once (DoubleCheck; the default avatar is
 * made anew each time, as its provider is unscoped), and makes a new child graph for a screen on
 * every call that takes the screen's module. A child graph takes the root's providers through
 * the public xProvider properties.
 */
class AppGraph(application: Application) : AppComponent {

    /**
     * Only AppModule receives the Application; bindings from other modules that need it get it
     * through applicationProvider. AppModule backs the system services, placeholders, image
     * options, player objects and most app-wide singletons.
     */
    val appModule = com.welrerel.di.AppModule(application)
    /**
     * Backs the publisher service, PublisherApi, ZoneStore and PublisherRepository. This and the
     * modules below take no arguments and are built at construction, unlike the bindings.
     */
    val appModule2 = com.welrerel.di.AppModule2()
    /**
     * Backs the channel API, its data source and ChannelRepository.
     */
    val channelModule = com.welrerel.di.ChannelModule()
    /**
     * Backs the comment API, its repository-side source, the comment notification store and
     * CommentRepository.
     */
    val commentModule = com.welrerel.di.CommentModule()
    /**
     * Backs ContentApi, the content source, the local content cache and ContentRepository.
     */
    val contentModule = com.welrerel.di.ContentModule()
    /**
     * Backs the impression API, its uploader, the impression store and StatsRepository.
     */
    val impressionModule = com.welrerel.di.ImpressionModule()
    /**
     * Backs the widget store and WidgetRepository.
     */
    val localStorageModule = com.welrerel.di.LocalStorageModule()
    /**
     * Backs the log API, its uploader, the log store and LogRepository.
     */
    val logModule = com.welrerel.di.LogModule()
    /**
     * Backs the notification API, DeviceApi, the notification config store and
     * NotificationConfigRepository.
     */
    val notificationModule = com.welrerel.di.NotificationModule()
    /**
     * Backs the poll API, its repository-side source and PollRepository.
     */
    val pollModule = com.welrerel.di.PollModule()
    /**
     * Backs the polling API, CommentNotificationApi and CommentNotificationRepository.
     */
    val pollingModule = com.welrerel.di.PollingModule()
    /**
     * Backs QuestionApi, QnaApi, the string list store and QuestionRepository.
     */
    val qnaModule = com.welrerel.di.QnaModule()
    /**
     * Backs SyncState and BadgeCountRepository.
     */
    val repositoryModule = com.welrerel.di.RepositoryModule()
    /**
     * Backs ClientConfigApi, SettingApi, SettingStore and ConfigRepository.
     */
    val settingModule = com.welrerel.di.SettingModule()
    /**
     * Backs the spotlight service, the timestamp store, SpotlightApi and SpotlightRepository.
     */
    val spotlightModule = com.welrerel.di.SpotlightModule()
    /**
     * Backs UserStore, the user API, the me service, ProfileApi and UserRepository.
     */
    val userModule = com.welrerel.di.UserModule()

    /**
     * A UserStore over the shared AppDatabaseHelper; UserRepository reads it. Like the other
     * DoubleCheck bindings, the factory runs on the first get() and later gets return that same
     * object.
     */
    val userStoreProvider: Provider<com.welrerel.repository.api.UserStore> by lazy { DoubleCheck.provider(AccountStoreFactory(userModule, of { appDatabaseHelperProvider })) }
    /**
     * The activity manager system service, made from the Application; the content source takes it.
     */
    val activityManagerProvider: Provider<android.app.ActivityManager> by lazy { DoubleCheck.provider(ActivityManagerFactory(appModule, of { applicationProvider })) }
    /**
     * One IMA ad layout for the whole app, made from the Application; the IMA roll manager takes
     * this same instance.
     */
    val iMAAdsLayoutProvider: Provider<com.welrerel.app.view.IMAAdsLayout> by lazy { DoubleCheck.provider(AdsLayoutFactory(appModule, of { applicationProvider })) }
    /**
     * The network comment API, built from the shared OkHttpClient and Gson; commentSourceProvider
     * adapts it for CommentRepository.
     */
    val commentApiProvider: Provider<com.welrerel.data.comment.CommentApi> by lazy { DoubleCheck.provider(ApiServiceFactory(commentModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * The network content API, built from the shared client and Gson; contentSourceProvider wraps
     * it with the device and image inputs.
     */
    val contentApiProvider: Provider<com.welrerel.data.api.ContentApi> by lazy { DoubleCheck.provider(ApiServiceFactory2(contentModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * Adapts questionApiProvider, which is declared further down; of defers that read, so the
     * declaration order does not matter.
     */
    val qnaApiProvider: Provider<com.welrerel.repository.api.QnaApi> by lazy { DoubleCheck.provider(ApiServiceFactory3(qnaModule, of { questionApiProvider })) }
    /**
     * One database helper shared by UserStore, the local content cache, SettingStore and
     * ZoneStore.
     */
    val appDatabaseHelperProvider: Provider<com.welrerel.data.content2.AppDatabaseHelper> by lazy { DoubleCheck.provider(AppDataFactory(appModule, of { applicationProvider })) }
    /**
     * The same cached EventLogger is returned by eventLogger(), logger() and the eventLogger
     * property.
     */
    val eventLoggerProvider: Provider<com.welrerel.app.EventLogger> by lazy { DoubleCheck.provider(AppProviderFactory(appModule, of { applicationProvider })) }
    /**
     * Takes seven inputs, including ContentRepository and UserRepository. UserRepository in turn
     * takes this provider, one of the mutual dependencies that of allows at declaration time.
     */
    val publisherRepositoryProvider: Provider<com.welrerel.repository.PublisherRepository> by lazy { DoubleCheck.provider(AppRepositoryFactory(appModule2, of { applicationProvider }, of { schedulerFactoryProvider }, of { publisherApiProvider }, of { zoneStoreProvider }, of { configRepositoryProvider }, of { contentRepositoryProvider }, of { userRepositoryProvider })) }
    /**
     * Every binding that takes an Application gets it through this one cached provider over
     * AppModule.
     */
    val applicationProvider: Provider<android.app.Application> by lazy { DoubleCheck.provider(ApplicationFactory(appModule)) }
    /**
     * The audio system service, made from the Application.
     */
    val audioManagerProvider: Provider<android.media.AudioManager> by lazy { DoubleCheck.provider(AudioManagerFactory(appModule, of { applicationProvider })) }
    /**
     * The network spotlight service, built from the shared client and Gson; spotlightApiProvider
     * adapts it.
     */
    val spotlightServiceProvider: Provider<com.welrerel.data.spotlight.SpotlightApi> by lazy { DoubleCheck.provider(AuthServiceFactory(spotlightModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * Built from SpotlightModule alone; SpotlightRepository reads it alongside the spotlight API.
     */
    val timestampStoreProvider: Provider<com.welrerel.repository.api.TimestampStore> by lazy { DoubleCheck.provider(AuthStoreFactory(spotlightModule)) }
    /**
     * Analytics from AppModule alone, with no other binding as input.
     */
    val analyticsProvider: Provider<com.welrerel.data.analytics.Analytics> by lazy { DoubleCheck.provider(CacheFactory(appModule)) }
    /**
     * The repository-side comment source over the network comment API; CommentRepository takes it.
     */
    val commentSourceProvider: Provider<com.welrerel.repository.api.CommentApi> by lazy { DoubleCheck.provider(CacheRepositoryFactory(commentModule, of { commentApiProvider })) }
    /**
     * Built from the Application and ClientConfigApi; ConfigRepository reads settings through it.
     */
    val settingApiProvider: Provider<com.welrerel.repository.api.SettingApi> by lazy { DoubleCheck.provider(CacheStoreFactory(settingModule, of { applicationProvider }, of { clientConfigApiProvider })) }
    /**
     * ChannelRepository joins the channel data source with ConfigRepository.
     */
    val channelRepositoryProvider: Provider<com.welrerel.repository.ChannelRepository> by lazy { DoubleCheck.provider(CompositeRepositoryFactory(channelModule, of { channelDataSourceProvider }, of { configRepositoryProvider })) }
    /**
     * One SchedulerFactory, returned by schedulerFactory(), schedulers(), subcribeScheduler() and
     * the schedulers and schedulerFactory properties; ImageUrlBuilder, ContentTypeResolver and
     * PublisherRepository take it too.
     */
    val schedulerFactoryProvider: Provider<com.welrerel.app.scheduling.SchedulerFactory> by lazy { DoubleCheck.provider(ConfigFactory(appModule)) }
    /**
     * A single EventBus for the app, so an event posted from one screen reaches observers
     * subscribed in another.
     */
    val eventBusProvider: Provider<com.welrerel.device.errors.EventBus> by lazy { DoubleCheck.provider(ConfigFactory2(appModule)) }
    /**
     * The connectivity system service; ConnectionManager is built on it, and OkHttpClient on
     * ConnectionManager.
     */
    val connectivityManagerProvider: Provider<android.net.ConnectivityManager> by lazy { DoubleCheck.provider(ConnectivityManagerFactory(appModule, of { applicationProvider })) }
    /**
     * Made from ConfigRepository and the scheduler factory; the content source takes it to build
     * image urls.
     */
    val imageUrlBuilderProvider: Provider<com.welrerel.data.ImageUrlBuilder> by lazy { DoubleCheck.provider(ContentFactory(appModule, of { configRepositoryProvider }, of { schedulerFactoryProvider })) }
    /**
     * ContentRepository joins the remote content source, the local content cache,
     * ConfigRepository, UserRepository and LogRepository.
     */
    val contentRepositoryProvider: Provider<com.welrerel.repository.ContentRepository> by lazy { DoubleCheck.provider(ContentRepositoryFactory(contentModule, of { contentSourceProvider }, of { localContentCacheProvider }, of { configRepositoryProvider }, of { userRepositoryProvider }, of { logRepositoryProvider })) }
    /**
     * UserRepository takes six inputs; ConfigRepository takes UserRepository and this one takes
     * ConfigRepository, so each reaches the other only through of.
     */
    val userRepositoryProvider: Provider<com.welrerel.repository.UserRepository> by lazy { DoubleCheck.provider(ContentRepositoryFactory2(userModule, of { profileApiProvider }, of { userStoreProvider }, of { commentRepositoryProvider }, of { configRepositoryProvider }, of { notificationConfigRepositoryProvider }, of { publisherRepositoryProvider })) }
    /**
     * The local content cache over the shared database helper; ContentRepository reads it beside
     * the remote source.
     */
    val localContentCacheProvider: Provider<com.welrerel.repository.api.ContentCache> by lazy { DoubleCheck.provider(ContentSourceFactory(contentModule, of { appDatabaseHelperProvider })) }
    /**
     * Built from AppModule alone; the content source, LogRepository, serverTimeProvider() and
     * observeCurrentTime all use this one instance.
     */
    val serverTimeProviderProvider: Provider<com.welrerel.data.device.ServerTimeProvider> by lazy { DoubleCheck.provider(DataSourceFactory(appModule)) }
    /**
     * The one AdsFactory the root hands out; its init, with the SDK check, runs on the first get()
     * of this provider.
     */
    val adsFactoryProvider: Provider<com.welrerel.data.AdsFactory> by lazy { DoubleCheck.provider(DataStoreFactory(appModule, of { applicationProvider })) }
    /**
     * Wraps ContentApi with the Application, server time, the IntArray value provider, the image
     * url builder and the activity manager.
     */
    val contentSourceProvider: Provider<com.welrerel.repository.api.ContentApi> by lazy { DoubleCheck.provider(DeviceSourceFactory(contentModule, of { applicationProvider }, of { contentApiProvider }, of { serverTimeProviderProvider }, of { intArrayValueProviderProvider }, of { imageUrlBuilderProvider }, of { activityManagerProvider })) }
    /**
     * Built from AppModule alone; cached, so every adapter given it shares one drawable object.
     */
    val placeholderVideoProvider: Provider<android.graphics.drawable.Drawable> by lazy { DoubleCheck.provider(EmptyDrawableFactory(appModule)) }
    /**
     * The image placeholder; coverRequestOptionsProvider takes it together with the no-image
     * placeholder.
     */
    val placeholderImageProvider: Provider<android.graphics.drawable.Drawable> by lazy { DoubleCheck.provider(ErrorDrawableFactory(appModule, of { applicationProvider })) }
    /**
     * The no-image placeholder, shared by the rounded and cover request options and injected into
     * the tab adapter.
     */
    val placeholderNoImageProvider: Provider<android.graphics.drawable.Drawable> by lazy { DoubleCheck.provider(FallbackDrawableFactory(appModule, of { applicationProvider })) }
    /**
     * A File value provider made from the Application.
     */
    val fileValueProviderProvider: Provider<com.welrerel.data.device.ValueProvider<java.io.File>> by lazy { DoubleCheck.provider(FileSeriesFactory(appModule, of { applicationProvider })) }
    /**
     * A Float value provider made from the Application.
     */
    val floatValueProviderProvider: Provider<com.welrerel.data.device.ValueProvider<Float>> by lazy { DoubleCheck.provider(FloatSeriesFactory(appModule, of { applicationProvider })) }
    /**
     * Glide options for banners, from AppModule alone.
     */
    val bannerRequestOptionsProvider: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(GlideOptionsFactory(appModule)) }
    /**
     * Takes the unscoped avatar placeholder, but since these options are cached, this factory runs
     * only once.
     */
    val avatarRequestOptionsProvider: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(GlideRequestFactory(appModule, of { applicationProvider }, of { placeholderAvatarProvider })) }
    /**
     * Rounded Glide options that use the no-image placeholder.
     */
    val roundedRequestOptionsProvider: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(GlideRequestOptionsFactory(appModule, of { applicationProvider }, of { placeholderNoImageProvider })) }
    /**
     * The network client config API, built from the shared client and Gson; SettingApi adapts it.
     */
    val clientConfigApiProvider: Provider<com.welrerel.data.settings.ClientConfigApi> by lazy { DoubleCheck.provider(GsonDataSourceFactory(settingModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * One Gson, shared by every network API binding here so all of them parse JSON the same way.
     */
    val gsonProvider: Provider<com.google.gson.Gson> by lazy { DoubleCheck.provider(GsonFactory(appModule)) }
    /**
     * The OkHttp disk cache, made from the Application; the one OkHttpClient takes it.
     */
    val cacheProvider: Provider<okhttp3.Cache> by lazy { DoubleCheck.provider(HttpCacheFactory(appModule, of { applicationProvider })) }
    /**
     * Glide options for round banners, made from the Application.
     */
    val roundBannerRequestOptionsProvider: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(ImageOptionsFactory(appModule, of { applicationProvider })) }
    /**
     * The network user API; profileApiProvider adapts it for UserRepository.
     */
    val userApiProvider: Provider<com.welrerel.data.auth.UserApi> by lazy { DoubleCheck.provider(ImageServiceClientFactory(userModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * Another user-side network service on the same client and Gson.
     */
    val meServiceProvider: Provider<com.welrerel.data.auth.MeService> by lazy { DoubleCheck.provider(ImageServiceFactory(userModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * The IntArray value provider the content source takes, made from the Application.
     */
    val intArrayValueProviderProvider: Provider<com.welrerel.data.device.ValueProvider<IntArray>> by lazy { DoubleCheck.provider(IntArrayFactory(appModule, of { applicationProvider })) }
    /**
     * Joins CommentNotificationApi with UserRepository.
     */
    val commentNotificationRepositoryProvider: Provider<com.welrerel.repository.CommentNotificationRepository> by lazy { DoubleCheck.provider(ItemRepositoryFactory(pollingModule, of { commentNotificationApiProvider }, of { userRepositoryProvider })) }
    /**
     * A second comment API type, from data.comment2, built on the shared client and Gson;
     * CommentNotificationApi wraps it.
     */
    val pollingApiProvider: Provider<com.welrerel.data.comment2.CommentApi> by lazy { DoubleCheck.provider(ItemServiceFactory(pollingModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * Adapts the polling API for CommentNotificationRepository.
     */
    val commentNotificationApiProvider: Provider<com.welrerel.repository.api.CommentNotificationApi> by lazy { DoubleCheck.provider(ItemSourceFactory(pollingModule, of { pollingApiProvider })) }
    /**
     * The publisher placeholder; publisherRequestOptionsProvider takes it.
     */
    val placeholderPublisherProvider: Provider<android.graphics.drawable.Drawable> by lazy { DoubleCheck.provider(LoadingDrawableFactory(appModule, of { applicationProvider })) }
    /**
     * Built from RepositoryModule alone; BadgeCountRepository reads it.
     */
    val syncStateProvider: Provider<com.welrerel.repository.api.SyncState> by lazy { DoubleCheck.provider(LocalDataSourceFactory(repositoryModule)) }
    /**
     * Built from CommentModule alone; CommentRepository reads it beside the comment source.
     */
    val commentNotificationStoreProvider: Provider<com.welrerel.repository.api.CommentNotificationStore> by lazy { DoubleCheck.provider(LocalDataSourceFactory2(commentModule)) }
    /**
     * Adapts channelApiProvider, declared further down, for ChannelRepository.
     */
    val channelDataSourceProvider: Provider<com.welrerel.repository.api.ChannelApi> by lazy { DoubleCheck.provider(LocalRepositoryFactory(channelModule, of { channelApiProvider })) }
    /**
     * BadgeCountRepository over SyncState alone.
     */
    val badgeCountRepositoryProvider: Provider<com.welrerel.repository.BadgeCountRepository> by lazy { DoubleCheck.provider(LocalRepositoryImplFactory(repositoryModule, of { syncStateProvider })) }
    /**
     * Built from QnaModule alone; QuestionRepository reads it.
     */
    val stringListStoreProvider: Provider<com.welrerel.repository.api.StringListStore> by lazy { DoubleCheck.provider(LocalStoreFactory(qnaModule)) }
    /**
     * One video player controller, made from the Application and the shared PlayerConfig.
     */
    val videoPlayerControllerProvider: Provider<com.welrerel.app.player.VideoPlayerController> by lazy { DoubleCheck.provider(MediaPlaybackFactory(appModule, of { applicationProvider }, of { playerConfigProvider })) }
    /**
     * Player cache settings from the Application; PlayerConfig takes them.
     */
    val cacheSettingsProvider: Provider<com.quadeno.zalo.zmediaplayer.player.CacheSettings> by lazy { DoubleCheck.provider(MediaPlayerDataFactory(appModule, of { applicationProvider })) }
    /**
     * The preload manager shares the same PlayerConfig as the player controller.
     */
    val preloadManagerProvider: Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> by lazy { DoubleCheck.provider(MediaPlayerFactory(appModule, of { applicationProvider }, of { playerConfigProvider })) }
    /**
     * An AudioFocusController from AppModule alone, under this property name; PlayerConfig takes
     * it.
     */
    val bufferConfigProvider: Provider<com.quadeno.zalo.zmediaplayer.player.AudioFocusController> by lazy { DoubleCheck.provider(MediaPlayerFactory2(appModule)) }
    /**
     * PlayerConfig from the Application, the AudioFocusController and the cache settings; cached,
     * so the controller and the preload manager get one config.
     */
    val playerConfigProvider: Provider<com.quadeno.zalo.zmediaplayer.player.PlayerConfig> by lazy { DoubleCheck.provider(MediaPlayerManagerFactory(appModule, of { applicationProvider }, of { bufferConfigProvider }, of { cacheSettingsProvider })) }
    /**
     * Adapts the network user API into ProfileApi for UserRepository.
     */
    val profileApiProvider: Provider<com.welrerel.repository.api.ProfileApi> by lazy { DoubleCheck.provider(MediaStoreFactory(userModule, of { userApiProvider })) }
    /**
     * Built on the connectivity manager; exposed by connectionManager() and taken by OkHttpClient.
     */
    val connectionManagerProvider: Provider<com.welrerel.app.ConnectionManager> by lazy { DoubleCheck.provider(NetworkMonitorFactory(appModule, of { connectivityManagerProvider })) }
    /**
     * One OkHttpClient with the HTTP cache and ConnectionManager; each network API binding here is
     * built on this same client.
     */
    val okHttpClientProvider: Provider<okhttp3.OkHttpClient> by lazy { DoubleCheck.provider(OkHttpClientFactory(appModule, of { cacheProvider }, of { connectionManagerProvider })) }
    /**
     * Not wrapped in DoubleCheck.provider, so no instance is cached here; the lazy delegate only
     * makes the factory object once, and each get() hands out whatever the factory returns.
     */
    val placeholderAvatarProvider: Provider<android.graphics.drawable.Drawable> by lazy { PlaceholderDrawableFactory(appModule, of { applicationProvider }) }
    /**
     * Glide options for publisher images, using the publisher placeholder.
     */
    val publisherRequestOptionsProvider: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(PlaceholderOptionsFactory(appModule, of { placeholderPublisherProvider })) }
    /**
     * Cover options that take both the image placeholder and the no-image placeholder.
     */
    val coverRequestOptionsProvider: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(PlaceholderOptionsFactory2(appModule, of { placeholderImageProvider }, of { placeholderNoImageProvider })) }
    /**
     * SettingStore from the Application and the shared database helper; ConfigRepository reads it.
     */
    val settingStoreProvider: Provider<com.welrerel.repository.api.SettingStore> by lazy { DoubleCheck.provider(PreferenceStoreFactory(settingModule, of { applicationProvider }, of { appDatabaseHelperProvider })) }
    /**
     * One of three ValueProvider<String> bindings, with deviceTokenProviderProvider and
     * emailProviderProvider; they share a type, so a consumer selects one only by which property
     * it reads.
     */
    val imeiProviderProvider: Provider<com.welrerel.data.device.ValueProvider<String>> by lazy { DoubleCheck.provider(PreferenceStoreFactory2(appModule, of { applicationProvider })) }
    /**
     * Adapts the impression API for StatsRepository.
     */
    val impressionUploaderProvider: Provider<com.welrerel.repository.api.ImpressionUploader> by lazy { DoubleCheck.provider(ProfileDataSourceFactory(impressionModule, of { impressionApiProvider })) }
    /**
     * StatsRepository joins the uploader, the impression store, UserRepository and
     * ConfigRepository.
     */
    val statsRepositoryProvider: Provider<com.welrerel.repository.StatsRepository> by lazy { DoubleCheck.provider(ProfileRepositoryFactory(impressionModule, of { impressionUploaderProvider }, of { impressionStoreProvider }, of { userRepositoryProvider }, of { configRepositoryProvider })) }
    /**
     * WidgetRepository over the widget store alone.
     */
    val widgetRepositoryProvider: Provider<com.welrerel.repository.WidgetRepository> by lazy { DoubleCheck.provider(ProfileRepositoryFactory2(localStorageModule, of { widgetStoreProvider })) }
    /**
     * Built from ImpressionModule alone; StatsRepository reads it.
     */
    val impressionStoreProvider: Provider<com.welrerel.repository.api.ImpressionStore> by lazy { DoubleCheck.provider(ProfileSourceFactory(impressionModule)) }
    /**
     * Built from LocalStorageModule alone; WidgetRepository reads it.
     */
    val widgetStoreProvider: Provider<com.welrerel.repository.api.WidgetStore> by lazy { DoubleCheck.provider(ProfileStoreFactory(localStorageModule)) }
    /**
     * Adapts the log API for LogRepository.
     */
    val logUploaderProvider: Provider<com.welrerel.repository.api.LogUploader> by lazy { DoubleCheck.provider(ProviderSourceFactory(logModule, of { logApiProvider })) }
    /**
     * The network channel API on the shared client and Gson.
     */
    val channelApiProvider: Provider<com.welrerel.data.channel.ChannelApi> by lazy { DoubleCheck.provider(RemoteDataSourceFactory(channelModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * The network impression API on the shared client and Gson.
     */
    val impressionApiProvider: Provider<com.welrerel.data.impression.ImpressionApi> by lazy { DoubleCheck.provider(RemoteServiceFactory(impressionModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * ContentService takes fifteen repository providers, from badge counts to comment
     * notifications. It is exposed by contentService(), useCases(), hitViewUseCase(), repository()
     * and two properties, all returning this one instance.
     */
    val contentServiceProvider: Provider<com.welrerel.app.scheduling.ContentService> by lazy { DoubleCheck.provider(RepositoryAggregateFactory(appModule, of { badgeCountRepositoryProvider }, of { userRepositoryProvider }, of { configRepositoryProvider }, of { publisherRepositoryProvider }, of { contentRepositoryProvider }, of { pollRepositoryProvider }, of { questionRepositoryProvider }, of { spotlightRepositoryProvider }, of { channelRepositoryProvider }, of { commentRepositoryProvider }, of { logRepositoryProvider }, of { notificationConfigRepositoryProvider }, of { widgetRepositoryProvider }, of { statsRepositoryProvider }, of { commentNotificationRepositoryProvider })) }
    /**
     * CommentRepository joins the comment source, the comment notification store, ConfigRepository
     * and UserRepository.
     */
    val commentRepositoryProvider: Provider<com.welrerel.repository.CommentRepository> by lazy { DoubleCheck.provider(RepositoryFactory(commentModule, of { commentSourceProvider }, of { commentNotificationStoreProvider }, of { configRepositoryProvider }, of { userRepositoryProvider })) }
    /**
     * Built from ConfigRepository and the scheduler factory; PublisherApi takes it.
     */
    val contentTypeResolverProvider: Provider<com.welrerel.data.ContentTypeResolver> by lazy { DoubleCheck.provider(RepositoryFactory2(appModule, of { configRepositoryProvider }, of { schedulerFactoryProvider })) }
    /**
     * The network question API on the shared client and Gson; QnaApi adapts it.
     */
    val questionApiProvider: Provider<com.welrerel.data.api2.QuestionApi> by lazy { DoubleCheck.provider(RetrofitFactory(qnaModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * PublisherApi joins the publisher service and ContentTypeResolver; PublisherRepository takes
     * it.
     */
    val publisherApiProvider: Provider<com.welrerel.repository.api.PublisherApi> by lazy { DoubleCheck.provider(SearchRepositoryFactory(appModule2, of { publisherServiceProvider }, of { contentTypeResolverProvider })) }
    /**
     * The network publisher service on the shared client and Gson.
     */
    val publisherServiceProvider: Provider<com.welrerel.data.publisher.PublisherService> by lazy { DoubleCheck.provider(SearchServiceFactory(appModule2, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * ZoneStore over the shared database helper; PublisherRepository reads it.
     */
    val zoneStoreProvider: Provider<com.welrerel.repository.api.ZoneStore> by lazy { DoubleCheck.provider(SearchStoreFactory(appModule2, of { appDatabaseHelperProvider })) }
    /**
     * Built from NotificationModule alone; NotificationConfigRepository reads it.
     */
    val notiConfigStoreProvider: Provider<com.welrerel.repository.api.NotiConfigStore> by lazy { DoubleCheck.provider(SessionCacheFactory(notificationModule)) }
    /**
     * Takes UserRepository, and UserRepository takes this provider, another mutual dependency
     * reached only through of.
     */
    val notificationConfigRepositoryProvider: Provider<com.welrerel.repository.NotificationConfigRepository> by lazy { DoubleCheck.provider(SessionRepositoryFactory(notificationModule, of { applicationProvider }, of { deviceApiProvider }, of { notiConfigStoreProvider }, of { configRepositoryProvider }, of { userRepositoryProvider })) }
    /**
     * QuestionRepository joins QnaApi, the string list store, ConfigRepository and UserRepository.
     */
    val questionRepositoryProvider: Provider<com.welrerel.repository.QuestionRepository> by lazy { DoubleCheck.provider(SessionRepositoryFactory2(qnaModule, of { qnaApiProvider }, of { stringListStoreProvider }, of { configRepositoryProvider }, of { userRepositoryProvider })) }
    /**
     * The network notification API on the shared client and Gson; DeviceApi adapts it.
     */
    val notificationApiProvider: Provider<com.welrerel.data.notification.NotificationApi> by lazy { DoubleCheck.provider(SessionServiceFactory(notificationModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * Adapts the notification API for NotificationConfigRepository.
     */
    val deviceApiProvider: Provider<com.welrerel.repository.api.DeviceApi> by lazy { DoubleCheck.provider(SessionSourceFactory(notificationModule, of { notificationApiProvider })) }
    /**
     * Built from AppModule alone and exposed by contentCache().
     */
    val contentCacheProvider: Provider<com.welrerel.data.ContentCache> by lazy { DoubleCheck.provider(SettingsFactory(appModule)) }
    /**
     * LogRepository, exposed by logManager(); ContentRepository and ContentService take this same
     * instance.
     */
    val logRepositoryProvider: Provider<com.welrerel.repository.LogRepository> by lazy { DoubleCheck.provider(SettingsRepositoryFactory(logModule, of { logUploaderProvider }, of { logStoreProvider }, of { userRepositoryProvider }, of { configRepositoryProvider }, of { serverTimeProviderProvider })) }
    /**
     * ConfigRepository from the Application, SettingApi, SettingStore and UserRepository; most
     * repositories here take it as an input.
     */
    val configRepositoryProvider: Provider<com.welrerel.repository.ConfigRepository> by lazy { DoubleCheck.provider(SettingsRepositoryFactory2(settingModule, of { applicationProvider }, of { settingApiProvider }, of { settingStoreProvider }, of { userRepositoryProvider })) }
    /**
     * The network log API on the shared client and Gson.
     */
    val logApiProvider: Provider<com.welrerel.data.log.LogApi> by lazy { DoubleCheck.provider(SettingsServiceFactory(logModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * Built from LogModule alone; LogRepository reads it.
     */
    val logStoreProvider: Provider<com.welrerel.repository.api.LogStore> by lazy { DoubleCheck.provider(SettingsSourceFactory(logModule)) }
    /**
     * One mutable list; names() and activityStack() return it typed as a read-only List, but it is
     * the same object, so changes made through the mutable list show there.
     */
    val activityStackProvider: Provider<MutableList<String>> by lazy { DoubleCheck.provider(StringListFactory(appModule)) }
    /**
     * A second ValueProvider<String>, from AppModule alone.
     */
    val deviceTokenProviderProvider: Provider<com.welrerel.data.device.ValueProvider<String>> by lazy { DoubleCheck.provider(StringStoreFactory(appModule)) }
    /**
     * The telephony system service, exposed by telephonyManager().
     */
    val telephonyManagerProvider: Provider<android.telephony.TelephonyManager> by lazy { DoubleCheck.provider(TelephonyManagerFactory(appModule, of { applicationProvider })) }
    /**
     * Video thumbnail options that use the video placeholder.
     */
    val videoRequestOptionsProvider: Provider<com.bumptech.glide.request.RequestOptions> by lazy { DoubleCheck.provider(ThumbnailOptionsFactory(appModule, of { placeholderVideoProvider })) }
    /**
     * Adapts the spotlight service for SpotlightRepository.
     */
    val spotlightApiProvider: Provider<com.welrerel.repository.api.SpotlightApi> by lazy { DoubleCheck.provider(TokenStoreFactory(spotlightModule, of { spotlightServiceProvider })) }
    /**
     * PollRepository joins the poll source, ConfigRepository and UserRepository.
     */
    val pollRepositoryProvider: Provider<com.welrerel.repository.PollRepository> by lazy { DoubleCheck.provider(UserRepositoryFactory(pollModule, of { pollSourceProvider }, of { configRepositoryProvider }, of { userRepositoryProvider })) }
    /**
     * SpotlightRepository joins SpotlightApi, the timestamp store, ConfigRepository and
     * UserRepository.
     */
    val spotlightRepositoryProvider: Provider<com.welrerel.repository.SpotlightRepository> by lazy { DoubleCheck.provider(UserRepositoryFactory2(spotlightModule, of { spotlightApiProvider }, of { timestampStoreProvider }, of { configRepositoryProvider }, of { userRepositoryProvider })) }
    /**
     * The network poll API on the shared client and Gson.
     */
    val pollApiProvider: Provider<com.welrerel.data.poll.PollApi> by lazy { DoubleCheck.provider(UserServiceFactory(pollModule, of { okHttpClientProvider }, of { gsonProvider })) }
    /**
     * Adapts the poll API for PollRepository.
     */
    val pollSourceProvider: Provider<com.welrerel.repository.api.PollApi> by lazy { DoubleCheck.provider(UserSourceFactory(pollModule, of { pollApiProvider })) }
    /**
     * The third ValueProvider<String>, from AppModule alone.
     */
    val emailProviderProvider: Provider<com.welrerel.data.device.ValueProvider<String>> by lazy { DoubleCheck.provider(ValueStoreFactory(appModule)) }
    /**
     * The IMA roll manager shares the one AdsFactory and the one IMA ad layout with the rest of
     * the app.
     */
    val iMARollManagerProvider: Provider<com.welrerel.feature.videocontent.IMARollManager> by lazy { DoubleCheck.provider(VideoContentPresenterFactory(appModule, of { adsFactoryProvider }, of { applicationProvider }, of { iMAAdsLayoutProvider })) }

    /**
     * These accessors call get() on cached providers: the first call builds the object, and every
     * later call returns that same one.
     */
    override fun telephonyManager(): TelephonyManager = telephonyManagerProvider.get()
    override fun connectionManager(): ConnectionManager = connectionManagerProvider.get()
    override fun eventLogger(): EventLogger = eventLoggerProvider.get()
    /**
     * Returns the list from activityStackProvider, the same object activityStack() returns.
     */
    override fun names(): List<String> = activityStackProvider.get()
    override fun placeholderImage(): Drawable = placeholderImageProvider.get()
    override fun placeholderNoImage(): Drawable = placeholderNoImageProvider.get()
    override fun placeholderVideo(): Drawable = placeholderVideoProvider.get()
    override fun serverTimeProvider(): ServerTimeProvider = serverTimeProviderProvider.get()
    override fun contentCache(): ContentCache = contentCacheProvider.get()
    override fun schedulerFactory(): SchedulerFactory = schedulerFactoryProvider.get()
    override fun eventBus(): EventBus = eventBusProvider.get()
    override fun contentService(): ContentService = contentServiceProvider.get()
    /**
     * From here each method builds a new child graph over this root and the given module; nothing
     * is cached, so two calls with one module give two independent graphs.
     */
    override fun personalComponent(module: PersonalDialogModule): PersonalComponent = com.welrerel.feature.injection.PersonalComponentImpl(this, module)
    override fun advancedSettingComponent(module: AdvancedSettingModule): AdvancedSettingComponent = com.welrerel.feature.advancedsetting.AdvancedSettingComponentImpl(this, module)
    /**
     * Returns AnswerPresenterHolderImpl; plus(AnswerComponentFactory) builds that same class,
     * typed as AnswerComponent.
     */
    override fun answerPresenterHolder(module: AnswerComponentFactory): AnswerPresenterHolder = com.welrerel.feature.answer.AnswerPresenterHolderImpl(this, module)
    override fun answerDialogComponent(module: AnswerDialogModule): AnswerDialogComponent = com.welrerel.feature.answerdialog.AnswerDialogComponentImpl(this, module)
    override fun answerPageComponent(module: ItemListBuilder): AnswerPageComponent = com.welrerel.feature.answerpage.AnswerPageComponentImpl(this, module)
    override fun componentProvider(module: PersonalOptionModule): PersonalOptionDialogComponent = com.welrerel.feature.bookmark.PersonalOptionDialogComponentImpl(this, module)
    /**
     * Builds AddZoneViewImpl, while plus(AddZoneModule) builds the blockzone AddZoneComponentImpl
     * for the same module type.
     */
    override fun addZoneView(module: AddZoneModule): AddZoneView = com.welrerel.feature.blockzone.addzone.AddZoneViewImpl(this, module)
    override fun blockZoneComponent(module: BlockZoneModule): BlockZoneComponent = com.welrerel.feature.blockzone.blockzone.BlockZoneComponentImpl(this, module)
    override fun pollOptionComponent(module: PollOptionModule): PollOptionComponent = com.welrerel.feature.injection2.PollOptionComponentImpl(this, module)
    override fun categoryComponent(module: CategoryModule): CategoryComponent = com.welrerel.feature.category.CategoryComponentImpl(this, module)
    override fun channelTabContentComponent(module: ChannelTabContentModule): ChannelTabContentComponent = com.welrerel.feature.channel.tabcontent.ChannelTabContentComponentImpl(this, module)
    override fun commentActivityComponent(module: CommentActivityModule): CommentActivityComponent = com.welrerel.feature.comment.CommentActivityComponentImpl(this, module)
    /**
     * Builds CommentFragmentComponentImpl; plus(CommentFragmentModule) builds the same class,
     * typed as CommentComponent2.
     */
    override fun commentFragmentComponent(module: CommentFragmentModule): CommentFragmentComponent = com.welrerel.feature.comment.CommentFragmentComponentImpl(this, module)
    override fun commentDialogHostComponent(module: DialogModule): CommentDialogHostComponent = com.welrerel.feature.commentdialog.CommentDialogHostComponentImpl(this, module)
    override fun commentDialogComponent(module: CommentDialogModule): CommentDialogComponent = com.welrerel.feature.commentdialog.CommentDialogComponentImpl(this, module)
    override fun commentOptionDialogComponent(module: CommentOptionDialogModule): CommentOptionDialogComponent = com.welrerel.feature.commentoptiondialog.CommentOptionDialogComponentImpl(this, module)
    override fun contentFragmentBinder(module: ContentFactory): ContentFragmentBinder = com.welrerel.feature.content.ContentFragmentBinderImpl(this, module)
    override fun contentPageComponent(module: ContentPageModule): ContentPageComponent = com.welrerel.feature.contentpage.ContentPageComponentImpl(this, module)
    override fun eventPresenter(module: EventFactory): EventPresenter = com.welrerel.feature.event.EventPresenterImpl(this, module)
    override fun feedbackDialogContainer(module: FeedbackPresenterProvider): FeedbackDialogContainer = com.welrerel.feature.feedbackdialog.FeedbackDialogContainerImpl(this, module)
    override fun followPublisherComponent(module: FollowPublisherModule): FollowPublisherComponent = com.welrerel.feature.followpublisher.FollowPublisherComponentImpl(this, module)
    override fun homeDelegate(module: HomePresenterFactory): HomeDelegate = com.welrerel.feature.home.HomeDelegateImpl(this, module)
    /**
     * The feature.image overload; imageComponent with the offline ImageModule is a separate
     * overload, chosen by the module's type.
     */
    override fun imageComponent(module: ImageModule): ImageComponent = com.welrerel.feature.image.ImageComponentImpl(this, module)
    override fun loginPresenterProvider(module: LoginDialogProvider): LoginDialogComponent = com.welrerel.feature.logindialog.LoginDialogComponentImpl(this, module)
    override fun mainComponent(module: MainModule): MainComponent = com.welrerel.feature.main.MainComponentImpl(this, module)
    override fun newsComponent(module: NewsPresenterFactory): NewsComponent = com.welrerel.feature.news.NewsComponentImpl(this, module)
    override fun notificationCenterComponent(module: NotificationCenterModule): NotificationCenterComponent = com.welrerel.feature.notificationcenter.NotificationCenterComponentImpl(this, module)
    override fun notificationCenterItemMenuDialogComponent(module: NotificationCenterItemMenuDialogModule): NotificationCenterItemMenuDialogComponent = com.welrerel.feature.notificationcenter.dialog.NotificationCenterItemMenuDialogComponentImpl(this, module)
    override fun notificationSettingComponent(module: NotificationSettingModule): NotificationSettingComponent = com.welrerel.feature.notificationsetting.NotificationSettingComponentImpl(this, module)
    /**
     * The offline AddZoneModule; add(offline AddZoneModule) forwards here, while the imported
     * blockzone AddZoneModule goes to addZoneView and plus.
     */
    override fun addZoneComponent(module: com.welrerel.feature.offline.addzone.AddZoneModule): AddZoneComponent = com.welrerel.feature.offline.addzone.AddZoneComponentImpl(this, module)
    override fun offlineContentComponent(module: OfflineContentModule): OfflineContentComponent = com.welrerel.feature.offline.content.OfflineContentComponentImpl(this, module)
    override fun downloadComponent(module: OfflineDownloadModule): DownloadComponent = com.welrerel.feature.offline.download.DownloadComponentImpl(this, module)
    override fun downloadDialogComponent(module: DownloadDialogModule): DownloadDialogComponent = com.welrerel.feature.offline.downloaddialog.DownloadDialogComponentImpl(this, module)
    /**
     * Overloads imageComponent by module type: an offline.image module lands here, a feature.image
     * module on the overload above.
     */
    override fun imageComponent(module: com.welrerel.feature.offline.image.ImageModule): com.welrerel.feature.offline.image.ImageComponent = com.welrerel.feature.offline.image.ImageComponentImpl(this, module)
    /**
     * The imported ZoneContentModule is the offline one, so plus(ZoneContentModule) forwards here;
     * the zonecontent package's module uses the overload further down.
     */
    override fun zoneContentComponent(module: ZoneContentModule): ZoneContentComponent = com.welrerel.feature.offline.zonecontent.ZoneContentComponentImpl(this, module)
    override fun bookmarkZoneListView(module: BookmarkZoneModule): BookmarkZoneListView = com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneListViewImpl(this, module)
    /**
     * The onboarding FollowPublisherModule, as opposed to the imported followpublisher one that
     * followPublisherComponent takes.
     */
    override fun followPublisherHost(module: com.welrerel.feature.onboarding.followpublisher.FollowPublisherModule): FollowPublisherHost = com.welrerel.feature.onboarding.followpublisher.FollowPublisherHostImpl(this, module)
    override fun introduceComponent(module: IntroduceModule): IntroduceComponent = com.welrerel.feature.onboarding.introduce.IntroduceComponentImpl(this, module)
    override fun onBoardingListener(module: OnBoardingModule): OnBoardingListener = com.welrerel.feature.onboarding.onboarding.OnBoardingListenerImpl(this, module)
    override fun pollActivityView(module: PollModule): PollActivityView = com.welrerel.feature.poll.PollActivityViewImpl(this, module)
    override fun publisherView(module: PublisherModule): PublisherComponent = com.welrerel.feature.publisher.PublisherComponentImpl(this, module)
    override fun publisherOptionDialogComponent(module: PublisherOptionModule): PublisherOptionDialogComponent = com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogComponentImpl(this, module)
    override fun publisherProfileComponent(module: PublisherProfileModule): PublisherProfileComponent = com.welrerel.feature.publisherprofile.PublisherProfileComponentImpl(this, module)
    override fun questionView(module: QuestionModule): QuestionView = com.welrerel.feature.question.QuestionViewImpl(this, module)
    override fun questionPageComponent(module: QuestionPageModule): QuestionPageComponent = com.welrerel.feature.questionpage.QuestionPageComponentImpl(this, module)
    override fun relatedQuestionHost(module: RelatedQuestionFactory): RelatedQuestionHost = com.welrerel.feature.questionpage.related.RelatedQuestionHostImpl(this, module)
    override fun recommendContentTabComponent(module: RecommendContentTabModule): RecommendContentTabComponent = com.welrerel.feature.recommendcontenttab.RecommendContentTabComponentImpl(this, module)
    override fun regionComponent(module: RegionModule): RegionComponent = com.welrerel.feature.region.RegionComponentImpl(this, module)
    override fun replyCommentActivityComponent(module: ActivityModule): ReplyCommentActivityComponent = com.welrerel.feature.replycomment.ReplyCommentActivityComponentImpl(this, module)
    override fun replyCommentFragmentComponent(module: FragmentModule): ReplyCommentFragmentComponent = com.welrerel.feature.replycomment.ReplyCommentFragmentComponentImpl(this, module)
    override fun reportAdsDialogPresenterProvider(module: ReportAdsPresenterFactory): ReportAdsDialogPresenterProvider = com.welrerel.feature.reportadsdialog.ReportAdsDialogPresenterProviderImpl(this, module)
    override fun reportDialogComponent(module: ReportDialogModule): ReportDialogComponent = com.welrerel.feature.reportdialog.ReportDialogComponentImpl(this, module)
    override fun searchComponent(module: SearchModule): SearchComponent = com.welrerel.feature.search.SearchComponentImpl(this, module)
    override fun settingComponent(module: SettingModule): SettingComponent = com.welrerel.feature.setting.SettingComponentImpl(this, module)
    override fun settingDialogComponent(module: SettingDialogModule): SettingDialogComponent = com.welrerel.feature.settingdialog.SettingDialogComponentImpl(this, module)
    override fun shareDialogComponent(module: ShareDialogModule): ShareDialogComponent = com.welrerel.feature.sharedialog.ShareDialogComponentImpl(this, module)
    override fun spotlightComponent(module: SpotlightModule): SpotlightComponent = com.welrerel.feature.spotlight.SpotlightComponentImpl(this, module)
    override fun spotlightPopupHost(module: SpotlightPopupFactory): SpotlightPopupHost = com.welrerel.feature.spotlightpopupdialog.SpotlightPopupHostImpl(this, module)
    override fun suggestFollowPublisherComponent(module: SuggestFollowPublisherModule): SuggestFollowPublisherComponent = com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherComponentImpl(this, module)
    override fun themePickerComponent(module: ThemePickerModule): ThemePickerComponent = com.welrerel.feature.themepicker.ThemePickerComponentImpl(this, module)
    override fun topicCommentComponent(module: TopicCommentModule): TopicCommentComponent = com.welrerel.feature.topiccomment.TopicCommentComponentImpl(this, module)
    override fun trendingHost(module: TrendingModule): TrendingHost = com.welrerel.feature.trending.TrendingHostImpl(this, module)
    override fun userAnswerComponent(module: UserAnswerModule): UserAnswerComponent = com.welrerel.feature.useranswer.UserAnswerComponentImpl(this, module)
    override fun bookmarkView(module: BookmarkModule): BookmarkView = com.welrerel.feature.userbookmark.BookmarkViewImpl(this, module)
    override fun commentComponent(module: UserCommentModule): CommentComponent = com.welrerel.feature.usercomment.CommentComponentImpl(this, module)
    override fun userContentOptionComponentProvider(module: UserContentOptionDialogModule): UserContentOptionDialogComponent = com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogComponentImpl(this, module)
    override fun userHistoryView(module: HistoryModule): UserHistoryView = com.welrerel.feature.userhistory.UserHistoryViewImpl(this, module)
    override fun userPollComponent(module: UserPollModule): UserPollComponent = com.welrerel.feature.userpoll.UserPollComponentImpl(this, module)
    override fun userZoneComponent(module: UserZoneModule): UserZoneComponent = com.welrerel.feature.userzone.UserZoneComponentImpl(this, module)
    override fun videoContentView(module: VideoContentModule): VideoContentView = com.welrerel.feature.videocontent.VideoContentViewImpl(this, module)
    override fun videoDetailComponent(module: VideoDetailModule): VideoDetailComponent = com.welrerel.feature.videodetail.VideoDetailComponentImpl(this, module)
    /**
     * Builds VideoDetailRelatedViewImpl; plus(VideoDetailRelatedModule) builds
     * VideoDetailRelatedComponentImpl instead.
     */
    override fun videoDetailRelatedView(module: VideoDetailRelatedModule): VideoDetailRelatedView = com.welrerel.feature.videodetailrelated.VideoDetailRelatedViewImpl(this, module)
    override fun videoFullComponent(module: VideoFullModule): VideoFullComponent = com.welrerel.feature.videofull.VideoFullComponentImpl(this, module)
    override fun webComponent(module: WebModule): WebComponent = com.welrerel.feature.web.WebComponentImpl(this, module)
    override fun webTabComponent(module: WebTabModule): WebTabComponent = com.welrerel.feature.webtab.WebTabComponentImpl(this, module)
    override fun widgetConfigComponent(module: WidgetConfigModule): WidgetConfigComponent = com.welrerel.feature.widget.config.WidgetConfigComponentImpl(this, module)
    /**
     * The zonecontent package's overload; plus with that module type forwards here.
     */
    override fun zoneContentComponent(module: com.welrerel.feature.zonecontent.ZoneContentModule): com.welrerel.feature.zonecontent.ZoneContentComponent = com.welrerel.feature.zonecontent.ZoneContentComponentImpl(this, module)
    override fun zoneContentTabComponent(module: ZoneContentTabModule): ZoneContentTabComponent = com.welrerel.feature.zonecontenttab.ZoneContentTabComponentImpl(this, module)
    override fun zonePollComponent(module: ZonePollModule): ZonePollComponent = com.welrerel.feature.zonepoll.ZonePollComponentImpl(this, module)
    override fun presenterHolder(module: com.welrerel.feature.zonepolltab.PollModule): PresenterHolder = com.welrerel.feature.zonepolltab.PresenterHolderImpl(this, module)
    override fun zoneQuestionComponent(module: ZoneQuestionModule): ZoneQuestionComponent = com.welrerel.feature.zonequestion.ZoneQuestionComponentImpl(this, module)
    override fun zoneQuestionTabComponent(module: QuestionTabFactory): ZoneQuestionTabComponent = com.welrerel.feature.zonequestiontab.ZoneQuestionTabComponentImpl(this, module)
    override fun zoneTabContentComponent(module: ZoneTabContentComponentModule): ZoneTabContentComponent = com.welrerel.feature.zonetabcontent.ZoneTabContentComponentImpl(this, module)
    override fun zoneTabVideoView(module: ZoneTabVideoModule): ZoneTabVideoView = com.welrerel.feature.zonetabvideo.ZoneTabVideoViewImpl(this, module)
    override fun zoneVideoComponent(module: ZoneVideoModule): ZoneVideoComponent = com.welrerel.feature.zonevideo.ZoneVideoComponentImpl(this, module)
    override fun zoneVideoTabComponent(module: ZoneVideoTabModule): ZoneVideoTabComponent = com.welrerel.feature.zonevideotab.ZoneVideoTabComponentImpl(this, module)
    /**
     * A different implementation class from videoDetailRelatedView for the same module type.
     */
    override fun plus(module: VideoDetailRelatedModule): VideoDetailRelatedComponent = com.welrerel.feature.videodetailrelated.VideoDetailRelatedComponentImpl(this, module)
    /**
     * Like the other one-line forwards below, it calls the builder above and so returns a new
     * child graph on each call.
     */
    override fun plus(module: PublisherOptionModule): PublisherOptionDialogComponent = publisherOptionDialogComponent(module)
    override fun add(module: UserPollModule): UserPollComponent = userPollComponent(module)
    override fun plus(module: UserZoneModule): UserZoneComponent = userZoneComponent(module)
    override fun plus(module: CategoryModule): CategoryComponent = categoryComponent(module)
    override fun plus(module: ChannelTabContentModule): ChannelTabContentComponent = channelTabContentComponent(module)
    override fun plus(module: AdvancedSettingModule): AdvancedSettingComponent = advancedSettingComponent(module)
    override fun plus(module: QuestionPageModule): QuestionPageComponent = questionPageComponent(module)
    /**
     * Builds RelatedQuestionComponentImpl, where relatedQuestionHost builds
     * RelatedQuestionHostImpl for the same module type.
     */
    override fun buildRelatedQuestionHost(module: RelatedQuestionFactory): RelatedQuestionComponent = com.welrerel.feature.questionpage.related.RelatedQuestionComponentImpl(this, module)
    /**
     * Returns the host component built by commentDialogHostComponent, typed as
     * CommentDialogComponent.
     */
    override fun plus(module: DialogModule): CommentDialogComponent = commentDialogHostComponent(module)
    override fun plus(module: CommentDialogModule): CommentDialogComponent = commentDialogComponent(module)
    /**
     * Builds TrendingComponentImpl, where trendingHost builds TrendingHostImpl.
     */
    override fun add(module: TrendingModule): TrendingComponent = com.welrerel.feature.trending.TrendingComponentImpl(this, module)
    /**
     * The same implementation class as zoneTabVideoView, typed as ZoneTabVideoComponent, but a
     * separate instance on each call.
     */
    override fun plus(module: ZoneTabVideoModule): ZoneTabVideoComponent = com.welrerel.feature.zonetabvideo.ZoneTabVideoViewImpl(this, module)
    override fun plus(module: com.welrerel.feature.zonepolltab.PollModule): PresenterHolder = presenterHolder(module)
    override fun plus(module: ShareDialogModule): ShareDialogComponent = shareDialogComponent(module)
    /**
     * Builds EventPresenterImpl like eventPresenter, typed as EventComponent.
     */
    override fun plus(module: EventFactory): EventComponent = com.welrerel.feature.event.EventPresenterImpl(this, module)
    override fun plus(module: SpotlightPopupFactory): SpotlightPopupHost = spotlightPopupHost(module)
    /**
     * Builds QuestionComponentImpl, where questionView builds QuestionViewImpl.
     */
    override fun plus(module: QuestionModule): QuestionComponent = com.welrerel.feature.question.QuestionComponentImpl(this, module)
    override fun plus(module: SearchModule): SearchComponent = searchComponent(module)
    override fun plus(module: NotificationCenterModule): NotificationCenterComponent = notificationCenterComponent(module)
    override fun plus(module: NotificationCenterItemMenuDialogModule): NotificationCenterItemMenuDialogComponent = notificationCenterItemMenuDialogComponent(module)
    override fun plus(module: ZonePollModule): ZonePollComponent = zonePollComponent(module)
    override fun plus(module: ImageModule): ImageComponent = imageComponent(module)
    /**
     * The imported followpublisher module; the onboarding one has its own plus overload below.
     */
    override fun plus(module: FollowPublisherModule): FollowPublisherComponent = followPublisherComponent(module)
    override fun plus(module: ThemePickerModule): ThemePickerComponent = themePickerComponent(module)
    override fun plus(module: PollOptionModule): PollOptionComponent = pollOptionComponent(module)
    override fun plus(module: ContentPageModule): ContentPageComponent = contentPageComponent(module)
    override fun userAnswerModule(module: UserAnswerModule): UserAnswerComponent = userAnswerComponent(module)
    override fun plus(module: RecommendContentTabModule): RecommendContentTabComponent = recommendContentTabComponent(module)
    override fun createLoginPresenterProvider(module: LoginDialogProvider): LoginDialogComponent = loginPresenterProvider(module)
    override fun plus(module: ReportAdsPresenterFactory): ReportAdsDialogPresenterProvider = reportAdsDialogPresenterProvider(module)
    override fun createComponent(module: VideoFullModule): VideoFullComponent = videoFullComponent(module)
    override fun plus(module: WebTabModule): WebTabComponent = webTabComponent(module)
    override fun plus(module: PublisherProfileModule): PublisherProfileComponent = publisherProfileComponent(module)
    /**
     * Builds HomeComponentImpl, where homeDelegate builds HomeDelegateImpl for the same module
     * type.
     */
    override fun plus(module: HomePresenterFactory): HomeComponent = com.welrerel.feature.home.HomeComponentImpl(this, module)
    override fun plus(module: NotificationSettingModule): NotificationSettingComponent = notificationSettingComponent(module)
    override fun plus(module: CommentOptionDialogModule): CommentOptionDialogComponent = commentOptionDialogComponent(module)
    /**
     * Builds FeedbackDialogContainerImpl like feedbackDialogContainer, typed as
     * FeedbackDialogComponent.
     */
    override fun plus(module: FeedbackPresenterProvider): FeedbackDialogComponent = com.welrerel.feature.feedbackdialog.FeedbackDialogContainerImpl(this, module)
    override fun plus(module: ZoneVideoModule): ZoneVideoComponent = zoneVideoComponent(module)
    override fun plus(module: MainModule): MainComponent = mainComponent(module)
    /**
     * The zonecontent module type resolves to that package's builder, not to the offline one.
     */
    override fun plus(module: com.welrerel.feature.zonecontent.ZoneContentModule): com.welrerel.feature.zonecontent.ZoneContentComponent = zoneContentComponent(module)
    /**
     * Builds UserCommentComponentImpl, where commentComponent builds CommentComponentImpl for the
     * same module type.
     */
    override fun plus(module: UserCommentModule): UserCommentComponent = com.welrerel.feature.usercomment.UserCommentComponentImpl(this, module)
    override fun plus(module: SuggestFollowPublisherModule): SuggestFollowPublisherComponent = suggestFollowPublisherComponent(module)
    override fun plus(module: QuestionTabFactory): ZoneQuestionTabComponent = zoneQuestionTabComponent(module)
    override fun plus(module: ReportDialogModule): ReportDialogComponent = reportDialogComponent(module)
    override fun newUserContentOptionDialogModuleComponent(module: UserContentOptionDialogModule): UserContentOptionDialogComponent = userContentOptionComponentProvider(module)
    /**
     * Builds FollowPublisherHostImpl like followPublisherHost, typed as the onboarding
     * FollowPublisherComponent.
     */
    override fun plus(module: com.welrerel.feature.onboarding.followpublisher.FollowPublisherModule): com.welrerel.feature.onboarding.followpublisher.FollowPublisherComponent = com.welrerel.feature.onboarding.followpublisher.FollowPublisherHostImpl(this, module)
    /**
     * Builds OnBoardingListenerImpl like onBoardingListener, typed as OnBoardingComponent.
     */
    override fun plus(module: OnBoardingModule): OnBoardingComponent = com.welrerel.feature.onboarding.onboarding.OnBoardingListenerImpl(this, module)
    /**
     * Builds BookmarkZoneComponentImpl, where bookmarkZoneListView builds
     * BookmarkZoneListViewImpl.
     */
    override fun plus(module: BookmarkZoneModule): BookmarkZoneComponent = com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneComponentImpl(this, module)
    override fun add(module: ItemListBuilder): AnswerPageComponent = answerPageComponent(module)
    override fun plus(module: AnswerDialogModule): AnswerDialogComponent = answerDialogComponent(module)
    /**
     * Builds BookmarkViewImpl like bookmarkView, typed as UserBookmarkComponent.
     */
    override fun plus(module: BookmarkModule): UserBookmarkComponent = com.welrerel.feature.userbookmark.BookmarkViewImpl(this, module)
    override fun plus(module: PersonalOptionModule): PersonalOptionDialogComponent = componentProvider(module)
    /**
     * Builds UserHistoryComponentImpl, where userHistoryView builds UserHistoryViewImpl.
     */
    override fun plus(module: HistoryModule): UserHistoryComponent = com.welrerel.feature.userhistory.UserHistoryComponentImpl(this, module)
    /**
     * The same implementation class as answerPresenterHolder, typed as AnswerComponent.
     */
    override fun plus(module: AnswerComponentFactory): AnswerComponent = com.welrerel.feature.answer.AnswerPresenterHolderImpl(this, module)
    /**
     * The offline AddZoneModule, forwarded to addZoneComponent.
     */
    override fun add(module: com.welrerel.feature.offline.addzone.AddZoneModule): AddZoneComponent = addZoneComponent(module)
    override fun plus(module: OfflineContentModule): OfflineContentComponent = offlineContentComponent(module)
    override fun plus(module: DownloadDialogModule): DownloadDialogComponent = downloadDialogComponent(module)
    /**
     * ZoneContentModule here is the imported offline type, so this resolves to the offline
     * zoneContentComponent overload.
     */
    override fun plus(module: ZoneContentModule): ZoneContentComponent = zoneContentComponent(module)
    /**
     * Forwards to downloadComponent under the name module.
     */
    override fun module(module: OfflineDownloadModule): DownloadComponent = downloadComponent(module)
    override fun plus(module: RegionModule): RegionComponent = regionComponent(module)
    override fun plus(module: ActivityModule): ReplyCommentActivityComponent = replyCommentActivityComponent(module)
    /**
     * Builds ReplyCommentComponent2Impl, where replyCommentFragmentComponent builds
     * ReplyCommentFragmentComponentImpl for the same module type.
     */
    override fun plusReplyCommentFragment(module: FragmentModule): ReplyCommentComponent2 = com.welrerel.feature.replycomment.ReplyCommentComponent2Impl(this, module)
    override fun plus(module: TopicCommentModule): TopicCommentComponent = topicCommentComponent(module)
    /**
     * The imported blockzone AddZoneModule; builds AddZoneComponentImpl from that package.
     */
    override fun plus(module: AddZoneModule): com.welrerel.feature.blockzone.addzone.AddZoneComponent = com.welrerel.feature.blockzone.addzone.AddZoneComponentImpl(this, module)
    /**
     * The same class as commentFragmentComponent, typed as CommentComponent2.
     */
    override fun plus(module: CommentFragmentModule): CommentComponent2 = com.welrerel.feature.comment.CommentFragmentComponentImpl(this, module)
    override fun plus(module: ZoneQuestionModule): ZoneQuestionComponent = zoneQuestionComponent(module)
    /**
     * Fills the adapter's three placeholder drawables from the cached providers, so every adapter
     * injected here shares the same three drawable objects.
     */
    override fun inject(adapter: TabContentAdapter) {
        ChannelContentDrawableInjector.injectPlaceholderImage(adapter, placeholderImageProvider.get())
        ChannelContentDrawableInjector.injectPlaceholderNoImage(adapter, placeholderNoImageProvider.get())
        ChannelContentDrawableInjector.injectPlaceholderVideo(adapter, placeholderVideoProvider.get())
    }
    /**
     * There is no separate user graph: callers get this root itself.
     */
    override fun userComponent(): AppComponent = this
    /**
     * This and the next four members are other names for the one cached ContentService.
     */
    override fun useCases(): ContentService = contentServiceProvider.get()
    override fun hitViewUseCase(): ContentService = contentServiceProvider.get()
    override fun repository(): ContentService = contentServiceProvider.get()
    override val repository: ContentService get() = contentServiceProvider.get()
    override val contentService: ContentService get() = contentServiceProvider.get()
    /**
     * This and the next three members are other names for the one cached SchedulerFactory.
     */
    override fun schedulers(): SchedulerFactory = schedulerFactoryProvider.get()
    override val schedulers: SchedulerFactory get() = schedulerFactoryProvider.get()
    override fun subcribeScheduler(): SchedulerFactory = schedulerFactoryProvider.get()
    override val schedulerFactory: SchedulerFactory get() = schedulerFactoryProvider.get()
    /**
     * The list from activityStackProvider, unrelated to screensInView below.
     */
    override fun activityStack(): List<String> = activityStackProvider.get()
    /** The started (in view) activities, kept by BaoMoiApplication: empty once the app is left, by back or the home key. */
    val screensInView: MutableList<String> = mutableListOf()
    /**
     * Returns screensInView itself, not a copy, so callers see it change as screens start and
     * stop.
     */
    override fun getNotificationFeatures(): List<String> = screensInView
    /**
     * logger() and the eventLogger property both return the one cached EventLogger.
     */
    override fun logger(): EventLogger = eventLoggerProvider.get()
    override val eventLogger: EventLogger get() = eventLoggerProvider.get()
    /**
     * The cached LogRepository.
     */
    override fun logManager(): LogRepository = logRepositoryProvider.get()
    /**
     * Both avatar methods call the unscoped provider, so nothing here caches the drawable between
     * calls.
     */
    override fun defaultAvatar(): Drawable = placeholderAvatarProvider.get()
    override fun avatarPlaceholder(): Drawable = placeholderAvatarProvider.get()
    /**
     * fromCallable defers the read: the time is taken from the one ServerTimeProvider when each
     * subscriber subscribes, not when this Single is made.
     */
    override fun observeCurrentTime(): Single<Long> = Single.fromCallable { serverTimeProviderProvider.get().get() }
}

/**
 * A provider that looks its target up on each get(), so bindings can name each other in any
 * order (and in cycles, as ConfigRepository and UserRepository do) before either is built.
 */
fun <T> of(target: () -> Provider<out T>): Provider<T> = Provider { target().get() }
