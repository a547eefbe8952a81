/*
 * Schedules one-shot local notifications for spotlight contents as alarms that broadcast to
 * LocalPushReceiver, and cancels them later. Each alarm carries a hand-built JSON payload under
 * "com.parse.Data" and uses its loop index as the PendingIntent request code. The number scheduled
 * is saved in the repository, which is what lets cancelLocalPushes rebuild matching PendingIntents
 * for codes 0 to count-1 and then reset the count to 0. Both methods swallow every exception.
 */
package com.welrerel.app

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.welrerel.app.receiver.LocalPushReceiver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.repository.model.Content
import io.reactivex.functions.Action
import org.json.JSONObject

object LocalPushScheduler {
    fun scheduleLocalPushes(context: Context, spotLightContents: List<Content>, listAfterSeconds: List<Int>,
                                     isSound: Boolean, isVibrate: Boolean) {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Only as many contents as there are delays are scheduled. Extra delays beyond the
            // content count go unused.
            val contents = spotLightContents.take(listAfterSeconds.size)
            // Delays add up. For delays [60, 120], the alarms fire at 60 s and 180 s from now.
            var second = 0
            for (i in contents.indices) {
                val intent = Intent()
                intent.setClass(context, LocalPushReceiver::class.java)
                intent.action = "com.welrerel.app.receiver.RECEIVE"
                val bundle = Bundle()
                // contentId is written as a raw JSON value, while image and title are escaped with
                // JSONObject.quote. The title always gets a trailing period, and index is 1-based.
                bundle.putString("com.parse.Data", "{  \n" +
                        "   \"data\":{\n" +
                        "      \"contentId\":" + contents[i].contentId + ",\n" +
                        "      \"image\":" + JSONObject.quote(contents[i].avatar?.url ?: "") + ",\n" +
                        "      \"title\":" + JSONObject.quote(contents[i].title + ".") + "\n" +
                        "   },\n" +
                        "   \"isSound\":" + isSound + ",\n" +
                        "   \"isPreload\":false,\n" +
                        "   \"isVibrate\":" + isVibrate + ",\n" +
                        "   \"isLocal\":true,\n" +
                        "   \"index\":" + (i + 1) + "\n" +
                        "}")
                intent.putExtras(bundle)
                second += listAfterSeconds[i]
                // The request code i keeps each alarm distinct. FLAG_UPDATE_CURRENT replaces the
                // extras of an existing PendingIntent with the same code.
                val pending = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                // ELAPSED_REALTIME counts time since boot and does not wake a sleeping device. The
                // delay is converted to milliseconds as an Int.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + second * 1000, pending)
            }
            ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
                    .let {
                        // Saves the scheduled count so cancelLocalPushes knows how many request
                        // codes to rebuild.
                        it.repository().setNumNotificationSent(contents.size)
                                .subscribeOn(it.schedulers().io())
                                .subscribe(Action {
                                }, ErrorConsumer())
                    }
        } catch (ex: Exception) {
        }
    }

    fun cancelLocalPushes(context: Context) {
        try {
            val component = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
            val count = component.let {
                // blockingGet blocks the calling thread until the stored count is read.
                it.repository().getNumNotificationSent().blockingGet()
            }
            if (count == 0) return
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // No extras are set. PendingIntent matching ignores extras, so this bare intent still
            // matches the scheduled ones by class and action.
            val intent = Intent()
            intent.setClass(context, LocalPushReceiver::class.java)
            intent.action = "com.welrerel.app.receiver.RECEIVE"
            for (i in 0 until count) {
                val pending = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                if (pending != null) {
                    alarmManager.cancel(pending)
                }
            }

            component
                    .let {
                        // Resetting to 0 makes the next cancel call return early.
                        it.repository().setNumNotificationSent(0)
                                .subscribeOn(it.schedulers().io())
                                .subscribe(Action {
                                }, ErrorConsumer())
                    }
        } catch (ex: Exception) {
        }
    }
}
