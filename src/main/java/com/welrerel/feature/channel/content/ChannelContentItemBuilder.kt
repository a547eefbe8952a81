/*
 * Turns a channel and its ordered content bodies into the list items a recycler view shows: one
 * header item first, then one text, image or video item per matching body, in body order. The
 * screen size, minimum width, phone flag and scale factor set the text sizes and image URLs. The
 * theme's header, corner and stroke values are passed to the items unchanged. buildItems returns
 * null, not a header-only list, until a screen size is available.
 */
package com.welrerel.feature.channel.content

import android.app.ActivityManager
import android.content.Context
import android.text.Html
import com.welrerel.R
import com.welrerel.app.HtmlTagHandler
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.channel.content.item.HeaderItem
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class ChannelContentItemBuilder constructor(
    context: Context,
    private val screenSizeProvider: ValueProvider<IntArray?>,
    private val minWidthProvider: ValueProvider<Float>,
    private val imageUrlBuilder: ImageUrlBuilder,
    private val activityManager: ActivityManager
) {
    /**
     * isPhone and scaleFactor are read from resources once, at construction; the context itself is
     * not kept.
     */
    private val isPhone = context.resources.getBoolean(R.bool.isPhone)
    private val scaleFactor = context.resources.getInteger(R.integer.scaleFactor)
    /**
     * One tag handler is shared by every Html.fromHtml call this builder makes.
     */
    private val tagHandler = HtmlTagHandler()

    fun buildItems(theme: ThemeConfig2?,
                   layoutConfig: LayoutConfig,
                   textSizeConfig: TextSizeConfig,
                   textSizeLayoutSetting: TextSizeLayoutSetting,
                   channel: Channel, bodies: List<ContentBody>): List<ListItem>? {
        // Returns before any item is built, so a missing screen size yields null rather than a
        // partial list.
        val screenSize = screenSizeProvider.get() ?: return null
        val minWidth = minWidthProvider.get()
        val items = ArrayList<ListItem>(bodies.size)
        // minWidth is a Float divided by an Int, so the ratio stays fractional (411 / 2 = 205.5).
        // A zero scaleFactor gives Infinity or NaN here, not an exception.
        val textSize = textSizeLayoutSetting.getTextSize(textSizeConfig, layoutConfig, isPhone, minWidth/scaleFactor)
        // The title size is the LARGE text size plus the same width ratio: if LARGE gives 20 and
        // the ratio is 205.5, titleSize is 225.5. A null description becomes an empty string.
        items.add(
            HeaderItem(
                title = channel.title,
                description = channel.description ?: "",
                titleSize = textSizeLayoutSetting.getTextSize(TextSizeConfig.LARGE, layoutConfig, isPhone, minWidth/scaleFactor) + minWidth/ scaleFactor,
                descriptionSize = textSize,
                itemDefault = theme?.header
            )
        )
        // counts only image bodies
        var imageIndex = 0
        // Bodies that are not text, image or video match none of the checks below and produce no
        // item.
        bodies.forEach { item ->
            if (item is ContentText) {
                // The body's HTML is parsed here, and the body text size is reused as the line
                // spacing.
                items.add(
                    TextItem(null, false, false, false, false, body = Html.fromHtml(item.content, null, tagHandler),
                    lineSpacing = textSize,
                    presenter = theme?.header,
                    style = theme?.corner,
                    meta = theme?.stroke)
                )
                return@forEach
            }

            if (item is ContentImage) {
                // The URL asks for a cover size picked from the screen size and the low-RAM flag.
                // It is built before the dimension check so that both branches use the same URL.
                val url = imageUrlBuilder.buildUrl(item.content, item.width, ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), null, null)
                // A zero or negative width or height falls back to a 4:3 aspect ratio.
                if (item.width <= 0 || item.height <= 0) {
                    items.add(ImageItem(null, false, false, false, false,
                        url = url,
                        imageWidth = 4,
                        imageHeight = 3,
                        position = imageIndex,
                        presenter = theme?.header,
                        style = theme?.corner
                    ))
                } else {
                    items.add(ImageItem(null, false, false, false, false,
                        url = url,
                        imageWidth = item.width,
                        imageHeight = item.height,
                        position = imageIndex,
                        presenter = theme?.header,
                        style = theme?.corner
                    ))
                }
                // Increments in both branches and only for images. For text, image, video, image,
                // the two images get positions 0 and 1.
                imageIndex++
                return@forEach
            }

            if (item is ContentVideo) {
                items.add(
                    VideoItem(null, false, false, false, false, video = item,
                        presenter = theme?.header,
                        style = theme?.corner
                    ))
                return@forEach
            }
        }

        // The list holds one header plus one item for each text, image or video body.
        return items
    }
}
