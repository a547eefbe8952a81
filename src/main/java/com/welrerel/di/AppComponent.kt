/*
 * Declares the application's root dependency graph as a @Singleton-scoped interface. Its
 * no-argument methods and vals hand out app-wide objects such as the telephony service, loggers,
 * placeholders, the content service and the scheduler factory, many of them under several names.
 * Its one-argument methods each take a feature's module instance and return that feature's child
 * graph, or another type built from that module. Overloads are told apart only by the module's
 * parameter type. Where two packages share a module's simple name, one of them is written fully
 * qualified, and where one module yields two return types, the methods carry different names.
 */
package com.welrerel.di

import android.graphics.drawable.Drawable
import android.telephony.TelephonyManager
import com.welrerel.app.scheduling.ContentService
import com.welrerel.device.errors.EventBus
import com.welrerel.data.ContentCache
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.advancedsetting.AdvancedSettingComponent
import com.welrerel.feature.advancedsetting.AdvancedSettingModule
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
import com.welrerel.feature.category.CategoryComponent
import com.welrerel.feature.category.CategoryModule
import com.welrerel.feature.channel.content.TabContentAdapter
import com.welrerel.feature.channel.tabcontent.ChannelTabContentComponent
import com.welrerel.feature.channel.tabcontent.ChannelTabContentModule
import com.welrerel.feature.comment.CommentActivityComponent
import com.welrerel.feature.comment.CommentActivityModule
import com.welrerel.feature.comment.CommentFragmentComponent
import com.welrerel.feature.comment.CommentFragmentModule
import com.welrerel.feature.commentdialog.CommentDialogComponent
import com.welrerel.feature.commentdialog.CommentDialogHostComponent
import com.welrerel.feature.commentdialog.DialogModule
import com.welrerel.feature.commentdialog.CommentDialogModule
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogComponent
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogModule
import com.welrerel.feature.content.ContentFactory
import com.welrerel.feature.content.ContentFragmentBinder
import com.welrerel.feature.contentpage.ContentPageComponent
import com.welrerel.feature.contentpage.ContentPageModule
import com.welrerel.feature.event.EventFactory
import com.welrerel.feature.event.EventPresenter
import com.welrerel.feature.feedbackdialog.FeedbackDialogContainer
import com.welrerel.feature.feedbackdialog.FeedbackPresenterProvider
import com.welrerel.feature.followpublisher.FollowPublisherComponent
import com.welrerel.feature.followpublisher.FollowPublisherModule
import com.welrerel.feature.home.HomeDelegate
import com.welrerel.feature.home.HomePresenterFactory
import com.welrerel.feature.image.ImageComponent
import com.welrerel.feature.image.ImageModule
import com.welrerel.feature.logindialog.LoginDialogProvider
import com.welrerel.feature.logindialog.LoginDialogComponent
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
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneListView
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneModule
import com.welrerel.feature.onboarding.followpublisher.FollowPublisherHost
import com.welrerel.feature.onboarding.introduce.IntroduceComponent
import com.welrerel.feature.onboarding.introduce.IntroduceModule
import com.welrerel.feature.onboarding.onboarding.OnBoardingListener
import com.welrerel.feature.onboarding.onboarding.OnBoardingModule
import com.welrerel.feature.injection.PersonalComponent
import com.welrerel.feature.injection.PersonalDialogModule
import com.welrerel.feature.bookmark.PersonalOptionDialogComponent
import com.welrerel.feature.bookmark.PersonalOptionModule
import com.welrerel.feature.poll.PollActivityView
import com.welrerel.feature.poll.PollModule
import com.welrerel.feature.injection2.PollOptionComponent
import com.welrerel.feature.injection2.PollOptionModule
import com.welrerel.feature.publisher.PublisherModule
import com.welrerel.feature.publisher.PublisherComponent
import com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogComponent
import com.welrerel.feature.publisheroptiondialog.PublisherOptionModule
import com.welrerel.feature.publisherprofile.PublisherProfileComponent
import com.welrerel.feature.publisherprofile.PublisherProfileModule
import com.welrerel.feature.question.QuestionModule
import com.welrerel.feature.question.QuestionView
import com.welrerel.feature.questionpage.QuestionPageComponent
import com.welrerel.feature.questionpage.QuestionPageModule
import com.welrerel.feature.questionpage.related.RelatedQuestionFactory
import com.welrerel.feature.questionpage.related.RelatedQuestionHost
import com.welrerel.feature.recommendcontenttab.RecommendContentTabComponent
import com.welrerel.feature.recommendcontenttab.RecommendContentTabModule
import com.welrerel.feature.region.RegionComponent
import com.welrerel.feature.region.RegionModule
import com.welrerel.feature.replycomment.ActivityModule
import com.welrerel.feature.replycomment.FragmentModule
import com.welrerel.feature.replycomment.ReplyCommentActivityComponent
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
import com.welrerel.feature.trending.TrendingHost
import com.welrerel.feature.trending.TrendingModule
import com.welrerel.feature.useranswer.UserAnswerComponent
import com.welrerel.feature.useranswer.UserAnswerModule
import com.welrerel.feature.userbookmark.BookmarkModule
import com.welrerel.feature.userbookmark.BookmarkView
import com.welrerel.feature.usercomment.CommentComponent
import com.welrerel.feature.usercomment.UserCommentModule
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogComponent
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogModule
import com.welrerel.feature.userhistory.HistoryModule
import com.welrerel.feature.userhistory.UserHistoryView
import com.welrerel.feature.userpoll.UserPollComponent
import com.welrerel.feature.userpoll.UserPollModule
import com.welrerel.feature.userzone.UserZoneComponent
import com.welrerel.feature.userzone.UserZoneModule
import com.welrerel.feature.videocontent.VideoContentModule
import com.welrerel.feature.videocontent.VideoContentView
import com.welrerel.feature.videodetail.VideoDetailComponent
import com.welrerel.feature.videodetail.VideoDetailModule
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
import com.welrerel.feature.zonetabvideo.ZoneTabVideoModule
import com.welrerel.feature.zonetabvideo.ZoneTabVideoView
import com.welrerel.feature.zonevideo.ZoneVideoComponent
import com.welrerel.feature.zonevideo.ZoneVideoModule
import com.welrerel.feature.zonevideotab.ZoneVideoTabComponent
import com.welrerel.feature.zonevideotab.ZoneVideoTabModule
import com.welrerel.feature.answer.AnswerComponent
import com.welrerel.feature.comment.CommentComponent2
import com.welrerel.feature.event.EventComponent
import com.welrerel.feature.feedbackdialog.FeedbackDialogComponent
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneComponent
import com.welrerel.feature.question.QuestionComponent
import com.welrerel.feature.questionpage.related.RelatedQuestionComponent
import com.welrerel.feature.replycomment.ReplyCommentComponent2
import com.welrerel.feature.trending.TrendingComponent
import com.welrerel.feature.userbookmark.UserBookmarkComponent
import com.welrerel.feature.usercomment.UserCommentComponent
import com.welrerel.feature.userhistory.UserHistoryComponent
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedComponent
import com.welrerel.feature.zonetabvideo.ZoneTabVideoComponent
import com.welrerel.repository.LogRepository
import io.reactivex.Single
import com.welrerel.feature.home.HomeComponent
import com.welrerel.feature.onboarding.onboarding.OnBoardingComponent
import javax.inject.Singleton

@Singleton
interface AppComponent {
    /**
     * A provision method is resolved by its return type and qualifier, not by its name, which is
     * why one binding can be offered under several names below.
     */
    fun telephonyManager(): TelephonyManager
    fun connectionManager() : ConnectionManager
    /**
     * The same EventLogger type is also returned by logger() and by the eventLogger val near the
     * end of the interface.
     */
    fun eventLogger() : EventLogger
    fun names() : List<String>
    fun placeholderImage() : Drawable
    fun placeholderNoImage() : Drawable
    fun placeholderVideo() : Drawable
    fun serverTimeProvider(): ServerTimeProvider
    fun contentCache() : ContentCache
    /**
     * SchedulerFactory is also returned by schedulers(), subcribeScheduler() and the schedulers
     * and schedulerFactory vals near the end.
     */
    fun schedulerFactory(): SchedulerFactory
    fun eventBus() : EventBus
    /**
     * ContentService is also returned by useCases(), hitViewUseCase(), repository() and the
     * repository and contentService vals near the end.
     */
    fun contentService(): ContentService
    /**
     * From here on, each method takes one module instance and returns a type built from it. As a
     * child-graph factory, each call builds a new graph, so objects scoped inside it are shared
     * only through that one returned object.
     */
    fun personalComponent(module: PersonalDialogModule): PersonalComponent
    fun advancedSettingComponent(module: AdvancedSettingModule): AdvancedSettingComponent
    /**
     * AnswerComponentFactory is passed as the module; plus(AnswerComponentFactory) further down
     * returns AnswerComponent for this same module type instead of AnswerPresenterHolder.
     */
    fun answerPresenterHolder(module: AnswerComponentFactory): AnswerPresenterHolder
    fun answerDialogComponent(module: AnswerDialogModule): AnswerDialogComponent
    /**
     * ItemListBuilder is the module type here; add(ItemListBuilder) further down returns the same
     * AnswerPageComponent type.
     */
    fun answerPageComponent(module: ItemListBuilder): AnswerPageComponent
    /**
     * plus(PersonalOptionModule) further down returns the same PersonalOptionDialogComponent type.
     */
    fun componentProvider(module: PersonalOptionModule): PersonalOptionDialogComponent
    /**
     * The unqualified AddZoneModule is the blockzone.addzone one from the imports. It yields
     * AddZoneView here, while plus(AddZoneModule) yields blockzone's AddZoneComponent, which is
     * written fully qualified because the imported AddZoneComponent belongs to the offline
     * package.
     */
    fun addZoneView(module: AddZoneModule): AddZoneView
    fun blockZoneComponent(module: BlockZoneModule): BlockZoneComponent
    fun pollOptionComponent(module: PollOptionModule): PollOptionComponent
    /**
     * categoryComponent and plus(CategoryModule) return the same type; so do the channel tab
     * content, advanced setting and question page pairs.
     */
    fun categoryComponent(module: CategoryModule): CategoryComponent
    fun channelTabContentComponent(module: ChannelTabContentModule): ChannelTabContentComponent
    /**
     * No other method takes CommentActivityModule, so this is the only way to build that graph.
     */
    fun commentActivityComponent(module: CommentActivityModule): CommentActivityComponent
    /**
     * plus(CommentFragmentModule) further down returns CommentComponent2 rather than
     * CommentFragmentComponent for this same module.
     */
    fun commentFragmentComponent(module: CommentFragmentModule): CommentFragmentComponent
    /**
     * For the same DialogModule, plus(DialogModule) returns CommentDialogComponent rather than
     * this host type, so CommentDialogComponent can be reached from either DialogModule or
     * CommentDialogModule.
     */
    fun commentDialogHostComponent(module: DialogModule): CommentDialogHostComponent
    fun commentDialogComponent(module: CommentDialogModule): CommentDialogComponent
    fun commentOptionDialogComponent(module: CommentOptionDialogModule): CommentOptionDialogComponent
    /**
     * ContentFactory is the module type, and no other method takes it.
     */
    fun contentFragmentBinder(module: ContentFactory): ContentFragmentBinder
    fun contentPageComponent(module: ContentPageModule) : ContentPageComponent
    /**
     * plus(EventFactory) further down returns EventComponent for this same EventFactory.
     */
    fun eventPresenter(module: EventFactory): EventPresenter
    /**
     * plus(FeedbackPresenterProvider) further down returns FeedbackDialogComponent for this same
     * module type.
     */
    fun feedbackDialogContainer(module: FeedbackPresenterProvider) : FeedbackDialogContainer
    fun followPublisherComponent(module: FollowPublisherModule): FollowPublisherComponent
    /**
     * plus(HomePresenterFactory) further down returns HomeComponent for this same module type.
     */
    fun homeDelegate(module: HomePresenterFactory): HomeDelegate
    /**
     * Takes the imported com.welrerel.feature.image module. The offline overload takes a module with
     * the same simple name.
     */
    fun imageComponent(module: ImageModule) : ImageComponent
    /**
     * createLoginPresenterProvider takes the same LoginDialogProvider and returns the same
     * LoginDialogComponent type under another name.
     */
    fun loginPresenterProvider(module: LoginDialogProvider) : LoginDialogComponent
    fun mainComponent(module: MainModule) : MainComponent
    /**
     * No other method returns NewsComponent.
     */
    fun newsComponent(module: NewsPresenterFactory) : NewsComponent
    fun notificationCenterComponent(module: NotificationCenterModule): NotificationCenterComponent
    fun notificationCenterItemMenuDialogComponent(module: NotificationCenterItemMenuDialogModule): NotificationCenterItemMenuDialogComponent
    fun notificationSettingComponent(module: NotificationSettingModule): NotificationSettingComponent
    /**
     * Written fully qualified because the unqualified AddZoneModule is imported from
     * blockzone.addzone, which addZoneView takes. add() further down takes this offline module and
     * returns the same AddZoneComponent type.
     */
    fun addZoneComponent(module: com.welrerel.feature.offline.addzone.AddZoneModule): AddZoneComponent
    fun offlineContentComponent(module: OfflineContentModule): OfflineContentComponent
    /**
     * module(OfflineDownloadModule) further down returns the same DownloadComponent type.
     */
    fun downloadComponent(module: OfflineDownloadModule): DownloadComponent
    fun downloadDialogComponent(module: DownloadDialogModule): DownloadDialogComponent
    /**
     * Only this method builds the offline image graph; plus(ImageModule) further down resolves to
     * the imported feature.image types.
     */
    fun imageComponent(module: com.welrerel.feature.offline.image.ImageModule): com.welrerel.feature.offline.image.ImageComponent
    /**
     * The unqualified ZoneContentModule here is the offline.zonecontent import. The overload
     * taking com.welrerel.feature.zonecontent.ZoneContentModule shares this name, and the compiler
     * chooses between them by the argument's type, as it does for the two matching plus overloads.
     */
    fun zoneContentComponent(module: ZoneContentModule): ZoneContentComponent
    fun bookmarkZoneListView(module: BookmarkZoneModule): BookmarkZoneListView
    /**
     * Takes the onboarding package's FollowPublisherModule, qualified because the unqualified name
     * belongs to feature.followpublisher, whose module followPublisherComponent takes.
     */
    fun followPublisherHost(module: com.welrerel.feature.onboarding.followpublisher.FollowPublisherModule): FollowPublisherHost
    fun introduceComponent(module: IntroduceModule): IntroduceComponent
    /**
     * plus(OnBoardingModule) further down returns OnBoardingComponent for this same module type.
     */
    fun onBoardingListener(module: OnBoardingModule): OnBoardingListener
    fun inject(adapter: TabContentAdapter)
    /**
     * The unqualified PollModule is feature.poll's; the zonepolltab PollModule is written out in
     * full in presenterHolder and in its plus overload.
     */
    fun pollActivityView(module: PollModule): PollActivityView
    /**
     * The only method taking PublisherModule; it returns PublisherComponent.
     */
    fun publisherView(module: PublisherModule): PublisherComponent
    fun publisherOptionDialogComponent(module: PublisherOptionModule) : PublisherOptionDialogComponent
    fun publisherProfileComponent(module: PublisherProfileModule) : PublisherProfileComponent
    /**
     * plus(QuestionModule) further down returns QuestionComponent for this same module type.
     */
    fun questionView(module: QuestionModule): QuestionView
    fun questionPageComponent(module: QuestionPageModule): QuestionPageComponent
    /**
     * buildRelatedQuestionHost further down takes the same RelatedQuestionFactory and returns
     * RelatedQuestionComponent instead.
     */
    fun relatedQuestionHost(module: RelatedQuestionFactory): RelatedQuestionHost
    fun recommendContentTabComponent(module: RecommendContentTabModule): RecommendContentTabComponent
    fun regionComponent(module: RegionModule): RegionComponent
    /**
     * ActivityModule and FragmentModule are replycomment's. plus(ActivityModule) returns this same
     * type, while plusReplyCommentFragment(FragmentModule) returns ReplyCommentComponent2.
     */
    fun replyCommentActivityComponent(module: ActivityModule): ReplyCommentActivityComponent
    fun replyCommentFragmentComponent(module: FragmentModule): ReplyCommentFragmentComponent
    /**
     * plus(ReportAdsPresenterFactory) returns the same ReportAdsDialogPresenterProvider type.
     */
    fun reportAdsDialogPresenterProvider(module: ReportAdsPresenterFactory): ReportAdsDialogPresenterProvider
    fun reportDialogComponent(module: ReportDialogModule): ReportDialogComponent
    fun searchComponent(module: SearchModule): SearchComponent
    fun settingComponent(module: SettingModule): SettingComponent
    fun settingDialogComponent(module: SettingDialogModule): SettingDialogComponent
    fun shareDialogComponent(module: ShareDialogModule): ShareDialogComponent
    fun spotlightComponent(module: SpotlightModule): SpotlightComponent
    fun spotlightPopupHost(module: SpotlightPopupFactory): SpotlightPopupHost
    fun suggestFollowPublisherComponent(module: SuggestFollowPublisherModule): SuggestFollowPublisherComponent
    fun themePickerComponent(module: ThemePickerModule): ThemePickerComponent
    fun topicCommentComponent(module: TopicCommentModule): TopicCommentComponent
    /**
     * add(TrendingModule) further down returns TrendingComponent for this same module type.
     */
    fun trendingHost(module: TrendingModule): TrendingHost
    fun userAnswerComponent(module: UserAnswerModule): UserAnswerComponent
    /**
     * plus(BookmarkModule) returns UserBookmarkComponent for this module, just as
     * plus(HistoryModule) returns UserHistoryComponent for the module userHistoryView takes.
     */
    fun bookmarkView(module: BookmarkModule): BookmarkView
    /**
     * The CommentComponent imported here is usercomment's; plus(UserCommentModule) returns
     * UserCommentComponent for the same module.
     */
    fun commentComponent(module: UserCommentModule): CommentComponent
    /**
     * newUserContentOptionDialogModuleComponent takes the same module and returns the same type.
     */
    fun userContentOptionComponentProvider(module: UserContentOptionDialogModule): UserContentOptionDialogComponent
    fun userHistoryView(module: HistoryModule): UserHistoryView
    fun userPollComponent(module: UserPollModule): UserPollComponent
    fun userZoneComponent(module: UserZoneModule): UserZoneComponent
    /**
     * The only method taking VideoContentModule.
     */
    fun videoContentView(module: VideoContentModule): VideoContentView
    fun videoDetailComponent(module: VideoDetailModule): VideoDetailComponent
    /**
     * plus(VideoDetailRelatedModule), just after this run of methods, returns
     * VideoDetailRelatedComponent for this same module.
     */
    fun videoDetailRelatedView(module: VideoDetailRelatedModule): VideoDetailRelatedView
    fun videoFullComponent(module: VideoFullModule): VideoFullComponent
    fun webComponent(module: WebModule): WebComponent
    fun webTabComponent(module: WebTabModule): WebTabComponent
    fun widgetConfigComponent(module: WidgetConfigModule): WidgetConfigComponent
    /**
     * Takes feature.zonecontent's module, qualified because the unqualified name is the offline
     * one. It shares its method name with the earlier overload, so the compiler picks between them
     * by argument type.
     */
    fun zoneContentComponent(module: com.welrerel.feature.zonecontent.ZoneContentModule): com.welrerel.feature.zonecontent.ZoneContentComponent
    fun zoneContentTabComponent(module: ZoneContentTabModule) : ZoneContentTabComponent
    fun zonePollComponent(module: ZonePollModule) : ZonePollComponent
    /**
     * Takes zonepolltab's PollModule, qualified because feature.poll's PollModule holds the
     * unqualified name; plus with this module returns the same PresenterHolder type.
     */
    fun presenterHolder(module: com.welrerel.feature.zonepolltab.PollModule): PresenterHolder
    fun zoneQuestionComponent(module: ZoneQuestionModule): ZoneQuestionComponent
    /**
     * plus(QuestionTabFactory) returns the same ZoneQuestionTabComponent type.
     */
    fun zoneQuestionTabComponent(module: QuestionTabFactory): ZoneQuestionTabComponent
    fun zoneTabContentComponent(module: ZoneTabContentComponentModule) : ZoneTabContentComponent
    /**
     * plus(ZoneTabVideoModule) returns ZoneTabVideoComponent for this same module.
     */
    fun zoneTabVideoView(module: ZoneTabVideoModule): ZoneTabVideoView
    fun zoneVideoComponent(module: ZoneVideoModule) : ZoneVideoComponent
    /**
     * No other method takes ZoneVideoTabModule.
     */
    fun zoneVideoTabComponent(module: ZoneVideoTabModule) : ZoneVideoTabComponent

    /**
     * The same child graphs under the names the screens call them by (plus, add, module,
     * createComponent, ...), each typed as the screen that calls it holds it.
     */
    fun plus(module: VideoDetailRelatedModule): VideoDetailRelatedComponent
    /**
     * plus can be overloaded freely across module types, but Kotlin rejects two members whose name
     * and parameter types match and whose return types alone differ. A module that yields two
     * types is therefore reached through two differently named methods.
     */
    fun plus(module: PublisherOptionModule): PublisherOptionDialogComponent
    /**
     * add rather than plus; it returns the type userPollComponent returns.
     */
    fun add(module: UserPollModule): UserPollComponent
    fun plus(module: UserZoneModule): UserZoneComponent
    fun plus(module: CategoryModule): CategoryComponent
    fun plus(module: ChannelTabContentModule): ChannelTabContentComponent
    fun plus(module: AdvancedSettingModule): AdvancedSettingComponent
    fun plus(module: QuestionPageModule): QuestionPageComponent
    /**
     * Returns RelatedQuestionComponent; relatedQuestionHost is the method that returns
     * RelatedQuestionHost.
     */
    fun buildRelatedQuestionHost(module: RelatedQuestionFactory): RelatedQuestionComponent
    /**
     * DialogModule and CommentDialogModule are different parameter types, so these two plus
     * overloads coexist while returning the same CommentDialogComponent.
     */
    fun plus(module: DialogModule): CommentDialogComponent
    fun plus(module: CommentDialogModule): CommentDialogComponent
    fun add(module: TrendingModule): TrendingComponent
    fun plus(module: ZoneTabVideoModule): ZoneTabVideoComponent
    /**
     * Takes zonepolltab's PollModule. No plus overload is declared for feature.poll's module,
     * whose only entry is pollActivityView.
     */
    fun plus(module: com.welrerel.feature.zonepolltab.PollModule): PresenterHolder
    fun plus(module: ShareDialogModule): ShareDialogComponent
    fun plus(module: EventFactory): EventComponent
    fun plus(module: SpotlightPopupFactory): SpotlightPopupHost
    fun plus(module: QuestionModule): QuestionComponent
    fun plus(module: SearchModule): SearchComponent
    fun plus(module: NotificationCenterModule): NotificationCenterComponent
    fun plus(module: NotificationCenterItemMenuDialogModule): NotificationCenterItemMenuDialogComponent
    fun plus(module: ZonePollModule): ZonePollComponent
    /**
     * Resolves to feature.image's ImageModule and ImageComponent from the imports.
     */
    fun plus(module: ImageModule): ImageComponent
    fun plus(module: FollowPublisherModule): FollowPublisherComponent
    fun plus(module: ThemePickerModule): ThemePickerComponent
    fun plus(module: PollOptionModule): PollOptionComponent
    fun plus(module: ContentPageModule): ContentPageComponent
    /**
     * Builds a UserAnswerComponent from the module, as userAnswerComponent does.
     */
    fun userAnswerModule(module: UserAnswerModule): UserAnswerComponent
    fun plus(module: RecommendContentTabModule): RecommendContentTabComponent
    fun createLoginPresenterProvider(module: LoginDialogProvider): LoginDialogComponent
    fun plus(module: ReportAdsPresenterFactory): ReportAdsDialogPresenterProvider
    /**
     * The only method named createComponent; it returns the type videoFullComponent returns.
     */
    fun createComponent(module: VideoFullModule): VideoFullComponent
    fun plus(module: WebTabModule): WebTabComponent
    fun plus(module: PublisherProfileModule): PublisherProfileComponent
    /**
     * Returns HomeComponent here, whereas homeDelegate returns HomeDelegate for the same
     * HomePresenterFactory.
     */
    fun plus(module: HomePresenterFactory): HomeComponent
    fun plus(module: NotificationSettingModule): NotificationSettingComponent
    fun plus(module: CommentOptionDialogModule): CommentOptionDialogComponent
    fun plus(module: FeedbackPresenterProvider): FeedbackDialogComponent
    fun plus(module: ZoneVideoModule): ZoneVideoComponent
    fun plus(module: MainModule): MainComponent
    /**
     * Overload for feature.zonecontent's module; plus with the unqualified, offline
     * ZoneContentModule is declared further down.
     */
    fun plus(module: com.welrerel.feature.zonecontent.ZoneContentModule): com.welrerel.feature.zonecontent.ZoneContentComponent
    fun plus(module: UserCommentModule): UserCommentComponent
    fun plus(module: SuggestFollowPublisherModule): SuggestFollowPublisherComponent
    fun plus(module: QuestionTabFactory): ZoneQuestionTabComponent
    fun plus(module: ReportDialogModule): ReportDialogComponent
    fun newUserContentOptionDialogModuleComponent(module: UserContentOptionDialogModule): UserContentOptionDialogComponent
    /**
     * Onboarding's FollowPublisherModule and FollowPublisherComponent, both qualified because the
     * feature.followpublisher types hold the simple names.
     */
    fun plus(module: com.welrerel.feature.onboarding.followpublisher.FollowPublisherModule): com.welrerel.feature.onboarding.followpublisher.FollowPublisherComponent
    fun plus(module: OnBoardingModule): OnBoardingComponent
    fun plus(module: BookmarkZoneModule): BookmarkZoneComponent
    /**
     * add for ItemListBuilder, returning the type answerPageComponent returns.
     */
    fun add(module: ItemListBuilder): AnswerPageComponent
    fun plus(module: AnswerDialogModule): AnswerDialogComponent
    fun plus(module: BookmarkModule): UserBookmarkComponent
    fun plus(module: PersonalOptionModule): PersonalOptionDialogComponent
    fun plus(module: HistoryModule): UserHistoryComponent
    fun plus(module: AnswerComponentFactory): AnswerComponent
    /**
     * add for the offline AddZoneModule; plus(AddZoneModule) below takes blockzone's.
     */
    fun add(module: com.welrerel.feature.offline.addzone.AddZoneModule): AddZoneComponent
    fun plus(module: OfflineContentModule): OfflineContentComponent
    fun plus(module: DownloadDialogModule): DownloadDialogComponent
    fun plus(module: ZoneContentModule): ZoneContentComponent
    /**
     * Takes OfflineDownloadModule and returns the type downloadComponent returns.
     */
    fun module(module: OfflineDownloadModule): DownloadComponent
    fun plus(module: RegionModule): RegionComponent
    fun plus(module: ActivityModule): ReplyCommentActivityComponent
    /**
     * Returns ReplyCommentComponent2 for replycomment's FragmentModule, whereas
     * replyCommentFragmentComponent returns ReplyCommentFragmentComponent.
     */
    fun plusReplyCommentFragment(module: FragmentModule): ReplyCommentComponent2
    fun plus(module: TopicCommentModule): TopicCommentComponent
    /**
     * Blockzone's AddZoneComponent, written fully qualified because the imported AddZoneComponent
     * is the offline one.
     */
    fun plus(module: AddZoneModule): com.welrerel.feature.blockzone.addzone.AddZoneComponent
    fun plus(module: CommentFragmentModule): CommentComponent2
    /**
     * zoneQuestionComponent returns the same type for this module.
     */
    fun plus(module: ZoneQuestionModule): ZoneQuestionComponent

    /**
     * The root graph as MainActivity reaches it: BaoMoiApplication.component(context).userComponent().
     */
    fun userComponent(): AppComponent

    // Root bindings under the names their callers use.
    fun useCases(): ContentService
    /**
     * Returns ContentService, like contentService() and useCases().
     */
    fun hitViewUseCase(): ContentService
    fun repository(): ContentService
    /**
     * A Kotlin interface val compiles to a getter, getRepository(), so it sits beside fun
     * repository() without a clash; the graph treats that getter as one more provision method for
     * ContentService.
     */
    val repository: ContentService
    /**
     * Compiles to getContentService(), distinct from contentService() above.
     */
    val contentService: ContentService
    fun schedulers(): SchedulerFactory
    /**
     * Compiles to getSchedulers(), for callers using property syntax, beside schedulers().
     */
    val schedulers: SchedulerFactory
    /**
     * Returns SchedulerFactory, as schedulerFactory() and schedulers() do.
     */
    fun subcribeScheduler(): SchedulerFactory
    /**
     * Compiles to getSchedulerFactory(), distinct from schedulerFactory() above.
     */
    val schedulerFactory: SchedulerFactory
    /**
     * The activity stack that names() also hands out: activity.toString() of each live activity,
     * the one in front last. BaoMoiApplication keeps it.
     */
    fun activityStack(): List<String>
    /**
     * The screens in view (started activities), as PushNotificationHelper reads it: empty while no screen
     * is in view (the app left by back or the home key), so a push shows as a system notification rather than in-app.
     */
    fun getNotificationFeatures(): List<String>
    /**
     * Returns EventLogger, as eventLogger() does.
     */
    fun logger(): EventLogger
    /**
     * Compiles to getEventLogger(), distinct from eventLogger() above.
     */
    val eventLogger: EventLogger
    /**
     * The only method returning LogRepository.
     */
    fun logManager(): LogRepository
    /**
     * Returns a Drawable, as the three placeholder methods near the top do.
     */
    fun defaultAvatar(): Drawable
    fun avatarPlaceholder(): Drawable
    /**
     * The server-anchored clock's current reading.
     */
    fun observeCurrentTime(): Single<Long>
}
