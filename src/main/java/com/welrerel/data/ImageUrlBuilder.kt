/*
 * Rewrites image URLs that carry a size segment into a preset path sized for the requested width,
 * and can also strip that segment. The segment is "a" plus digits, an optional "x", then "/" or
 * "_sm/". Preset templates and width limits come from an ImagePresetSetting fetched once at
 * construction on the io scheduler. Until it arrives, or if the fetch fails, the defaults of
 * ImagePresetSetting() apply. buildUrl finds the segment, buildPresetPath fills the template and
 * clampWidth picks the width.
 */
package com.welrerel.data

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.model.setting.ImagePresetSetting
import com.welrerel.app.scheduling.SchedulerFactory
import java.util.regex.Pattern

class ImageUrlBuilder(settingRepository: ConfigRepository, schedulerFactory: SchedulerFactory) {
    private val widthPresets = listOf(250, 300, 350, 400, 450, 500, 600, 700)
    private var imagePresetSetting = ImagePresetSetting()
    private val imagePattern = Pattern.compile("a[0-9]+x?/")
    private val smallImagePattern = Pattern.compile("a[0-9]+x?_sm/")

    init {
        subscribeToSettings(settingRepository, schedulerFactory)
    }

    private fun subscribeToSettings(settingRepository: ConfigRepository,
                                    schedulerFactory: SchedulerFactory) {
        settingRepository.fetchSetting(false)
                .subscribeOn(schedulerFactory.ioScheduler())
                .subscribe({ setting ->
                    imagePresetSetting = setting.imagePresetSetting
                }, ErrorConsumer())
    }

    fun buildUrl(url: String, maxWidth: Int, width: Int, widthRatio: Int?, heightRatio: Int?): String {
        val sb = StringBuilder()
        val m = imagePattern.matcher(url)
        val sm = smallImagePattern.matcher(url)
        // The small form is tried first so "_sm" is kept, and replaceAll rewrites every matching
        // segment. ".webp" goes on the end of the whole URL, so "host/a300x/pic.jpg" becomes
        // "host/<preset>/pic.jpg.webp", while a .gif keeps its extension.
        if (sm.find()) {
            sb.append(sm.replaceAll(buildPresetPath(maxWidth, width, widthRatio, heightRatio, true)))
            if (!url.endsWith(".gif")) {
                sb.append(".webp");
            }
        } else if (m.find()) {
            sb.append(m.replaceAll(buildPresetPath(maxWidth, width, widthRatio, heightRatio, false)))
            if (!url.endsWith(".gif")) {
                sb.append(".webp");
            }
        } else {
            // A URL with no size segment comes back unchanged, without ".webp".
            sb.append(url)
        }
        return sb.toString()
    }

    fun stripSizeSuffix(url: String): String {
        val m = imagePattern.matcher(url)
        val sm = smallImagePattern.matcher(url)
        return when {
            // The whole segment including its slash is dropped, so "host/a300x/pic.jpg" becomes
            // "host/pic.jpg".
            sm.find() -> sm.replaceAll("")
            m.find() -> m.replaceAll("")
            else -> url
        }
    }

    private fun buildPresetPath(maxWidth: Int, width: Int, widthRatio: Int?, heightRatio: Int?, small: Boolean): String {
        val sb = StringBuilder()
        val revisedWidth: Int
        // A maxWidth of 0 or less means no cap; otherwise the smaller of width and maxWidth is
        // used.
        if (maxWidth <= 0) {
            revisedWidth = clampWidth(width)
        } else {
            revisedWidth = clampWidth(Math.min(width, maxWidth))
        }
        // Only the exact pairs 1:1, 4:3 and 16:9 select their own template. Any other pair, such
        // as 3:2, or a missing ratio falls back to ratioDefault, and "<width>" is matched ignoring
        // case.
        if (widthRatio != null && heightRatio != null) {
            if (widthRatio == 1 && heightRatio == 1) {
                sb.append(imagePresetSetting.ratio1x1.replace("<width>", revisedWidth.toString(), true))
            } else if (widthRatio == 4 && heightRatio == 3) {
                sb.append(imagePresetSetting.ratio4x3.replace("<width>", revisedWidth.toString(), true))
            } else if (widthRatio == 16 && heightRatio == 9) {
                sb.append(imagePresetSetting.ratio16x9.replace("<width>", revisedWidth.toString(), true))
            } else {
                sb.append(imagePresetSetting.ratioDefault.replace("<width>", revisedWidth.toString(), true))
            }
        } else {
            sb.append(imagePresetSetting.ratioDefault.replace("<width>", revisedWidth.toString(), true))
        }
        if (small) {
            sb.append("_sm")
        }
        sb.append('/')
        return sb.toString()
    }

    // Rounds up to the next hundred and keeps the result within the preset's min/max width.
    private fun clampWidth(width: Int): Int {
        // Integer division rounds up: width 320 gives 419 / 100 * 100 = 400, while 300 stays 300.
        // The minimum is applied before the maximum, so the maximum wins if minWidth exceeds
        // maxWidth.
        var roundedWidth = (width + 99) / 100 * 100
        if (roundedWidth < imagePresetSetting.minWidth) {
            roundedWidth = imagePresetSetting.minWidth
        }
        return if (roundedWidth > imagePresetSetting.maxWidth) imagePresetSetting.maxWidth else roundedWidth
    }
}
