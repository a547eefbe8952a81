/*
 * Gives the share dialog the same tracking values as the ampersand variant, but each starts with
 * "?", so it opens a query string rather than extending one. The companion builds instances and
 * offers image-url building without reaching into ShareDialogFragment.
 */
package com.welrerel.feature.sharedialog

import com.welrerel.data.ImageUrlBuilder
import com.welrerel.repository.model.Image

class QueryUtmShareFragment : ShareDialogFragment() {
    override val zaloFeedSuffix: String = "?utm_source=dapp&utm_medium=zalofeed&utm_campaign=share"
    override val zaloChatSuffix: String = "?utm_source=dapp&utm_medium=zalochat&utm_campaign=share"
    override val facebookSuffix: String = "?utm_source=dapp&utm_medium=facebook&utm_campaign=share"
    override val messengerSuffix: String = "?utm_source=dapp&utm_medium=messenger&utm_campaign=share"
    override val browserSuffix: String = "?utm_source=dapp&utm_medium=browser&utm_campaign=share"
    override val ogaSuffix: String = "?utm_source=baomoi&utm_medium=oga&utm_campaign=share"
    override val defaultSuffix: String = "?utm_source=dapp&utm_campaign=share"

    companion object {
        /**
         * The screen is set before the fragment is returned.
         */
        fun newInstance(screen: ShareDialogScreen): QueryUtmShareFragment = QueryUtmShareFragment().apply { setScreen(screen) }

        /**
         * Passes straight through to ShareDialogFragment's version with the same arguments.
         */
        fun getImageUrls(images: List<Image>, count: Int, imageUrlBuilder: ImageUrlBuilder): List<String> =
                ShareDialogFragment.getImageUrls(images, count, imageUrlBuilder)
    }
}
