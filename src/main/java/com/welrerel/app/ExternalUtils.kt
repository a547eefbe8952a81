package com.welrerel.app

import android.content.Context
import android.content.Intent

/**
 * The intents that open a link, under the names the comment list uses: one thing with [DeepLinkRouter]'s
 * (the external browser for a web link, the app's own screen or web view for a link it knows).
 */
object ExternalUtils {
    @JvmStatic
    fun getWebIntent(context: Context, url: String, fromDeepLink: Boolean): Intent? =
            DeepLinkRouter.getIntentForUrl(context, url, fromDeepLink)

    @JvmStatic
    fun getUrlIntent(context: Context, url: String, fromDeepLink: Boolean): Intent? =
            DeepLinkRouter.getLinkIntentForUrl(context, url, fromDeepLink)
}

/** The same intents under the names the answer screen uses. */
object IntentHelper {
    @JvmStatic
    fun createExternalBrowserIntent(context: Context, url: String, fromDeepLink: Boolean): Intent? =
            DeepLinkRouter.getIntentForUrl(context, url, fromDeepLink)

    @JvmStatic
    fun createInternalBrowserIntent(context: Context, url: String, fromDeepLink: Boolean): Intent? =
            DeepLinkRouter.getLinkIntentForUrl(context, url, fromDeepLink)
}
