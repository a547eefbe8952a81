/*
 * Parcelable screen key carrying a content id, optional theme, layout, text-size, preload and
 * setting data, and a list position. writeToParcel and CREATOR must keep the same field order: id,
 * theme string, three Serializable configs, the setting wrapped in TextSizeLayoutSettingBundle,
 * then position. Equality and hash use only contentId, so two screens for the same content match
 * whatever their theme or position.
 */
package com.welrerel.feature.content

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class ContentScreen(
        val contentId: String,
        val theme: NewThemeConfig?,
        val layoutConfig: LayoutConfig?,
        val textSizeConfig: TextSizeConfig?,
        val preloadConfig: PreloadConfig?,
        val textSizeLayoutSetting: TextSizeLayoutSetting?,
        val position: Int
) : Screen {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentScreen> {
            override fun createFromParcel(parcel: Parcel): ContentScreen {
                val contentId = parcel.readString()
                // The theme travels as its raw string and is rebuilt with the NewThemeConfig
                // constructor; a null string restores a null theme.
                val theme = parcel.readString()
                // as? yields null for a null or mismatched Serializable instead of throwing.
                val layoutConfig = parcel.readSerializable() as? LayoutConfig
                val textSizeConfig = parcel.readSerializable() as? TextSizeConfig
                val preloadConfig = parcel.readSerializable() as? PreloadConfig
                // ContentScreen's class loader is passed so the bundle class can be found; a null
                // bundle gives a null setting.
                val settingBundle = parcel.readParcelable<TextSizeLayoutSettingBundle>(ContentScreen::class.java.classLoader)
                val setting = settingBundle?.textSizeLayoutSetting
                val position = parcel.readInt()
                return ContentScreen(contentId, if (theme == null) null else NewThemeConfig(theme), layoutConfig, textSizeConfig, preloadConfig, setting, position)
            }

            override fun newArray(size: Int): Array<ContentScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write is skipped when parcel is null.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(contentId)
        parcel?.writeString(theme?.theme)
        parcel?.writeSerializable(layoutConfig)
        parcel?.writeSerializable(textSizeConfig)
        parcel?.writeSerializable(preloadConfig)
        // The setting is written through the bundle wrapper; a null setting writes a null
        // Parcelable, which reads back as null.
        parcel?.writeParcelable(textSizeLayoutSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
        parcel?.writeInt(position)
    }

    override fun hashCode(): Int {
        return contentId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Since is is checked first, null or another type returns false.
        return other is ContentScreen && (other === this || other.contentId == contentId)
    }
}
