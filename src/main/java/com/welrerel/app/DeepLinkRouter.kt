/*
 * Turns URL strings and URIs into Intents for the app's screens. Links with the app's own scheme
 * go to buildSchemeIntent, which picks an Activity by the URI host and reads ids from query
 * parameters. http and https links on the portal host open native video or article screens when
 * the last path segment holds a numeric id, and otherwise fall back to the in-app WebActivity.
 * Other schemes become plain ACTION_VIEW intents. isSupportedDeepLink and isCommentDeepLink check
 * a URI against host and parameter rules close to those routes without building an Intent, and
 * article routes also fire a background view log before returning.
 */
package com.welrerel.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import com.welrerel.R
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.answerpage.AnswerPageScreen
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.notificationcenter.NotificationCenterActivity
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollScreen
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.questionpage.QuestionPageScreen
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.topiccomment.TopicCommentActivity
import com.welrerel.feature.topiccomment.TopicCommentScreen
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.feature.web.WebActivity
import com.welrerel.feature.web.WebScreen
import com.welrerel.feature.zonecontent.ZoneContentActivity
import com.welrerel.feature.zonecontent.ZoneContentScreen
import com.welrerel.feature.zonepoll.ZonePollActivity
import com.welrerel.feature.zonepoll.ZonePollScreen
import com.welrerel.feature.zonequestion.ZoneQuestionActivity
import com.welrerel.feature.zonequestion.ZoneQuestionScreen
import com.welrerel.feature.zonevideo.ZoneVideoActivity
import com.welrerel.feature.zonevideo.ZoneVideoScreen
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import io.reactivex.functions.Action
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.repository.model.OpenType

/**
 * Holds no state: each call builds a fresh Intent or answers a check from the URI alone, so
 * callers may use it from any screen.
 */
object DeepLinkRouter {

    /** The router itself, as QuestionFragment reaches it. */
    val instance: DeepLinkRouter get() = this

    /** A native ad's link (the feeds' and the article page's ad rows): out of the app for OUT_WEB, else routed as the app routes links. */
    fun openAd(context: Context, event: OpenUrlEvent) {
        // OUT_WEB goes through getIntentForUrl, where an http or https link becomes an external
        // ACTION_VIEW. Any other type goes through getLinkIntentForUrl, which keeps http and https
        // inside the app. Both paths pass fromDeepLink as true.
        val intent = if (event.type == OpenType.OUT_WEB) getIntentForUrl(context, event.url, true)
        else getLinkIntentForUrl(context, event.url, true)
        // A null Intent opens nothing. Any Exception from startActivity is swallowed without
        // logging, such as ActivityNotFoundException when no app handles an external ACTION_VIEW.
        try {
            intent?.let { context.startActivity(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * get action view uri, for the app scheme or any other scheme
     */
    fun getIntentForUrl(
        context: Context,
        url: String,
        fromDeepLink: Boolean = false
    ): Intent? {
        // Uri.parse does not validate the string. Text without a scheme gets a null scheme and
        // falls to the ACTION_VIEW branch below.
        return getIntentForUri(context, Uri.parse(url), fromDeepLink)
    }

    fun getIntentForUri(
        context: Context,
        uri: Uri,
        fromDeepLink: Boolean = false
    ): Intent? {
        // Unlike getLinkIntentForUri, this routes only the app scheme inside the app. http and
        // https leave the app here.
        return when (uri.scheme) {
            "zalonews" -> {
                buildSchemeIntent(context, uri, fromDeepLink)
            }
            else -> {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // EXTRA_APPLICATION_ID names this app to the browser that receives the link, so
                // that browser can reuse one tab for links from the same app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                intent
            }
        }
    }

    /**
     * get link uri, like http://, https://
     */
    fun getLinkIntentForUrl(
        context: Context,
        url: String,
        fromDeepLink: Boolean = false
    ): Intent? {
        return getLinkIntentForUri(context, Uri.parse(url), fromDeepLink)
    }

    fun getLinkIntentForUri(
        context: Context,
        uri: Uri,
        fromDeepLink: Boolean = false
    ): Intent? {
        return when (uri.scheme) {
            "http", "https" -> when {
                // The host match is a substring test, so any host that contains this text takes
                // the portal route, subdomains included.
                uri.host.contains("portal.example") -> {
                    // The last segment has the extension pattern removed and is then parsed as a
                    // Long. For example, /c/12345.epi gives "12345" and then 12345L. A segment
                    // that is still not numeric gives null.
                    val contentId = uri.lastPathSegment?.replace(Regex(".epi"), "")?.toLongOrNull()
                    if (contentId == null) {
                        // With no numeric id, the portal page opens in the in-app web screen,
                        // which is shareable and not tied to the session or login.
                        WebActivity.createIntent(context, WebScreen(uri.toString(), true, false, false, 0, fromDeepLink))
                    } else {
                        when {
                            // The path tests run in order, so a path that contains both /v/ and
                            // /c/ opens the video screen.
                            uri.path.contains("/v/") -> {
                                // video content detail
                                VideoContentActivity.createIntent(context, VideoContentScreen(contentId.toString(), -1, "deeplink", null, null, null, fromDeepLink))
                            }
                            // The left side of && compares two equal constants, so this branch
                            // takes any path that contains /c/ or /detail/.
                            uri.path.contains("/c/") || "zalonews".toString() == "zalonews" && uri.path.contains("/detail/") -> {
                                // The view is logged before the Intent is returned. The use case
                                // runs on the executor scheduler and its errors go to
                                // ErrorConsumer, so the log does not hold up or fail the
                                // navigation. The returned Disposable is not kept.
                                val component = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
                                component.hitViewUseCase()
                                    .logContent(contentId.toString(), "deeplink", LayoutConfig.SMALL, null, null)
                                    .subscribeOn(component.subcribeScheduler().executorSchedulers)
                                    .subscribe(Action { }, ErrorConsumer())
                                // content detail
                                ContentPageActivity.createIntent(context, ContentPageScreen(contentId.toString(), null, null, null, null, null, 1, fromDeepLink, true))
                            }
                            else -> {
                                // let link open in webview
                                WebActivity.createIntent(context, WebScreen(uri.toString(), true, false, false, 0, fromDeepLink))
                            }
                        }
                    }
                }
                else -> WebActivity.createIntent(context, WebScreen(uri.toString(), true, false, false, 0, fromDeepLink))
            }
            "zalonews" -> buildSchemeIntent(context, uri, fromDeepLink)
            else -> {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                intent
            }
        }
    }

    // is supported app scheme deep link
    fun isSupportedDeepLink(uri: Uri): Boolean {
        if (uri.scheme == "zalonews") {
            when (uri.host) {
                "home" -> return true
                "qaQuestion" -> if (uri.getQueryParameter("questionId") != null) return true
                "qaAnswer" -> if (uri.getQueryParameter("answerId") != null) return true
                "zoneQa" -> if (uri.getQueryParameter("zoneId") != null) return true
                "zoneVideo" -> if (uri.getQueryParameter("zoneId") != null) return true
                "zoneContent" -> if (uri.getQueryParameter("zoneId") != null) return true
                "zonePoll" -> if (uri.getQueryParameter("zoneId") != null) return true
                "video" -> if (uri.getQueryParameter("videoId") != null) return true
                "poll" -> if (uri.getQueryParameter("pollId") != null) return true
                "content" -> if (uri.getQueryParameter("contentId") != null) return true
                "comment" -> if (uri.getQueryParameter("commentId") != null
                    || uri.getQueryParameter("userId") != null
                    || uri.getQueryParameter("parentCommentId") != null
                    || uri.getQueryParameter("tagCommentId") != null) return true
                "web" -> if (uri.getQueryParameter("url") != null) return true
            }
        }
        return false
    }

    /**
     * Follows the same rule as the comment host in isSupportedDeepLink: any one of the four
     * parameters is enough, even when the route chosen later needs a specific pair.
     */
    fun isCommentDeepLink(uri: Uri): Boolean {
        return if (uri.scheme == "zalonews") {
            when (uri.host) {
                "comment" -> uri.getQueryParameter("commentId") != null
                    || uri.getQueryParameter("userId") != null
                    || uri.getQueryParameter("parentCommentId") != null
                    || uri.getQueryParameter("tagCommentId") != null
                else -> false
            }
        } else {
            false
        }
    }

    /**
     * Every matched branch returns early. The final null is reached only for an unknown host, a
     * missing or unparsable required parameter, or an unmatched comment combination. The poll and
     * zonePoll hosts also return null before that when the device is not in phone mode.
     */
    private fun buildSchemeIntent(
        context: Context,
        uri: Uri,
        fromDeepLink: Boolean
    ): Intent? {
        // This is read on every call, but only the zonePoll and poll branches use it.
        val isPhoneMode = context.resources.getBoolean(R.bool.isPhone)
        when (uri.host) {
            "home" -> return MainActivity.createIntent(context, true, true, false, false)
            "qaQuestion" -> {
                val questionId = uri.getQueryParameter("questionId")
                if (questionId != null) {
                    return QuestionPageActivity.createIntent(context, QuestionPageScreen(questionId, listOf(questionId), null, null, null, null, fromDeepLink))
                }
            }
            "qaAnswer" -> {
                val answerId = uri.getQueryParameter("answerId")
                if (answerId != null) {
                    return AnswerPageActivity.createIntent(context, AnswerPageScreen(answerId, null, null, null, null, null, fromDeepLink))
                }
            }
            "zoneQa" -> {
                val zoneId = uri.getQueryParameter("zoneId")
                if (zoneId != null) {
                    // zoneTitle is optional, so the Zone may be built with a null title.
                    val zoneTitle = uri.getQueryParameter("zoneTitle")
                    return ZoneQuestionActivity.createIntent(context, ZoneQuestionScreen(Zone(zoneId, zoneTitle, false), fromDeepLink))
                }
            }
            "zonePoll" -> {
                if (!isPhoneMode) return null // not support tablet
                val zoneId = uri.getQueryParameter("zoneId")
                if (zoneId != null) {
                    val zoneTitle = uri.getQueryParameter("zoneTitle")
                    return ZonePollActivity.newIntent(context, ZonePollScreen(Zone(zoneId, zoneTitle, false), fromDeepLink))
                }
            }
            "zoneVideo" -> {
                val zoneId = uri.getQueryParameter("zoneId")
                if (zoneId != null) {
                    val zoneTitle = uri.getQueryParameter("zoneTitle")
                    return ZoneVideoActivity.createIntent(context, ZoneVideoScreen(Zone(zoneId, zoneTitle, false), fromDeepLink))
                }
            }
            "zoneContent" -> {
                val zoneId = uri.getQueryParameter("zoneId")
                if (zoneId != null) {
                    val zoneTitle = uri.getQueryParameter("zoneTitle")
                    // topicAttribute is treated as a bit field. A missing or non-numeric value
                    // counts as 0, which leads to the plain zone screen.
                    val topicAttribute = uri.getQueryParameter("topicAttribute")?.toLongOrNull() ?: 0L
                    val zone = Zone(zoneId, zoneTitle, false)
                    when {
                        // Bit value 8 selects the topic comment screen. For example,
                        // topicAttribute=12 gives 12 and 8 = 8, so TopicCommentActivity opens. A
                        // value of 5 gives 0, so ZoneContentActivity opens.
                        topicAttribute and 8L == 8L -> return TopicCommentActivity.createIntent(context, TopicCommentScreen(zone, -1, null, true, false, false, false, true, false, null, null, null, null))
                        else -> return ZoneContentActivity.createIntent(context, ZoneContentScreen(zone, false, false, false, false, fromDeepLink, false))
                    }
                }
            }
            "video" -> {
                val videoId = uri.getQueryParameter("videoId")
                if (videoId != null) {
                    // The source tag here is "scheme", where the https video route passes
                    // "deeplink".
                    return VideoContentActivity.createIntent(context, VideoContentScreen(videoId, -1, "scheme", null, null, null, fromDeepLink))
                }
            }
            "publisherProfile" -> {
                // pubId must parse as an Int. A non-numeric value leaves the branch, and the
                // method returns null.
                val pubId = uri.getQueryParameter("pubId")?.toIntOrNull()
                if (pubId != null) {
                    return PublisherProfileActivity.createIntent(context, PublisherProfileScreen(pubId, null, null, null, fromDeepLink))
                }
            }
            "poll" -> {
                if (!isPhoneMode) return null // not support tablet
                val pollId = uri.getQueryParameter("pollId")
                if (pollId != null) {
                    return PollActivity.createIntent(context, PollScreen(pollId, false, null, null, null, fromDeepLink))
                }
            }
            "web" -> {
                val url = uri.getQueryParameter("url")
                if (url != null) {
                    //The kind of browser to use. 1: external browser. otherwise: internal webview
                    val openType = uri.getQueryParameter("openType")?.toIntOrNull() ?: 2
                    if (openType == 1) {
                        // This external Intent carries no EXTRA_APPLICATION_ID, unlike the
                        // ACTION_VIEW intents in getIntentForUri and getLinkIntentForUri.
                        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    } else {
                        // String.toBoolean is true only for "true", in any letter case, so any
                        // other value present is false. Absent flags take the defaults shown, and
                        // shareable defaults to true. loginReload falls back to 0 when it is not
                        // an integer.
                        val share = uri.getQueryParameter("shareSession")?.toBoolean() ?: false
                        val shareable = uri.getQueryParameter("shareable")?.toBoolean() ?: true
                        val requireLogin = uri.getQueryParameter("requiredLogin")?.toBoolean() ?: false
                        val loginReload = uri.getQueryParameter("loginReload")?.toIntOrNull() ?: 0
                        return WebActivity.createIntent(context, WebScreen(url, shareable, share, requireLogin, loginReload, fromDeepLink))
                    }
                }
            }
            "content" -> {
                val contentId = uri.getQueryParameter("contentId")
                if (contentId != null) {
                    // This is the same background view log as the https article route, tagged
                    // "scheme" and with the same ErrorConsumer handling.
                    val component = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
                    component.hitViewUseCase()
                        .logContent(contentId, "scheme", LayoutConfig.SMALL, null, null)
                        .subscribeOn(component.subcribeScheduler().executorSchedulers)
                        .subscribe(Action { }, ErrorConsumer())
                    // The id is passed through as the raw string, with no numeric check here,
                    // unlike the https route.
                    return ContentPageActivity.createIntent(context, ContentPageScreen(contentId, null, null, null, null, null, 1, fromDeepLink))
                }
            }
            // tagged reply in a thread, a single comment, or the notification center for a user
            "comment" -> {
                val commentId = uri.getQueryParameter("commentId")
                val userId = uri.getQueryParameter("userId")
                val parentCommentId = uri.getQueryParameter("parentCommentId")
                val tagCommentId = uri.getQueryParameter("tagCommentId")
                // The order sets priority. A tagged reply needs both tagCommentId and
                // parentCommentId. Otherwise commentId opens that comment's thread, and userId
                // alone opens the notification center. A tagCommentId without parentCommentId,
                // commentId or userId matches nothing and returns null, even though
                // isCommentDeepLink accepts it.
                when {
                    tagCommentId != null && parentCommentId != null ->
                        return ReplyCommentActivity.createIntent(context,
                            com.welrerel.feature.replycomment.ReplyCommentScreen(parentCommentId, null, false, null, ReplyCommentScreen.Type.MY_COMMENT, 0, true, null, null, null, tagCommentId, null, true, true, -1, null, 0))
                    commentId != null ->
                        return ReplyCommentActivity.createIntent(context,
                            com.welrerel.feature.replycomment.ReplyCommentScreen(commentId, null, false, null, ReplyCommentScreen.Type.MY_COMMENT, 0, true, null, null, null, null, null, true, false, -1, null, 0))
                    userId != null ->
                        return NotificationCenterActivity.createIntent(context)
                }
            }
        }
        return null
    }
}
