package com.welrerel.data

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.model.setting.ContentTypeSetting
import com.welrerel.app.scheduling.SchedulerFactory

class ContentTypeResolver(settingRepository: ConfigRepository, schedulerFactory: SchedulerFactory) {
    enum class ContentType {
        ARTICLE, VIDEO, POLL, QUESTION, TOPIC, ANSWER
    }

    private var contentTypeSetting = ContentTypeSetting()
    private lateinit var settingLoad: io.reactivex.Completable

    init {
        loadSettings(settingRepository, schedulerFactory)
    }

    /** Blocks (off the main thread) until the settings' type codes have arrived or failed to. */
    fun awaitSettings() {
        settingLoad.onErrorComplete().blockingAwait()
    }

    fun setContentTypeSetting(contentTypeSetting: ContentTypeSetting) {
        this.contentTypeSetting = contentTypeSetting
    }

    private fun loadSettings(settingRepository: ConfigRepository, schedulerFactory: SchedulerFactory) {
        // Until this fetch delivers, lookups use the default ContentTypeSetting(). A failed fetch
        // leaves that default in place and goes to ErrorConsumer.
        // Lookups made before then (a cold start from a link) can wait for it with awaitSettings.
        settingLoad = settingRepository.fetchSetting(false).subscribeOn(schedulerFactory.ioScheduler())
                .doOnSuccess { setting -> setContentTypeSetting(setting.contentTypeSetting) }
                .ignoreElement().cache()
        settingLoad.subscribe({}, ErrorConsumer())
    }

    /**
     * Lists are checked in this fixed order, so an id listed under several types resolves to the
     * first, e.g. one in both article and video gives ARTICLE. An id in no list gives null.
     */
    fun resolveType(contentTypeId: Int?): ContentType? {
        return when {
            contentTypeSetting.article.contains(contentTypeId) -> ContentType.ARTICLE
            contentTypeSetting.video.contains(contentTypeId) -> ContentType.VIDEO
            contentTypeSetting.poll.contains(contentTypeId) -> ContentType.POLL
            contentTypeSetting.question.contains(contentTypeId) -> ContentType.QUESTION
            contentTypeSetting.topic.contains(contentTypeId) -> ContentType.TOPIC
            contentTypeSetting.answer.contains(contentTypeId) -> ContentType.ANSWER
            else -> null
        }
    }

}
