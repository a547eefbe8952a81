/*
 * Turns a NotificationNews snapshot into red-dot counts: distinct comment sub-objects and distinct
 * content objects. Both counts are posted at once as a PositionEvent. The setting is then fetched
 * on io, and on the main scheduler a ToggleEvent(false) is posted when no category enabled for red
 * dots has items.
 */
package com.welrerel.app.activity

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.event.PositionEvent
import com.welrerel.event.ToggleEvent
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.setting.Setting

import io.reactivex.functions.Consumer

internal class RedDotConsumer(private val component: AppComponent) : Consumer<NotificationNews> {
    override fun accept(notificationNews: NotificationNews) {
        var dupComment = 0
        var dupNews = 0
        // Count distinct sub-objects among comments and distinct objects among contents.
        var finalComments = notificationNews.comments.orEmpty()
        if (finalComments.isNotEmpty()) {
            // forEach walks the original list while contains checks the shrinking filtered one.
            // With sub-object ids A, A, B, and items with different ids unequal, the first A
            // counts and removes both A entries, the second A is no longer found, and B counts,
            // giving 2.
            finalComments.forEach { comment ->
                if (finalComments.contains(comment)) {
                    dupComment++
                    finalComments = finalComments.filter { it.fromSubObjectId != comment.fromSubObjectId }
                }
            }
        }

        var finalNews = notificationNews.contents.orEmpty()
        if (finalNews.isNotEmpty()) {
            finalNews.forEach { content ->
                if (finalNews.contains(content)) {
                    dupNews++
                    finalNews = finalNews.filter { it.objectId != content.objectId }
                }
            }
        }

        val newness = PositionEvent(dupComment, dupNews)
        component.eventBus().post(newness)
        component.useCases().getSetting(false)
                .subscribeOn(component.schedulers().io())
                .observeOn(component.schedulers().main())
                .subscribe(
                        Consumer<Setting> { setting ->
                            var total = 0
                            total += if (setting.notificationCenterSetting.commentNotiRedDot) dupComment else 0
                            total += if (setting.notificationCenterSetting.contentNotiRedDot) dupNews else 0
                            // Hide the red dot when no enabled category has items.
                            if (total == 0)
                                component.eventBus().post(ToggleEvent(false))
                        }, ErrorConsumer())

    }
}
