/*
 * Sends each analytics event to both Answers and Firebase Analytics, naming the event either
 * directly or by a string resource ID resolved through the held Context. The Int-based overloads
 * all lead into logEvent(String), with no parameters. The forms that take a map lead into
 * logEventWithParams, which copies each usable parameter into both a CustomEvent and a Bundle
 * before logging.
 */
package com.welrerel.app

import android.content.Context
import android.os.Bundle
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics

class EventLogger(private val _Context: Context) {

    fun logEventRes(eventRes: Int) {
        val event = _Context.resources.getString(eventRes)
        logEvent(event)
    }

    fun log(eventRes: Int) = logEventRes(eventRes)

    /**
     * A Map<String, Any> can be passed where Map<String, Any?> is expected because Kotlin's
     * read-only Map is covariant in its value type.
     */
    fun log(eventRes: Int, params: Map<String, Any>) = logEventResWithParams(eventRes, params)

    fun logEvent(eventRes: Int) = logEventRes(eventRes)

    fun logPollDetailsOpen(eventRes: Int) = logEventRes(eventRes)

    fun logEvent(event: String) {
        Answers.getInstance().logCustom(CustomEvent(event));
        // Passing a null Bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(_Context).logEvent(event, null)
    }

    fun logEventResWithParams(eventRes: Int, params: Map<String, Any?>) {
        val event = _Context.resources.getString(eventRes)
        logEventWithParams(event, params)
    }

    fun logEventWithParams(event: String, params: Map<String, Any?>) {
        val customEvent = CustomEvent(event)
        val paramsBundle = Bundle()
        // Only Int and String values are forwarded; other types are ignored
        params.forEach {
            // For example, {"count" to 3, "flag" to true, "name" to null} forwards only count,
            // because the Boolean and the null match neither branch.
            when (it.value) {
                is Int -> {
                    customEvent.putCustomAttribute(it.key, it.value as Int)
                    paramsBundle.putInt(it.key, it.value as Int)
                }
                is String -> {
                    customEvent.putCustomAttribute(it.key, it.value as String)
                    paramsBundle.putString(it.key, it.value as String)
                }
            }
        }
        Answers.getInstance().logCustom(customEvent);
        FirebaseAnalytics.getInstance(_Context).logEvent(event, paramsBundle)
    }

}
