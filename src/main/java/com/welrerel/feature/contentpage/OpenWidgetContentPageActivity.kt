/*
 * Trampoline activity for opening content from a widget. It finishes itself, starts
 * ContentPageActivity without animation for the content id in the intent, and saves a small layout
 * config for that content. A launch without a content_id extra finishes without starting anything.
 */
package com.welrerel.feature.contentpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.repository.model.config.LayoutConfig
import io.reactivex.functions.Action

class OpenWidgetContentPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is transparent from the start.
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
        // finish() only takes effect after onCreate returns, so the remaining steps still run.
        finish()
        val contentId = intent.getStringExtra("content_id") ?: return
        // Only the content id and a page index of 1 are filled in; every other screen argument is
        // null or false.
        val screen = ContentPageScreen(contentId, null, null, null, null, null, 1, false)
        val intentNewsDetail = ContentPageActivity.createIntent(this, screen).also { it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) }
        startActivity(intentNewsDetail)
        val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
        // Fire-and-forget: the save runs on the io scheduler, completion is ignored, and errors go
        // to ErrorConsumer.
        component.contentService.saveLayoutConfig(contentId, "widget", LayoutConfig.SMALL, null, null)
                .subscribeOn(component.schedulerFactory.ioScheduler())
                .subscribe(NoOpAction, ErrorConsumer())
    }

    private object NoOpAction : Action {
        override fun run() {
            // do nothing
        }
    }

    companion object {
        fun createIntent(context: Context, contentId: String) = Intent(context, OpenWidgetContentPageActivity::class.java)
                .apply {
                    putExtra("content_id", contentId)
                }
    }
}
