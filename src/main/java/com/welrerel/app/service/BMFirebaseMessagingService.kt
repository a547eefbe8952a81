/*
 * Handles push-messaging callbacks. A refreshed token is passed to d.a, and the clearNotifications
 * use case then runs on the IO scheduler with its errors sent to ErrorConsumer; when the AURUS
 * flag is set, the token also becomes the AppsFlyer uninstall token. Incoming messages are shown
 * through PushNotificationHelper, using their "bmData" entry.
 */
package com.welrerel.app.service

import com.welrerel.app.AppFlavor
import com.welrerel.app.PushNotificationHelper
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.schedulers.Schedulers
import me.zalo.startuphelper.d

class BMFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (token != null) {
            d.a(applicationContext, token)
            // The new token is registered with the server (when notifications are on).
            ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java).useCases().clearNotifications()
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, ErrorConsumer())
            if (AppFlavor.AppFeatureFlags.AURUS) {
                com.appsflyer.AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Only messages that carry a "bmData" data entry are displayed; any other message returns
        // here and nothing is shown.
        val data = message.data["bmData"] ?: return
        try {
            PushNotificationHelper.showPush(this, data)
        } catch (ex: Exception) {

        }
    }
}
