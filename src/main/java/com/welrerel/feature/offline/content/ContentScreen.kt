/*
 * Describes a content screen by zone and content id, plus optional theme, layout and text size
 * settings and a position, and can travel in a Parcel. Equality and hashing use only the two ids,
 * so screens that differ only in settings or position count as the same. The creator reads fields
 * in exactly the order writeToParcel writes them.
 */
package com.welrerel.feature.offline.content

import android.os.Parcel
import android.os.Parcelable

import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class ContentScreen(val zoneId: String,
                    val contentId: String,
                    val themeConfig: NewThemeConfig?,
                    val layoutConfig: LayoutConfig?,
                    val textSizeConfig: TextSizeConfig?,
                    val textSizeLayoutSetting: TextSizeLayoutSetting?,
                    val position: Int) : Screen {

    override fun hashCode(): Int {
        // Example: ids a and b give 31 * a.hashCode() + b.hashCode(), which agrees with equals.
        return 31 * zoneId.hashCode() + contentId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ContentScreen) {
            other === this || other.zoneId == zoneId && other.contentId == contentId
        } else false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentScreen?> = object : Parcelable.Creator<ContentScreen?> {
            override fun createFromParcel(parcel: Parcel): ContentScreen {
                val zoneId = parcel.readString()
                val contentId = parcel.readString()
                // The theme travels as its theme string and is rebuilt with NewThemeConfig; null
                // stays null.
                val theme = parcel.readString()
                val layoutConfig = parcel.readSerializable() as? LayoutConfig
                val textSizeConfig = parcel.readSerializable() as? TextSizeConfig
                // Read through a TextSizeLayoutSettingBundle because the setting is written
                // wrapped in one; a null bundle yields a null setting.
                val textSizeLayoutSettingBundle = parcel.readParcelable<TextSizeLayoutSettingBundle?>(ContentScreen::class.java.classLoader)
                val textSizeLayoutSetting = textSizeLayoutSettingBundle?.textSizeLayoutSetting
                val position = parcel.readInt()
                return ContentScreen(zoneId = zoneId,
                                     contentId = contentId,
                                     themeConfig = theme?.let { NewThemeConfig(it) },
                                     layoutConfig = layoutConfig,
                                     textSizeConfig = textSizeConfig,
                                     textSizeLayoutSetting = textSizeLayoutSetting,
                                     position = position)
            }

            override fun newArray(size: Int): Array<ContentScreen?> {
                // Array slots start null and are filled by the caller.
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // With a null parcel nothing is written.
        parcel?.writeString(zoneId)
        parcel?.writeString(contentId)
        parcel?.writeString(themeConfig?.theme)
        parcel?.writeSerializable(layoutConfig)
        parcel?.writeSerializable(textSizeConfig)
        // Wrapped in a bundle so it can be written as a Parcelable; an absent setting writes null.
        parcel?.writeParcelable(textSizeLayoutSetting?.let { TextSizeLayoutSettingBundle(textSizeLayoutSetting = it) }?: null, flags)
        parcel?.writeInt(position)
    }

}
