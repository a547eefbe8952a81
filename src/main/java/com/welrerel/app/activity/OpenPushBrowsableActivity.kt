/*
 * Handles a tapped push notification. Like BrowsableActivity, it waits 900 ms, closes, and routes
 * the intent's URI through the same onboarding check and DeepLinkRouter, then logs the open.
 * newInstance puts the notification id and scheme into extras and uses the scheme as the data URI.
 * For a notification that is not a comment deep link, a successful log is followed by marking
 * matching messages as viewed. Each one is deleted and acknowledged, and then the latest news is
 * refetched so RedDotConsumer can update the red dot.
 */
package com.welrerel.app.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.appsflyer.AppsFlyerLib
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.DeepLinkRouter
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.main.MainActivity
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.log.LogNotification

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class OpenPushBrowsableActivity : AppCompatActivity() {
    private var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
        AppsFlyerLib.getInstance().sendDeepLinkData(this)
        // The timer is disposed in onDestroy, so if the activity is destroyed within 900 ms the
        // notification is neither routed nor logged.
        timerDisposable = Observable.timer(900L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { handleNotificationIntent() })
    }

    override fun onDestroy() {
        timerDisposable?.dispose()
        super.onDestroy()
    }

    private fun handleNotificationIntent() {
        finish()
        val uri = intent.data
        uri?.let {
            getSharedPreferences(packageName, Context.MODE_PRIVATE).apply {
                if (getBoolean("doingOnBoarding", false)) {
                    edit().apply {
                        putString("deferredLink", uri.toString())
                        apply()
                    }
                    if (isTaskRoot) {
                        startActivity(MainActivity.createIntent(this@OpenPushBrowsableActivity, true, true, true, false))
                    }
                } else {
                    val intentUri = DeepLinkRouter.getLinkIntentForUri(this@OpenPushBrowsableActivity, it, false)
                    if (intentUri != null) {
                        intentUri.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        try {
                            startActivity(intentUri)
                        } catch (ignore: Exception) {
                        }
                    } else if (isTaskRoot) {
                        startActivity(
                                MainActivity.createIntent(this@OpenPushBrowsableActivity, true, true, true, false)
                        )
                    }
                }
            }
            // This block sits inside the uri let, so a notification intent without data is neither
            // routed nor logged.
            val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
            // A missing notify_id becomes an empty string, which skips the logging and everything
            // after it.
            val messageId = intent.getStringExtra("notify_id").orEmpty()
            val scheme = intent.getStringExtra("notify_scheme")
            // Example: a scheme that DeepLinkRouter treats as a comment deep link gives isOutApp
            // true, so the event is logged with source NOTICOMMENTOUTAPP and no messages are
            // marked viewed. Any other scheme, or none, logs REMOTE and goes on to mark them.
            val isOutApp = scheme?.let { DeepLinkRouter.isCommentDeepLink(Uri.parse(scheme)) } ?: false
            if (messageId.isNotEmpty()) {
                component.useCases().logNotificationEvent(messageId, LogNotification.Status.OPENED, if (isOutApp) LogNotification.Source.NOTICOMMENTOUTAPP else LogNotification.Source.REMOTE)
                        .subscribeOn(component.schedulers().io())
                        .subscribe(
                                Action {
                                    if (!isOutApp) {
                                        markMessagesViewedFor(component, messageId)
                                    }
                                },
                                ErrorConsumer()
                        )
            }
        }
    }

    private fun fetchNotificationNews(component: AppComponent) {
        // Results are observed on the main scheduler before RedDotConsumer posts its events.
        component.useCases().getLatestNotificationNews()
                .subscribeOn(component.schedulers().io())
                .observeOn(component.schedulers().main())
                .subscribe(
                        RedDotConsumer(component),
                        ErrorConsumer()
                )
    }

    private fun markMessagesViewedFor(component: AppComponent, objectId: String) {
        component.useCases().getNotificationNews()
                .subscribeOn(component.schedulers().io())
                .subscribe(
                        Consumer<NotificationNews> { notif ->
                            notif.contents.forEach {
                                // Contents are matched by the object they came from, with the
                                // notification id passed in as objectId; entries with a null or
                                // empty messageId are skipped.
                                if (it.fromObjectId == objectId) {
                                    it.messageId?.takeIf { it.isNotEmpty() }?.let {
                                        markMessageViewedFor(component, it)
                                    }
                                }
                            }
                        },
                        ErrorConsumer()
                )
    }

    private fun markMessageViewedFor(component: AppComponent, messageId: String) {
        // Acknowledgement and the news refresh run only after deleteComment completes; an error
        // goes to ErrorConsumer and skips both.
        component.useCases().deleteComment(messageId)
                .subscribeOn(component.schedulers().io())
                .subscribe(
                        Action {
                            timber.log.Timber.d("jdoe OpenPushBrowsableActivity markMessageViewed messageId $messageId")
                            component.useCases().acknowledgeNotification(messageId)
                            fetchNotificationNews(component)
                        },
                        ErrorConsumer()
                )
    }

    companion object {
        fun newInstance(context: Context, notifyId: String, scheme: String): Intent {
            return Intent(context, OpenPushBrowsableActivity::class.java).apply {
                putExtra("notify_id", notifyId)
                putExtra("notify_scheme", scheme)
                // The same scheme string serves as both the notify_scheme extra and the data URI
                // that handleNotificationIntent routes.
                data = Uri.parse(scheme)
            }
        }
    }
}
