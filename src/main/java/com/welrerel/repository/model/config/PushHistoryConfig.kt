package com.welrerel.repository.model.config

/**
 * What the push handling keeps between pushes: the notify ids it has shown or put off, the content ids it has
 * notified, how many local pushes are scheduled, when a local push last arrived and whether in-app notifications are on.
 */
data class PushHistoryConfig(
    val shownNotifyIds: List<String> = ArrayList(),
    val viewedContentIds: List<String> = ArrayList(),
    val numNotificationSent: Int = 0,
    val localPushReceivedAt: Long = 0L,
    val inAppNotiEnabled: Boolean = true
) : Config
