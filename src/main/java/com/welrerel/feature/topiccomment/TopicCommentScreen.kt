/*
 * Parcelable description of a topic-comment page: the zone, its position, its title, six display
 * flags and optional theme, layout and text-size settings. Equality covers the zone, position,
 * title and all six flags but not the four config objects, and hashing uses only zone and
 * position. writeToParcel and CREATOR must write and read fields in exactly the same order,
 * because Parcel values carry no names.
 */
package com.welrerel.feature.topiccomment

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class TopicCommentScreen(
    val zone: Zone,
    val position: Int,
    val title: String?,
    private val showHeader: Boolean,
    val showFooter: Boolean,
    val showReactions: Boolean,
    val allowReplies: Boolean,
    val isDarkMode: Boolean,
    private val showAuthor: Boolean,
    val themeConfig: NewThemeConfig?,
    val layoutConfig: LayoutConfig?,
    val textSizeConfig: TextSizeConfig?,
    val textSizeSetting: TextSizeLayoutSetting?
) : Screen {

    // The topic page's names for the flags above.
    val isHeaderShown get() = showHeader
    val isFooterShown get() = showFooter
    val isReactionsShown get() = showReactions
    /**
     * Reads showAuthor; no separate field backs this name.
     */
    val isEnterAnimEnabled get() = showAuthor

    /**
     * Uses only fields that equals also compares, so equal screens hash alike; for example, a zone
     * hash of 5 at position 2 gives 31 * 5 + 2 = 157.
     */
    override fun hashCode(): Int = 31 * zone.hashCode() + position

    override fun equals(other: Any?): Boolean {
        return other is TopicCommentScreen && (other === this || other.zone == this.zone
            && other.position == this.position
            && other.title == this.title
            && other.showHeader == this.showHeader
            && other.showFooter == this.showFooter
            && other.showReactions == this.showReactions
            && other.allowReplies == this.allowReplies
            && other.isDarkMode == this.isDarkMode
            && other.showAuthor == this.showAuthor)
    }

    override fun describeContents(): Int = 0

    /**
     * Does nothing when dest is null. Booleans go out as 1 or 0, and themeConfig travels only as
     * its theme string.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeParcelable(ZoneBundle(this.zone), 0)
        dest?.writeInt(this.position)
        dest?.writeString(this.title)
        dest?.writeInt(if (showHeader) 1 else 0)
        dest?.writeInt(if (showFooter) 1 else 0)
        dest?.writeInt(if (showReactions) 1 else 0)
        dest?.writeInt(if (allowReplies) 1 else 0)
        dest?.writeInt(if (isDarkMode) 1 else 0)
        dest?.writeInt(if (showAuthor) 1 else 0)
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeSerializable(textSizeConfig)
        // The setting is wrapped so it can be written as a Parcelable; null is written when the
        // setting is absent.
        dest?.writeParcelable(
            if (this.textSizeSetting != null)
                TextSizeLayoutSettingBundle(this.textSizeSetting)
            else null,
            flags
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TopicCommentScreen> {

            override fun createFromParcel(source: Parcel): TopicCommentScreen {
                val zoneBundle = source.readParcelable<ZoneBundle>(ZoneContentTabScreen::class.java.classLoader)
                val zone: Zone = zoneBundle.zone
                val position = source.readInt()
                val title = source.readString()
                // Any value other than 1 reads back as false.
                val showHeader = source.readInt() == 1
                val showFooter = source.readInt() == 1
                val showReactions = source.readInt() == 1
                val allowReplies = source.readInt() == 1
                val isDarkMode = source.readInt() == 1
                val showAuthor = source.readInt() == 1
                val theme = source.readString()
                // A null value, or a value of another type, becomes null through the safe cast.
                val layoutConfig = source.readSerializable() as? LayoutConfig
                val textSizeConfig = source.readSerializable() as? TextSizeConfig
                val textSizeSettingBundle = source.readParcelable<TextSizeLayoutSettingBundle>(TextSizeLayoutSettingBundle::class.java.classLoader)
                val textSizeSetting: TextSizeLayoutSetting? = textSizeSettingBundle?.textSizeLayoutSetting
                // The theme is rebuilt from its string alone through NewThemeConfig(theme); a null
                // string stays a null config.
                return TopicCommentScreen(zone, position, title, showHeader, showFooter, showReactions, allowReplies,
                    isDarkMode, showAuthor,
                    if (theme != null) NewThemeConfig(theme) else null,
                    layoutConfig, textSizeConfig, textSizeSetting)
            }

            // Returns an all-null array of the requested size, as Parcelable.Creator requires.
            override fun newArray(size: Int): Array<TopicCommentScreen?> {
                return arrayOfNulls(size)
            }
        }
    }
}
