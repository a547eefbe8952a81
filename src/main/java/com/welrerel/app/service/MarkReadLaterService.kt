package com.welrerel.app.service

import android.content.Context
import android.content.Intent
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import timber.log.Timber

/**
 * Saves the content of an in-app notification to read later (the user's bookmarks), off the main thread: the intent
 * names it by "contentId".
 */
class MarkReadLaterService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val contentId = intent.getStringExtra("contentId") ?: return
        val contentService = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java).contentService()
        try {
            val content = contentService.getContentBundle(contentId).blockingGet().content
            contentService.setContentBookmarked(content, true).blockingAwait()
        } catch (e: Exception) {
            Timber.e(e, "read later failed: %s", contentId)
        }
    }

    companion object {
        private const val JOB_ID = 102

        @JvmStatic
        fun enqueue(context: Context, intent: Intent) {
            enqueueWork(context, MarkReadLaterService::class.java, JOB_ID, intent)
        }
    }
}
