/*
 * Builds the app-wide Dagger graph: platform services, the JSON and HTTP stack, the repository
 * gateway, media player and ads setup, analytics, device value providers, and the drawables and
 * Glide request options used for image loading. The Application given to the constructor is the
 * root that every Context-taking provider draws from. The init block readies Paper and
 * ContextHolder when the module is created, before any provider runs. Most bindings are
 * @Singleton, so each is built once per component on first request and then shared. Dagger
 * resolves a provider's parameters before calling it, which is how the PlayerConfig registration
 * comes before the video player is built.
 */
package com.welrerel.di

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.support.v4.content.res.ResourcesCompat
import android.telephony.TelephonyManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.drawable.RoundedDrawable
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.util.ContextHolder
import com.welrerel.app.view.IMAAdsLayout
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.InMemoryContentCache
import com.welrerel.data.analytics.Analytics
import com.welrerel.data.analytics.CompositeAnalytics
import com.welrerel.data.analytics.CrashlyticsAnalytics
import com.welrerel.data.analytics.ParseAnalytics
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.data.device.providers.DeviceIdProvider
import com.welrerel.data.device.providers.DeviceTokenProvider
import com.welrerel.data.device.providers.FilesDirProvider
import com.welrerel.data.device.providers.GmailProvider
import com.welrerel.data.device.providers.IntArrayProvider
import com.welrerel.data.device.providers.ScreenSizeProvider
import com.welrerel.data.device.providers.ServerClock
import com.welrerel.data.interceptor.BandwidthInterceptor
import com.welrerel.data.interceptor.ConnectionInterceptor
import com.welrerel.data.interceptor.DeviceParamsInterceptor
import com.welrerel.data.interceptor.SignInterceptor
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.DimensionUtil
import com.welrerel.feature.videocontent.IMARollManager
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.gateway.AppSchedulers
import com.welrerel.gateway.RepositoryGatewayImpl
import com.welrerel.repository.BadgeCountRepository
import com.welrerel.repository.ChannelRepository
import com.welrerel.repository.CommentNotificationRepository
import com.welrerel.repository.CommentRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.ContentRepository
import com.welrerel.repository.LogRepository
import com.welrerel.repository.NotificationConfigRepository
import com.welrerel.repository.PollRepository
import com.welrerel.repository.PublisherRepository
import com.welrerel.repository.QuestionRepository
import com.welrerel.repository.SpotlightRepository
import com.welrerel.repository.StatsRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.WidgetRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quadeno.zalo.zmediaplayer.PreloadState
import com.quadeno.zalo.zmediaplayer.PlayerFactory
import com.quadeno.zalo.zmediaplayer.PreloadManager
import com.quadeno.zalo.zmediaplayer.player.AudioFocusController
import com.quadeno.zalo.zmediaplayer.player.CacheSettings
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig
import dagger.Lazy
import dagger.Module
import dagger.Provides
import io.paperdb.Paper
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {

    /**
     * Runs once when the module is constructed, before Dagger calls any provider here, so Paper
     * and ContextHolder are initialised before any object this module provides is created.
     */
    init {
        Paper.init(application)
        ContextHolder.init(application)
    }

    @Singleton
    @Provides
    fun provideContext(): Application = application


    @Singleton
    @Provides
    fun provideLocalStorage(context: Application): AppDatabaseHelper = AppDatabaseHelper(context)

    @Singleton
    @Provides
    fun provideConnectivityManager(context: Application): ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * This ConnectionManager wraps the system ConnectivityManager, and the same singleton feeds
     * ConnectionInterceptor in the HTTP client below.
     */
    @Singleton
    @Provides
    fun provideConnectionManager(connectivityManager: ConnectivityManager): ConnectionManager = ConnectionManager(connectivityManager)

    @Singleton
    @Provides
    fun provideAudioManager(context: Application): AudioManager {
        return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    @Singleton
    @Provides
    fun provideActivityManager(context: Application): ActivityManager {
        return context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    @Singleton
    @Provides
    fun provideTelephonyManager(context: Application): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    @Singleton
    @Provides
    fun provideGson(): Gson {
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings, and every converter built from this Gson inherits that.
        return GsonBuilder()
                .setLenient()
                .create()
    }

    @Singleton
    @Provides
    fun provideHttpCache(context: Application) = Cache(File(context.cacheDir, "HttpResponseCache"), 10 * 1024 * 1024L)


    @Singleton
    @Provides
    fun provideOkHttpClient(cache: Cache, connectionManager: ConnectionManager): OkHttpClient {
        // ConnectionInterceptor is an application interceptor, so it runs once per call and also
        // sees requests answered from the cache; the three network interceptors run in the order
        // added, and only for requests that reach the network. Connects give up after 10 s and
        // reads after 30 s without data.
        return OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ConnectionInterceptor(connectionManager))
                .addNetworkInterceptor(DeviceParamsInterceptor())
                .addNetworkInterceptor(SignInterceptor())
                .addNetworkInterceptor(BandwidthInterceptor())
                .cache(cache)
                .build()
    }

    @Singleton
    @Provides
    fun provideSchedulerFactory(): SchedulerFactory = AppSchedulers()

    /**
     * Each of the fifteen repositories is wrapped in Lazy, so creating the gateway builds none of
     * them; a repository is constructed on the first get() of its Lazy.
     */
    @Singleton
    @Provides
    fun provideDataRepository(appRepositoryLazy: Lazy<BadgeCountRepository>,
                              userRepositoryLazy: Lazy<UserRepository>,
                              settingRepositoryLazy: Lazy<ConfigRepository>,
                              zoneRepositoryLazy: Lazy<PublisherRepository>,
                              contentRepositoryLazy: Lazy<ContentRepository>,
                              pollRepositoryLazy: Lazy<PollRepository>,
                              qnARepositoryLazy: Lazy<QuestionRepository>,
                              spotlightRepositoryLazy: Lazy<SpotlightRepository>,
                              channelRepositoryLazy: Lazy<ChannelRepository>,
                              commentRepositoryLazy: Lazy<CommentRepository>,
                              logRepositoryLazy: Lazy<LogRepository>,
                              notificationRepositoryLazy: Lazy<NotificationConfigRepository>,
                              widgetRepositoryLazy: Lazy<WidgetRepository>,
                              impressionRepositoryLazy: Lazy<StatsRepository>,
                              longPollingRepository: Lazy<CommentNotificationRepository>
    ): ContentService {
        // Arguments are positional and must stay in this order to match RepositoryGatewayImpl's
        // constructor; the graph sees the gateway only as ContentService.
        return RepositoryGatewayImpl(
                appRepositoryLazy,
                userRepositoryLazy,
                settingRepositoryLazy,
                zoneRepositoryLazy,
                contentRepositoryLazy,
                pollRepositoryLazy,
                qnARepositoryLazy,
                spotlightRepositoryLazy,
                channelRepositoryLazy,
                commentRepositoryLazy,
                logRepositoryLazy,
                notificationRepositoryLazy,
                widgetRepositoryLazy,
                impressionRepositoryLazy,
                longPollingRepository)
    }

    /**
     * ImageUrlBuilder and the ContentTypeResolver below are built from the same ConfigRepository
     * and SchedulerFactory singletons.
     */
    @Singleton
    @Provides
    fun provideSettingManager(settingRepository: ConfigRepository, schedulerFactory: SchedulerFactory): ImageUrlBuilder {
        return ImageUrlBuilder(settingRepository, schedulerFactory)
    }

    @Singleton
    @Provides
    fun provideSettingStore(settingRepository: ConfigRepository, schedulerFactory: SchedulerFactory): ContentTypeResolver {
        return ContentTypeResolver(settingRepository, schedulerFactory)
    }

    @Singleton
    @Provides
    fun provideLocalData(): ContentCache = InMemoryContentCache()


    // --------------- MEDIA ---------------- //


    @Singleton
    @Provides
    fun provideBufferConfig(): AudioFocusController = AudioFocusController(5 * 1024 * 1024, 5000, 50000)

    @Singleton
    @Provides
    fun provideCacheConfig(context: Application): CacheSettings =
           CacheSettings.CacheSettingsBuilder().setCacheDir(context.cacheDir.absolutePath).build()


    @Singleton
    @Provides
    fun provideMediaPlayerConfig(context: Application, bufferConfig: AudioFocusController, cacheConfig: CacheSettings): PlayerConfig {
        // Combines the buffer and cache settings provided above into one PlayerConfig, with ads
        // set to close when clicked.
        val playerConfig = PlayerConfig.PlayerConfigBuilder()
                .setDataSource(bufferConfig)
                .setCacheSettings(cacheConfig)
                .setCloseAdsOnClick(true)
                .build()

        // Registering with PlayerFactory is a side effect, so resolving this binding configures
        // the player library; because the binding is @Singleton, this happens once per component.
        PlayerFactory.setPlayerConfig(playerConfig, context)
        PlayerFactory.setVideoCache(playerConfig.cacheSettings, context)

        return playerConfig
    }

    @Singleton
    @Provides
    fun provideVideoPlayer(context: Application, config: PlayerConfig): VideoPlayerController {
        // Taking PlayerConfig as a parameter makes Dagger build it, and so run the PlayerFactory
        // registration, before this controller is created; the controller itself receives the
        // application context and PreloadState.playerConfig.
        return VideoPlayerController(context.applicationContext, PreloadState.playerConfig)
    }

    @Singleton
    @Provides
    fun provideAdsLayout(context: Application) = IMAAdsLayout(context.applicationContext)

    /**
     * As with the video player, the PlayerConfig parameter makes the config registration happen
     * before the preload manager is set up.
     */
    @Singleton
    @Provides
    fun providePreloadManager(context: Application, config: PlayerConfig): PreloadManager {
        return PreloadManager.getVideoInstance(context).apply {
            // 10.times(1024.toLong()) is Int times Long, giving the Long 10,240 bytes as the
            // default preload size.
            defaultPreloadBytes = 10.times(1024.toLong())
        }
    }

    @Singleton
    @Provides
    fun provideAdsFactory(context: Application): AdsFactory {
        return AdsFactory(context)
    }

    /**
     * IMARollManager receives the singleton AdsFactory and IMAAdsLayout, so it shares those
     * instances with any other consumer of them.
     */
    @Singleton
    @Provides
    fun provideVideoContent(adsFactory: AdsFactory, context: Application, ads: IMAAdsLayout): IMARollManager {
        return IMARollManager(adsFactory, context, ads)
    }


    // -------------- MEASUREMENTS -------------- //

    @Singleton
    @Provides
    fun provideAppStatistics(): EventBus = EventBus()


    // --------------- ANALYTICS ---------------- //

    @Singleton
    @Provides
    fun provideCompositeDataSource(): Analytics {
        // Both analytics back ends are created here rather than injected, then handed to
        // CompositeAnalytics in this order; consumers see only the Analytics interface.
        val analyticsDataSource = ParseAnalytics()
        val crashlyticsAnalyticsDataSource = CrashlyticsAnalytics()
        return CompositeAnalytics(analyticsDataSource, crashlyticsAnalyticsDataSource)
    }


    // ---------------- SETTINGS ---------------- //

    @Singleton
    @Provides
    fun provideAppSettings(context: Application) = EventLogger(context)

    @Singleton
    @Provides
    fun provideDimensionCache(): ServerTimeProvider = ServerClock()

    /**
     * Dagger tells these ValueProvider bindings apart by their generic type argument, so
     * ValueProvider<IntArray>, ValueProvider<Float> and ValueProvider<File> are separate keys.
     */
    @Singleton
    @Provides
    fun provideIntArrayStore(context: Application): ValueProvider<IntArray> = IntArrayProvider(context)

    @Singleton
    @Provides
    fun provideFloatStore(context: Application): ValueProvider<Float> = ScreenSizeProvider(context)

    @Singleton
    @Provides
    fun provideFileStore(context: Application): ValueProvider<File> = FilesDirProvider(context)

    @Singleton
    @Provides
    fun provideStringStore(): ValueProvider<String?> = DeviceTokenProvider()

    @Singleton
    @Provides
    fun provideEmptyStringStore(): ValueProvider<String?> = GmailProvider()

    @Singleton
    @Provides
    fun provideCachedStringStore(context: Application): ValueProvider<String?> = DeviceIdProvider(context)


    // --------------- RESOURCES ---------------- //

    @Singleton
    @Provides
    fun provideImagePlaceholder(context: Application): Drawable {
        // Wraps the default image icon in a RoundedDrawable with the grey window background
        // colour. The 1f corner radius is applied only if AppFeatureFlags.isEnabled() returns true
        // at creation, and as a singleton that check is made once.
        return RoundedDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_image_default_64dp, null),
                ResourcesCompat.getColor(context.resources, R.color.backgroundWindowGrey, null))
                .apply {
                    if(AppFlavor.AppFeatureFlags.isEnabled()) {
                        cornerRadius = 1f
                    }
                }
    }

    @Singleton
    @Provides
    fun provideNoImageDrawable(context: Application): Drawable {
        // The feature flag picks the kind of drawable: enabled gives a RoundedDrawable over
        // bg_no_img with corner radius 1f, and disabled gives the plain resource drawable loaded
        // with no theme.
        return if(AppFlavor.AppFeatureFlags.isEnabled()) {
            RoundedDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.bg_no_img, null),
                    0xe8e8e8).apply {
                cornerRadius = 1f
            }
        } else {
            context.resources.getDrawable(R.drawable.bg_no_img, null)
        }
    }

    @Singleton
    @Provides
    fun provideRoundedPlaceholder(context: Application): Drawable {
        return RoundedDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_image_default_64dp, null),
                ResourcesCompat.getColor(context.resources, R.color.backgroundWindowGrey, null)).apply {
            // Uses the same icon and colour as the image placeholder, drawn circular instead of
            // with a corner radius.
            isCircular = true
        }
    }

    @Provides
    fun provideDefaultAvatar(context: Application): Drawable {
        return context.resources.getDrawable(R.drawable.personal_ava_default, null)
    }

    @Singleton
    @Provides
    fun provideColorDrawable(): Drawable {
        // 0xFFDBDBDD is above Int.MAX_VALUE, so Kotlin types the literal as Long; toInt() keeps
        // the low 32 bits, the ARGB int ColorDrawable takes, alpha included.
        return ColorDrawable(0xFFDBDBDD.toInt())
    }

    /**
     * One list, starting empty, is created for the component and shared by everything that injects
     * List<String>; its runtime type is a MutableList although it is exposed as List.
     */
    @Singleton
    @Provides
    fun provideStringList(): List<String> = mutableListOf()

    @Singleton
    @Provides
    fun provideImageRequestOptions(placeholderImage: Drawable,
                                   placeholderNoImage: Drawable): RequestOptions {
        // Glide shows the placeholder while a load is in progress and the fallback when the model
        // to load is null.
        return RequestOptions()
                .placeholder(placeholderImage)
                .fallback(placeholderNoImage)
    }

    @Singleton
    @Provides
    fun providePublisherRequestOptions(placeholderPublisher: Drawable): RequestOptions {
        // DiskCacheStrategy.NONE keeps these images out of Glide's disk cache, so a load that
        // misses memory goes back to the source; dontAnimate drops the transition when the image
        // appears.
        return RequestOptions()
                .placeholder(placeholderPublisher)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
    }

    @Singleton
    @Provides
    fun provideAvatarRequestOptions(context: Application,
                                    placeholderAvatar: Drawable): RequestOptions {
        // transforms applies FitCenter first, then RoundedCorners to the fitted bitmap;
        // getDimension returns pixels as a Float and toInt truncates, so 12.75 px becomes a 12 px
        // radius.
        return RequestOptions()
                .placeholder(placeholderAvatar)
                .transforms(com.bumptech.glide.load.resource.bitmap.FitCenter(),
                        RoundedCorners(context.resources.getDimension(R.dimen.sizeAvatarCorner).toInt()))
                .dontAnimate()
    }

    @Singleton
    @Provides
    fun provideRoundedRequestOptions(context: Application,
                                     placeholderNoImage: Drawable): RequestOptions {
        // Uses the same FitCenter then rounded-corner chain as the avatar options, with one
        // drawable serving as both placeholder and null-model fallback.
        return RequestOptions()
                .placeholder(placeholderNoImage)
                .transforms(com.bumptech.glide.load.resource.bitmap.FitCenter(),
                        RoundedCorners(context.resources.getDimension(R.dimen.sizeAvatarCorner).toInt()))
                .fallback(placeholderNoImage)
    }

    @Singleton
    @Provides
    fun provideBannerRequestOptions(): RequestOptions {
        // The placeholder comes from a resource id, not an injected Drawable, so Glide loads it
        // itself; centerCrop fills the target and trims what overflows.
        return RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ads_lanscape_banner)
                .dontAnimate()
    }

    @Singleton
    @Provides
    fun provideBannerRoundedRequestOptions(context: Application): RequestOptions {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already cropped
        // bitmap; DimensionUtil.dpToPx converts the 4 dp radius to pixels.
        return RequestOptions()
                .placeholder(R.drawable.ads_lanscape_banner)
                .transforms(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        RoundedCorners(DimensionUtil.dpToPx(context, 4)))
                .dontAnimate()
    }

    @Singleton
    @Provides
    fun provideVideoRequestOptions(placeholderVideo: Drawable): RequestOptions {
        // fitCenter scales the whole frame to fit inside the target without cropping, unlike the
        // banner options above.
        return RequestOptions()
                .fitCenter()
                .placeholder(placeholderVideo)
                .dontAnimate()
    }
}
