/*
 * Turns log entries into request bodies and sends them over LogApi for the LogUploader interface.
 * Every method fills a fresh HashMap with shared fields: an optional uid, os, a fixed ver number,
 * and a key naming the event. Apart from notifications, it also adds device_id, type and an
 * optional gy, then puts the per-entry data under datas. Calls run synchronously through
 * execute(), so they block the calling thread, and an IOException from the network reaches the
 * caller. Each method returns true only when the decoded ErrorResponse has error equal to false.
 */
package com.welrerel.data.log

import com.welrerel.repository.api.LogUploader
import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogChannel
import com.welrerel.repository.model.log.LogInfographic
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogQnA
import com.welrerel.repository.model.log.LogUserSession
import com.welrerel.repository.model.log.LogVideo
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import java.io.IOException

class LogApiService(
    private val api: LogApi
) : LogUploader {

    /**
     * Sends one notification event whose key comes from the pair of source and status, e.g.
     * Source.LOCAL with Status.RECEIVED gives app_android_localpush_receive. Unlike the batch
     * uploads, it sends no device_id, type or gy.
     */
    @Throws(IOException::class)
    override fun uploadNotificationLog(id: String, status: LogNotification.Status, source: LogNotification.Source, uid: String?): Boolean {
        val body = HashMap<String, Any>()
        // uid is added only when non-null, so a log without a user carries no uid key at all
        // rather than a null value.
        uid?.let { body["uid"] = it }
        body["os"] = "android"
        // ver is the same literal in every method of this class.
        body["ver"] = 19100101

        // The outer when and each inner when are expressions, so they must cover every enum value.
        // Adding a Source or Status value stops compilation until a key is given here.
        val key = when (source) {
            LogNotification.Source.REMOTE -> {
                when (status) {
                    LogNotification.Status.RECEIVED -> "app_android_push_receive"
                    LogNotification.Status.OPENED -> "app_android_push_open"
                }
            }
            LogNotification.Source.LOCAL -> {
                when (status) {
                    LogNotification.Status.RECEIVED -> "app_android_localpush_receive"
                    LogNotification.Status.OPENED -> "app_android_localpush_open"
                }
            }
            LogNotification.Source.NOTICOMMENTOUTAPP -> {
                when (status) {
                    LogNotification.Status.RECEIVED -> "app_android_noti_comment_outapp_receive"
                    LogNotification.Status.OPENED -> "app_android_noti_comment_outapp_open"
                }
            }
            LogNotification.Source.NOTICOMMENTINAPP -> {
                when (status) {
                    LogNotification.Status.RECEIVED -> "app_android_noti_comment_inapp_receive"
                    LogNotification.Status.OPENED -> "app_android_noti_comment_inapp_open"
                }
            }
        }
        body["key"] = key

        // datas is a one-element list holding only the id, the same list shape the batch uploads
        // use.
        body["datas"] = listOf(mapOf(
            "id" to id
        ))

        // execute() blocks until the reply arrives. A reply without a body, which Retrofit gives
        // for non-2xx codes, makes !! throw NullPointerException instead of returning false.
        return api.postLog(body)
            .execute()
            .body()!!
            .error == false
    }

    /**
     * Sends every given article entry in one request. An empty list still posts a request, with an
     * empty datas list.
     */
    @Throws(IOException::class)
    override fun uploadArticleLogs(uid: String?, gy: Int?, logs: List<LogArticle>): Boolean {
        val body = HashMap<String, Any>()
        uid?.let { body["uid"] = it }
        // device_id comes from ZaloSDK.Instance and is left out when that is null.
        ZaloSDK.Instance.deviceId?.let { body["device_id"] = it }
        body["os"] = "android"
        body["ver"] = 19100101
        body["key"] = "app_article_android"
        body["type"] = "article"
        gy?.let { body["gy"] = it }

        // Each entry becomes its own map. Optional fields are skipped rather than set to null,
        // because the map's value type is non-null Any.
        body["datas"] = logs.map {
            val map = HashMap<String, Any>()
            map["id"] = it.id         //article id
            map["source"] = it.source
            map["mode_type"] = it.modeType
            // timestamp is sent divided by 1000. For a Long value 1700000000999, that gives
            // 1700000000, with the remainder dropped.
            it.timestamp?.let {
                map["timestamp"] = it / 1000
            }
            it.index?.let {
                map["index"] = it
            }
            it.serverIndex?.let {
                map["server_index"] = it
            }
            map
        }

        return api.postLog(body)
            .execute()
            .body()!!
            .error == false
    }

    /**
     * Video entries add duration and playtime. method and screen are sent through their value
     * properties, not as the objects themselves.
     */
    @Throws(IOException::class)
    override fun uploadVideoLogs(uid: String?, gy: Int?, logs: List<LogVideo>): Boolean {
        val body = HashMap<String, Any>()
        uid?.let { body["uid"] = it }
        ZaloSDK.Instance.deviceId?.let { body["device_id"] = it }
        body["os"] = "android"
        body["ver"] = 19100101
        body["key"] = "app_video_android"
        body["type"] = "video"
        gy?.let { body["gy"] = it }

        body["datas"] = logs.map {
            val map = HashMap<String, Any>()
            map["id"] = it.id                   //video id
            map["source"] = it.source
            map["duration"] = it.duration
            map["playtime"] = it.playtime
            map["method"] = it.method.value
            map["screen"] = it.screen.value
            it.timestamp?.let {
                map["timestamp"] = it / 1000
            }
            it.index?.let {
                map["index"] = it
            }
            it.serverIndex?.let {
                map["server_index"] = it
            }
            map
        }

        return api.postLog(body)
            .execute()
            .body()!!
            .error == false
    }

    /**
     * Channel entries have no index or server_index.
     */
    @Throws(IOException::class)
    override fun uploadChannelLogs(uid: String?, gy: Int?, logs: List<LogChannel>): Boolean {
        val body = HashMap<String, Any>()
        uid?.let { body["uid"] = it }
        ZaloSDK.Instance.deviceId?.let { body["device_id"] = it }
        body["os"] = "android"
        body["ver"] = 19100101
        body["key"] = "app_zachannel_android"
        body["type"] = "zachannel"
        gy?.let { body["gy"] = it }

        body["datas"] = logs.map {
            // This map allows null values, unlike the other batch methods, so zachannel and zone
            // are put in even when null.
            val map = HashMap<String, Any?>()
            map["id"] = it.id       //zachannel id
            map["zachannel"] = it.zachannel
            map["zone"] = it.zone
            it.timestamp?.let {
                map["timestamp"] = it / 1000
            }
            map
        }

        return api.postLog(body)
            .execute()
            .body()!!
            .error == false
    }

    /**
     * Questions and answers share LogQnA and the same entry fields. Only key and type tell them
     * apart: qaq here, qaa in uploadQnaAnswerLogs.
     */
    @Throws(IOException::class)
    override fun uploadQnaLogs(uid: String?, gy: Int?, logs: List<LogQnA>): Boolean {
        val body = HashMap<String, Any>()
        uid?.let { body["uid"] = it }
        ZaloSDK.Instance.deviceId?.let { body["device_id"] = it }
        body["os"] = "android"
        body["ver"] = 19100101
        body["key"] = "app_qaq_android"
        body["type"] = "qaq"
        gy?.let { body["gy"] = it }

        body["datas"] = logs.map {
            val map = HashMap<String, Any>()
            map["id"] = it.id                   //question id
            map["source"] = it.source
            it.timestamp?.let {
                map["timestamp"] = it / 1000
            }
            it.index?.let {
                map["index"] = it
            }
            it.serverIndex?.let {
                map["server_index"] = it
            }
            map
        }

        return api.postLog(body)
            .execute()
            .body()!!
            .error == false
    }

    @Throws(IOException::class)
    override fun uploadQnaAnswerLogs(uid: String?, gy: Int?, logs: List<LogQnA>): Boolean {
        val body = HashMap<String, Any>()
        uid?.let { body["uid"] = it }
        ZaloSDK.Instance.deviceId?.let { body["device_id"] = it }
        body["os"] = "android"
        body["ver"] = 19100101
        body["key"] = "app_qaa_android"
        body["type"] = "qaa"
        gy?.let { body["gy"] = it }

        body["datas"] = logs.map {
            val map = HashMap<String, Any>()
            map["id"] = it.id                   //answer id
            map["source"] = it.source
            it.timestamp?.let {
                map["timestamp"] = it / 1000
            }
            it.index?.let {
                map["index"] = it
            }
            it.serverIndex?.let {
                map["server_index"] = it
            }
            map
        }

        return api.postLog(body)
            .execute()
            .body()!!
            .error == false
    }

    /**
     * Infographic entries carry index but never server_index, unlike articles, videos and
     * questions.
     */
    @Throws(IOException::class)
    override fun uploadInfographicLogs(uid: String?, gy: Int?, logs: List<LogInfographic>): Boolean {
        val body = HashMap<String, Any>()
        uid?.let { body["uid"] = it }
        ZaloSDK.Instance.deviceId?.let { body["device_id"] = it }
        body["os"] = "android"
        body["ver"] = 19100101
        body["key"] = "app_infographic_android"
        body["type"] = "infographic"
        gy?.let { body["gy"] = it }

        body["datas"] = logs.map {
            val map = HashMap<String, Any>()
            map["id"] = it.id                   //infographic id
            map["source"] = it.source
            it.timestamp?.let {
                map["timestamp"] = it / 1000
            }
            it.index?.let {
                map["index"] = it
            }
            map
        }

        return api.postLog(body)
            .execute()
            .body()!!
            .error == false
    }

    /**
     * The session log goes to postUserLog, not postLog, and its datas holds a single map rather
     * than a list.
     */
    @Throws(IOException::class)
    override fun uploadSessionLog(uid: String?, gy: Int?, log: LogUserSession): Boolean {
        val body = HashMap<String, Any>()
        uid?.let { body["uid"] = it }
        ZaloSDK.Instance.deviceId?.let { body["device_id"] = it }
        body["os"] = "android"
        body["ver"] = 19100101
        body["key"] = "app_user_active_android"
        body["type"] = "user_active"
        gy?.let { body["gy"] = it }

        val bodyData = HashMap<String, Any>()

        // These six are put unconditionally; the non-null map type means each of these properties
        // is non-null.
        bodyData["app_noti_enable"] = log.appNotiEnable
        bodyData["os_noti_enable"] = log.osNotiEnable
        bodyData["os_noti_property"] = log.osNotiProperty
        bodyData["previous_ss_article_view"] = log.previousSsArticleView
        bodyData["previous_ss_duration"] = log.previousSsDuration
        bodyData["login"] = log.login

        // Optional fields are added only when set. theme is sent as appTheme, and carrierCode and
        // connectionType also use camelCase while the other keys use snake_case, so each spelling
        // must match what the server reads.
        log.theme?.let { bodyData["appTheme"] = it }
        log.timestamp?.let { bodyData["timestamp"] = it / 1000 }
        log.pushToken?.let { bodyData["push_token"] = it }
        log.gcm?.let { bodyData["gcm"] = it }
        log.carrierCode?.let { bodyData["carrierCode"] = it }
        log.connectionType?.let { bodyData["connectionType"] = it }

        body["datas"] = bodyData

        // Same blocking call and true-only-on-error-false rule as the other uploads.
        return api.postUserLog(body)
            .execute()
            .body()!!
            .error == false
    }
}
