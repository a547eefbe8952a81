/*
 * Gives the share dialog one channel parameter per share target, leaving some targets with
 * nothing.
 */
package com.welrerel.feature.sharedialog

class AppsFlyerShareFragment : ShareDialogFragment() {
    override val zaloFeedSuffix: String = "&af_channel=Zalo"
    override val zaloChatSuffix: String = "&af_channel=Zalo"
    override val facebookSuffix: String = "&af_channel=Facebook"
    /**
     * Messenger reports the same channel as Facebook, just as both Zalo targets share one.
     */
    override val messengerSuffix: String = "&af_channel=Facebook"
    /**
     * Browser, oga and default shares get an empty string, so no channel is added for them.
     */
    override val browserSuffix: String = ""
    override val ogaSuffix: String = ""
    override val defaultSuffix: String = ""

    companion object {
        fun newInstance(screen: ShareDialogScreen): AppsFlyerShareFragment = AppsFlyerShareFragment().apply { setScreen(screen) }
    }
}
