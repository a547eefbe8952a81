/*
 * Serves as the notification's target without showing anything: a transparent window that finishes
 * in onCreate. It starts ContentPageActivity for the content id as page 1 in single-read mode,
 * with no configs and no transition animation. If the intent also carries a notification id, it
 * logs the notification as opened, as a local or remote source per the boolean extra, on the io
 * scheduler. buildIntent writes the extras that onCreate reads back under the same keys.
 */
package com.welrerel.feature.contentpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.repository.model.log.LogNotification
import io.reactivex.functions.Action

/**
 * The article push notification's target: opens the article and logs the notification as opened
 * (as a local or a remote notification).
 */
class OpenPushContentPageActivity : AppCompatActivity() {

    companion object {
        private const val NOTIFY_ID = "notify_id"
        private const val CONTENT_ID = "content_id"
        private const val IS_LOCAL = "is_local"
        private const val INDEX = "index"

        fun buildIntent(context: Context, notifyId: String, contentId: String, isLocal: Boolean, index: Int): Intent =
                Intent(context, OpenPushContentPageActivity::class.java).apply {
                    putExtra(NOTIFY_ID, notifyId)
                    putExtra(CONTENT_ID, contentId)
                    putExtra(IS_LOCAL, isLocal)
                    putExtra(INDEX, index)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window draws nothing while the activity closes.
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
        // finish only schedules the close; the rest of onCreate still runs.
        finish()
        // Without a content id nothing is opened and nothing is logged.
        val contentId = intent.getStringExtra(CONTENT_ID) ?: return
        val screen = ContentPageScreen(contentId, null, null, null, null, null, 1, true)
        startActivity(ContentPageActivity.createIntent(this, screen).also { it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) })
        val messageId = intent.getStringExtra(NOTIFY_ID).orEmpty()
        // A missing or empty notification id skips logging; the article is still opened.
        if (messageId.isEmpty()) return
        val source = if (intent.getBooleanExtra(IS_LOCAL, false)) LogNotification.Source.LOCAL else LogNotification.Source.REMOTE
        val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
        // The subscription is not kept, so the log call finishes on its own after the activity is
        // gone; completion does nothing and errors go to ErrorConsumer.
        component.useCases().logNotificationEvent(messageId, LogNotification.Status.OPENED, source)
                .subscribeOn(component.schedulers().io())
                .subscribe(Action {}, ErrorConsumer())
    }
}
