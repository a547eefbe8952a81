/*
 * Buffers several kinds of user-activity logs in a local store and uploads them in batches through
 * a network uploader. Each public method wraps its work in an RxJava Single or Completable that
 * runs when subscribed. A typical write path reads the stored list for one log kind, appends a new
 * entry, saves the list, then repeatedly cuts a batch, uploads it and saves the shortened list, so
 * a failed upload leaves unsent logs stored for a later call. Each log kind has its own lock, so
 * work on one kind is serialized while other kinds proceed independently. Session logs skip the
 * local buffer and go straight to the uploader.
 */
package com.welrerel.repository.impl

import dagger.Lazy
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.LogRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.LogStore
import com.welrerel.repository.api.LogUploader
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogChannel
import com.welrerel.repository.model.log.LogInfographic
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogQnA
import com.welrerel.repository.model.log.LogUserSession
import com.welrerel.repository.model.log.LogVideo
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

/**
 * Every dependency is a dagger Lazy, so the uploader, store, repositories and time provider are
 * only created on the first get() inside a subscription, not when this repository is constructed.
 */
class LogSyncRepository(
        private val networkDataSourceLazy: Lazy<LogUploader>,
        private val localDataSourceLazy: Lazy<LogStore>,
        private val userRepositoryLazy: Lazy<UserRepository>,
        private val settingRepositoryLazy: Lazy<ConfigRepository>,
        private val serverTimeProviderLazy: Lazy<ServerTimeProvider>
) : LogRepository {
    /**
     * One monitor per log kind guards the read, append, save and upload sequence on that kind's
     * stored list; without it two concurrent calls could read the same list and one save would
     * overwrite the other's new entry.
     */
    private val notificationLock = Any()
    /**
     * Shared by logLayout and clearLogs, which both read and rewrite the stored article list.
     */
    private val articleLock = Any()
    private val videoLock = Any()
    private val channelLock = Any()
    /**
     * Guards the question list used by logEventRange, while qnaAnswerLock below guards the
     * separate answer list used by deleteLogRange.
     */
    private val qnaReadLock = Any()
    private val qnaAnswerLock = Any()
    private val infographicLock = Any()
    /**
     * Serializes logSession even though it keeps no local list, so only one session upload runs at
     * a time.
     */
    private val userSessionLock = Any()

    /**
     * Reads the buffered article logs only when subscribed; a store exception is delivered as
     * onError, and nothing is emitted to a subscriber that has already disposed.
     */
    override fun fetchLogArticles(): Single<List<LogArticle>> {
        return Single.create {
            try {
                val articles = localDataSourceLazy.get().getArticleLogs()
                if (!it.isDisposed) {
                    it.onSuccess(articles)
                }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Sends one session log straight to the uploader without buffering it, so a failed upload
     * loses it; the subscribing thread waits on both the current user and the first emitted theme
     * config.
     */
    override fun logSession(isFirstSession: Boolean, isFromPush: Boolean, osNotiProperty: List<String>, articleCount: Int, duration: Int, sourceName: String?, sourceDetail: String?, lastActiveTime: Long, appVersion: String?, buildNumber: String?): Completable {
        return Completable.create {
            synchronized(userSessionLock) {
                try {
                    // If the user lookup fails, the exception reaches the catch below and no
                    // session log is sent.
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    // blockingFirst takes the first config value observed; theme is null when that
                    // value carries none.
                    val theme = settingRepositoryLazy.get()
                            .observeConfig(NewThemeConfig::class.java)
                            .blockingFirst()?.theme

                    // isLoggedIn is applied to the nullable user value itself, so a missing user
                    // still produces a session log.
                    val log = LogUserSession(isFirstSession, isFromPush, osNotiProperty, articleCount, duration, lastActiveTime, sourceName, sourceDetail, user.value.isLoggedIn(), theme, appVersion, buildNumber)
                    var userId = user.value?.userId
                    var gy = user.value?.encode

                    // gy falls back to zencode only when a user exists and has no encode; with no
                    // user, both userId and gy stay null.
                    if (user.value != null && gy == null) gy = user.value?.zencode

                    Timber.d("Send user session log: article=%s duration=%s userId=%s lastActiveTime=%s", articleCount, duration, userId, lastActiveTime)
                    // The upload runs synchronously inside the lock, and onComplete fires only
                    // after it returns without throwing.
                    networkDataSourceLazy.get().uploadSessionLog(userId, gy, log)
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }


    /**
     * Drains every buffered article log regardless of the configured batch size, sending the
     * leading logs of one user per upload. Example with users [A, A, B]: batches [A, A] then [B]
     * are sent, then an empty batch ends the loop.
     */
    override fun clearLogs(): Completable {
        return Completable.create {
            synchronized(articleLock) {
                try {
                    val logs = localDataSourceLazy.get().getArticleLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    Timber.d("send article log: size=%s", logs.size)
                    while (true) {
                        // Passing the current size as max means a non-empty list always yields a
                        // non-empty batch, so the loop ends only when the list is empty.
                        val batch = takeArticleBatch(logs, logs.size)
                        if (batch.isEmpty()) break
                        // userId and gy for the upload come from the batch's first log, falling
                        // back to the current user's id, then encode, then zencode when the log
                        // stored none; a batch only holds logs with the first log's userId.
                        var userId = batch[0].userId
                        if (userId == null) userId = user.value?.userId
                        var gy = batch[0].gy
                        if (gy == null) gy = user.value?.encode
                        gy = gy ?: user.value?.zencode

                        networkDataSourceLazy.get().uploadArticleLogs(userId, gy, batch)
                        Timber.d("send article log: %s %s userId=%s", batch.map { it.id }, logs.map { it.id }, userId)

                        // takeArticleBatch already removed the batch from logs, but the store is
                        // only rewritten after the upload returns, so a throwing upload leaves
                        // that batch stored for the next attempt.
                        localDataSourceLazy.get().saveArticleLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }

    override fun logNotification(id: String, status: LogNotification.Status, source: LogNotification.Source): Completable {
        //Add to bufer.
        //Check to upload
        return Completable.create {
            // The lock is held on the subscribing thread for the whole block, including the
            // blocking user lookup and every upload.
            synchronized(notificationLock) {
                try {
                    val logs = localDataSourceLazy.get().getNotificationLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    // The new log is saved before any upload, so it survives if an upload below
                    // throws.
                    logs.add(LogNotification(id, status, source))
                    Timber.d("add notification log: id=%s status=%s source=%s", id, status, source)
                    localDataSourceLazy.get().saveNotificationLogs(logs)
                    while (true) {
                        // Each pass handles the head entry and the loop ends only when the list is
                        // empty, so notifications have no size threshold and leftovers from
                        // earlier failed calls are sent too.
                        val log = logs.firstOrNull()
                        if (log == null) {
                            break
                        }
                        val dataId = log.id
                        val dataStatus = log.status
                        // Entries with a null id or status are not uploaded but are still removed
                        // below, so they are discarded rather than retried.
                        if (dataId != null && dataStatus != null) {
                            // A missing source is sent as REMOTE, and the user id is the current
                            // user's, not one stored with the log.
                            networkDataSourceLazy.get().uploadNotificationLog(dataId, dataStatus, log.source
                                    ?: LogNotification.Source.REMOTE, user.value?.userId)
                            Timber.d("send notification log: id=%s status=%s source=%s userId=%s",
                                    log.id,
                                    log.status,
                                    log.source,
                                    user.value?.userId)
                        }
                        // Removing and saving after each upload keeps the store one entry behind
                        // at most; if an upload throws, the head entry and the rest of the queue
                        // stay stored.
                        logs.removeAt(0)
                        localDataSourceLazy.get().saveNotificationLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }


    /**
     * Appends an article log and uploads only ready per-user batches of at most maxArticleLog.
     * Example with max 3 and users [A, A, B]: [A, A] is sent because B follows it, while [B] waits
     * until two more B logs arrive or another user's log follows it.
     */
    override fun logLayout(id: String, source: String, modeType: LayoutConfig, index: Int?, position: Int?): Completable {
        return Completable.create {
            synchronized(articleLock) {
                try {
                    val logs = localDataSourceLazy.get().getArticleLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    // The setting is read on every call, so a changed maxArticleLog applies from
                    // the next append; a value of zero or below makes takeArticleBatch return
                    // empty, so nothing is uploaded.
                    val setting = settingRepositoryLazy.get().fetchSetting(false).blockingGet()
                    // The log keeps the user id and gy from the moment it was created; later
                    // uploads group and address batches by these stored values even if the current
                    // user has changed since.
                    logs.add(LogArticle(id, source, modeType.value, serverTimeProviderLazy.get().getServerTime(), index, position, user.value?.userId, user.value?.encode ?: user.value?.zencode))
                    Timber.d("add article log: contentId=%s source=%s index=%d", id, source, index)
                    localDataSourceLazy.get().saveArticleLogs(logs)
                    while (true) {
                        val batch = takeArticleBatch(logs, setting.logSetting.maxArticleLog)
                        if (batch.isEmpty()) break
                        var userId = batch[0].userId
                        if (userId == null) userId = user.value?.userId
                        var gy = batch[0].gy
                        if (gy == null) gy = user.value?.encode
                        gy = gy ?: user.value?.zencode
                        networkDataSourceLazy.get().uploadArticleLogs(userId, gy, batch)
                        Timber.d("send article log: %s %s userId=%s", batch.map { it.id }, logs.map { it.id }, userId)

                        localDataSourceLazy.get().saveArticleLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Either updates the last buffered video log or appends a new one, then uploads per-user
     * batches of at most maxVideoLog while always holding back the newest log so a later call can
     * still update it.
     */
    override fun logVideo(id: String, source: String, duration: Long, playtime: Long, method: LogVideo.Method, screen: LogVideo.Screen, index: Int?, position: Int?): Completable {
        return Completable.create {
            synchronized(videoLock) {
                try {
                    val logs = localDataSourceLazy.get().getVideoLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val setting = settingRepositoryLazy.get().fetchSetting(false).blockingGet()
                    val lastVideo = lastVideo(logs)
                    // The last log is updated only when it has the same id and looks unfinished:
                    // zero playtime, negative duration, or playtime below duration. Example:
                    // playtime 30 with duration 120 is replaced by the result of with(), while
                    // playtime 120 with duration 120 leads to a new log.
                    if (lastVideo != null && lastVideo.id == id && lastVideo.let { l -> 0L == l.playtime || 0L > l.duration || l.playtime < l.duration }) {
                        val video = lastVideo.with(duration, playtime, screen)
                        // Replacing the last element keeps the updated log at the end, where
                        // takeVideoBatch never takes it.
                        logs.removeAt(logs.size - 1)
                        logs.add(video)
                        Timber.d("update video log: contentId=%s playtime=%s duration=%s source=%s index=%d", id, playtime, duration, source, index)

                    } else {
                        if (lastVideo != null) {
                            // A previous log with negative duration that is not being updated is
                            // dropped before the new one is appended, so it is never uploaded.
                            if (0L > lastVideo.duration) {
                                logs.remove(lastVideo)
                            }
                        }
                        logs.add(LogVideo(id, source, duration, playtime, method, screen, serverTimeProviderLazy.get().getServerTime(), index, position, user.value?.userId, user.value?.encode ?: user.value?.zencode))
                        Timber.d("add video log: contentId=%s playtime=%s duration=%s source=%s index=%d", id, playtime, duration, source, index)
                    }
                    // Saved before uploading so the new or updated log persists even if an upload
                    // throws.
                    localDataSourceLazy.get().saveVideoLogs(logs)
                    while (true) {
                        // Example with max 2 and three logs of one user: the first two are sent
                        // and the third stays buffered until more logs arrive behind it.
                        val batch = takeVideoBatch(logs, setting.logSetting.maxVideoLog)
                        if (batch.isEmpty()) break
                        var userId = batch[0].userId
                        if (userId == null) userId = user.value?.userId
                        var gy = batch[0].gy
                        if (gy == null) gy = user.value?.encode
                        gy = gy ?: user.value?.zencode
                        networkDataSourceLazy.get().uploadVideoLogs(userId, gy, batch)
                        Timber.d("send video log: %s %s userId=%s", batch.map { it.id }, logs.map { it.id }, userId)

                        localDataSourceLazy.get().saveVideoLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Appends a channel log and uploads while at least maxChannelLog logs are buffered; with a
     * maximum of zero or below nothing is uploaded and the stored list keeps growing.
     */
    override fun logTextEvent(id: String, zaChannel: String, zone: String): Completable {
        return Completable.create {
            synchronized(channelLock) {
                try {
                    val logs = localDataSourceLazy.get().getChannelLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val setting = settingRepositoryLazy.get().fetchSetting(false).blockingGet()
                    logs.add(LogChannel(id, zaChannel, zone, serverTimeProviderLazy.get().getServerTime()))
                    Timber.d("add channel log: channelId= %s", id)
                    localDataSourceLazy.get().saveChannelLogs(logs)
                    // Unlike the other kinds, batches are not split by user and carry the current
                    // user's id and gy. Example with max 3 and five logs: one batch of three is
                    // sent and two stay buffered.
                    while (setting.logSetting.maxChannelLog > 0 && logs.size >= setting.logSetting.maxChannelLog) {
                        // takeChannelBatch runs before the upload is called, but the store is
                        // rewritten only after the upload returns, so a throwing upload keeps the
                        // batch stored.
                        networkDataSourceLazy.get().uploadChannelLogs(user.value?.userId, user.value?.encode ?: user.value?.zencode, takeChannelBatch(logs, setting.logSetting.maxChannelLog))
                        // Prints the logs that remain buffered after the batch was removed.
                        Timber.d("send channel log: %s", logs)
                        localDataSourceLazy.get().saveChannelLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Appends a LogQnA to the stored answer logs and uploads per-user batches of at most
     * maxAnswerLog, in the same append, save, batch, upload, save order as logLayout.
     */
    override fun deleteLogRange(id: String, source: String, index: Int?, position: Int?): Completable {
        return Completable.create {
            synchronized(qnaAnswerLock) {
                try {
                    val logs = localDataSourceLazy.get().getQnaAnswerLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val setting = settingRepositoryLazy.get().fetchSetting(false).blockingGet()
                    logs.add(LogQnA(id, source, serverTimeProviderLazy.get().getServerTime(), index, position, user.value?.userId, user.value?.encode ?: user.value?.zencode))
                    Timber.d("add read log: answerId=%s %s", id, source)
                    localDataSourceLazy.get().saveQnaAnswerLogs(logs)
                    while (true) {
                        val batch = takeQnABatch(logs, setting.logSetting.maxAnswerLog)
                        if (batch.isEmpty()) break
                        var userId = batch[0].userId
                        if (userId == null) userId = user.value?.userId
                        var gy = batch[0].gy
                        if (gy == null) gy = user.value?.encode
                        gy = gy ?: user.value?.zencode
                        networkDataSourceLazy.get().uploadQnaAnswerLogs(userId, gy, batch)
                        Timber.d("send read log: %s %s userId=%s", batch.map { it.id }, logs.map { it.id }, userId)

                        localDataSourceLazy.get().saveQnaAnswerLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Same flow as deleteLogRange but on the stored question list with its own lock,
     * maxQuestionLog and uploadQnaLogs.
     */
    override fun logEventRange(id: String, source: String, index: Int?, position: Int?): Completable {
        return Completable.create {
            synchronized(qnaReadLock) {
                try {
                    val logs = localDataSourceLazy.get().getQnaLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val setting = settingRepositoryLazy.get().fetchSetting(false).blockingGet()
                    logs.add(LogQnA(id, source, serverTimeProviderLazy.get().getServerTime(), index, position, user.value?.userId, user.value?.encode ?: user.value?.zencode))
                    Timber.d("add read log: questionId=%s %s", id, source)
                    localDataSourceLazy.get().saveQnaLogs(logs)
                    while (true) {
                        val batch = takeQnABatch(logs, setting.logSetting.maxQuestionLog)
                        if (batch.isEmpty()) break
                        var userId = batch[0].userId
                        if (userId == null) userId = user.value?.userId
                        var gy = batch[0].gy
                        if (gy == null) gy = user.value?.encode
                        gy = gy ?: user.value?.zencode
                        networkDataSourceLazy.get().uploadQnaLogs(userId, gy, batch)
                        Timber.d("send read log: %s %s userId=%s", batch.map { it.id }, logs.map { it.id }, userId)

                        localDataSourceLazy.get().saveQnaLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }

    /**
     * Appends an infographic log and sends every buffered one, one per upload; with max fixed at
     * 1, takeInfographicBatch returns the head whenever the list is non-empty, so the loop drains
     * the whole list.
     */
    override fun logEvent(id: String, source: String, index: Int?): Completable {
        return Completable.create {
            synchronized(infographicLock) {
                try {
                    val logs = localDataSourceLazy.get().getInfographicLogs().toMutableList()
                    val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    logs.add(LogInfographic(id, source, serverTimeProviderLazy.get().getServerTime(), index, user.value?.userId, user.value?.encode ?: user.value?.zencode))
                    Timber.d("add infographic log: id=%s source=%s", id, source)
                    localDataSourceLazy.get().saveInfographicLogs(logs)
                    while (true) {
                        val batch = takeInfographicBatch(logs, 1)
                        if (batch.isEmpty()) break
                        // A one-log batch is addressed by that log's stored id and gy, with the
                        // current user's values used only where the log stored none.
                        var userId = batch[0].userId
                        if (userId == null) userId = user.value?.userId
                        var gy = batch[0].gy
                        if (gy == null) gy = user.value?.encode
                        gy = gy ?: user.value?.zencode
                        networkDataSourceLazy.get().uploadInfographicLogs(userId, gy, batch)
                        Timber.d("send infographic log: %s %s userId=%s", batch.map { it.id }, logs.map { it.id }, userId)
                        localDataSourceLazy.get().saveInfographicLogs(logs)
                    }
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                } catch (e: Exception) {
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
            }
        }
    }

    // Takes the leading logs of the first log's user, at most max of them; the batch is only
    // handed out once it is full or a log of another user follows it.
    private fun takeArticleBatch(list: MutableList<LogArticle>, max: Int): List<LogArticle> {
        // An empty list or a non-positive max yields no batch, which ends the callers' upload
        // loops.
        if (list.isEmpty()) return emptyList()
        if (max <= 0) return emptyList()

        // Only a prefix of the list is ever taken, so logs keep their stored order across uploads.
        val batch = mutableListOf<LogArticle>()
        val firstLog = list[0]
        var batchReady = false
        for (i in 0 until list.size) {
            // A log of a different user closes the batch early and marks it ready, since that
            // user's logs must go in a separate upload.
            if (i >= max || list[i].userId != firstLog.userId) {
                batchReady = true
                break
            }
            batch.add(list[i])
            // Reaching max logs makes the batch ready. Example with max 2 and users [A, A, A]: [A,
            // A] is returned and one A remains.
            if (i >= max - 1) {
                batchReady = true
                break
            }
        }

        // If the loop ran off the end with neither condition met, the run is shorter than max and
        // still open, so nothing is removed. Example with max 3 and users [A, A]: an empty result,
        // and both logs stay.
        if (batchReady) {
            // The batch is a prefix, so after these removals the list starts with the first log
            // not taken.
            batch.forEach { list.remove(it) }
            return batch
        } else {
            return emptyList()
        }
    }

    /**
     * Returns the newest buffered video log, or null when none is buffered.
     */
    private fun lastVideo(list: List<LogVideo>): LogVideo? {
        return if (list.isEmpty()) null else list[list.size - 1]
    }

    // Like takeArticleBatch, but the last log is held back since it may still be updated.
    private fun takeVideoBatch(list: MutableList<LogVideo>, max: Int): List<LogVideo> {
        if (list.isEmpty()) return emptyList()
        if (max <= 0) return emptyList()

        val batch = mutableListOf<LogVideo>()
        val firstLog = list[0]
        var batchReady = false
        // The last element is never examined, so it neither joins a batch nor closes one by
        // belonging to another user; a single buffered log therefore never forms a batch.
        for (i in 0 until list.size - 1) {
            if (i >= max || list[i].userId != firstLog.userId) {
                batchReady = true
                break
            }
            batch.add(list[i])
            if (i >= max - 1) {
                batchReady = true
                break
            }
        }

        if (batchReady) {
            batch.forEach { list.remove(it) }
            return batch
        } else {
            return emptyList()
        }
    }

    /**
     * Removes the first max logs and returns them in reverse order, without grouping by user.
     * Example with max 3 and [c1, c2, c3, c4]: returns [c3, c2, c1] and leaves [c4].
     */
    private fun takeChannelBatch(list: MutableList<LogChannel>, max: Int): List<LogChannel> {
        val result = ArrayList<LogChannel>(max)
        // Walking indices downward keeps each removeAt from shifting indices still to be read; max
        // must be between 1 and the list size or list[i] throws, which logTextEvent's loop
        // condition ensures.
        for (i in max - 1 downTo 0) {
            result.add(list[i])
            list.removeAt(i)
        }
        return result
    }

    /**
     * Same per-user prefix grouping as takeArticleBatch, applied to question and answer logs.
     */
    private fun takeQnABatch(list: MutableList<LogQnA>, max: Int): List<LogQnA> {
        if (list.isEmpty()) return emptyList()
        if (max <= 0) return emptyList()

        val batch = mutableListOf<LogQnA>()
        val firstLog = list[0]
        var batchReady = false
        for (i in 0 until list.size) {
            if (i >= max || list[i].userId != firstLog.userId) {
                batchReady = true
                break
            }
            batch.add(list[i])
            if (i >= max - 1) {
                batchReady = true
                break
            }
        }

        if (batchReady) {
            batch.forEach { list.remove(it) }
            return batch
        } else {
            return emptyList()
        }
    }

    /**
     * Same grouping as takeArticleBatch; logEvent always passes 1, so each call on a non-empty
     * list returns just the head log.
     */
    private fun takeInfographicBatch(list: MutableList<LogInfographic>, max: Int): List<LogInfographic> {
        if (list.isEmpty()) return emptyList()
        if (max <= 0) return emptyList()

        val batch = mutableListOf<LogInfographic>()
        val firstLog = list[0]
        var batchReady = false
        for (i in 0 until list.size) {
            if (i >= max || list[i].userId != firstLog.userId) {
                batchReady = true
                break
            }
            batch.add(list[i])
            if (i >= max - 1) {
                batchReady = true
                break
            }
        }

        if (batchReady) {
            batch.forEach { list.remove(it) }
            return batch
        } else {
            return emptyList()
        }
    }

}
