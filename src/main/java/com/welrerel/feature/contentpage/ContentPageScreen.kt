/*
 * Describes an article page as a Parcelable screen. writeToParcel and CREATOR must handle the same
 * nine values in the same order (id, theme string, three serialized configs, the bundled setting,
 * page index and two flags), because a Parcel is read back in write order. Equality and hashing
 * look only at contentId and pageIndex, so two screens with the same article and index but
 * different configs or flags count as one screen.
 */
package com.welrerel.feature.contentpage

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

/**
 * The article page: the content id, the display configs its opener already holds, the page index
 * in the reading stack (1 for the first article), whether it plays the enter animation of a single
 * read, and whether it was opened from a feed that prefetched it.
 */
class ContentPageScreen(
        val contentId: String,
        val themeConfig: NewThemeConfig?,
        val layoutConfig: LayoutConfig?,
        val textSizeConfig: TextSizeConfig?,
        val preloadConfig: PreloadConfig?,
        val textSizeLayoutSetting: TextSizeLayoutSetting?,
        val pageIndex: Int,
        val isSingleRead: Boolean,
        val isPrefetch: Boolean = false
) : Screen {

    override fun describeContents(): Int = 0

    /**
     * A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(contentId)
        // Only the theme string is written; the reader rebuilds the config as
        // NewThemeConfig(theme), and a null theme stays null.
        parcel?.writeString(themeConfig?.theme)
        parcel?.writeSerializable(layoutConfig)
        parcel?.writeSerializable(textSizeConfig)
        parcel?.writeSerializable(preloadConfig)
        parcel?.writeParcelable(textSizeLayoutSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
        parcel?.writeInt(pageIndex)
        // Booleans go as ints, 1 for true and 0 for false; the reader treats only 1 as true.
        parcel?.writeInt(if (isSingleRead) 1 else 0)
        parcel?.writeInt(if (isPrefetch) 1 else 0)
    }

    override fun equals(other: Any?): Boolean =
            other is ContentPageScreen && (other === this || (other.contentId == contentId && other.pageIndex == pageIndex))

    /**
     * Matches equals: for contentId "a" (hash 97) and pageIndex 1 the result is 97 * 31 + 1 =
     * 3008.
     */
    override fun hashCode(): Int = contentId.hashCode() * 31 + pageIndex

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentPageScreen> {
            override fun createFromParcel(parcel: Parcel): ContentPageScreen {
                // contentId is a non-null String when written, so a parcel from writeToParcel
                // never fails this check.
                val contentId = parcel.readString()!!
                val theme = parcel.readString()
                // as? yields null for a null or differently typed value instead of throwing.
                val layoutConfig = parcel.readSerializable() as? LayoutConfig
                val textSizeConfig = parcel.readSerializable() as? TextSizeConfig
                val preloadConfig = parcel.readSerializable() as? PreloadConfig
                // The class loader is passed so the bundle class can be found; a null setting was
                // written as a null parcelable and reads back as null.
                val setting = parcel.readParcelable<TextSizeLayoutSettingBundle>(ContentPageScreen::class.java.classLoader)?.textSizeLayoutSetting
                val pageIndex = parcel.readInt()
                val isSingleRead = parcel.readInt() == 1
                val isPrefetch = parcel.readInt() == 1
                return ContentPageScreen(contentId, theme?.let { NewThemeConfig(it) }, layoutConfig, textSizeConfig,
                        preloadConfig, setting, pageIndex, isSingleRead, isPrefetch)
            }

            override fun newArray(size: Int): Array<ContentPageScreen?> = arrayOfNulls(size)
        }
    }
}
