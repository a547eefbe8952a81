/*
 * Describes a video content screen and carries it through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order: id, position, source,
 * theme string, layout config, title size setting and enabled flag.
 */
package com.welrerel.feature.videocontent

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TitleSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting

class VideoContentScreen(
        val id: String,
        val position: Int,
        val source: String,
        val themeConfig: NewThemeConfig?,
        val layoutConfig: LayoutConfig?,
        val titleSizeLayoutSetting: TitleSizeLayoutSetting?,
        val enabled: Boolean
) : Screen {
    override fun describeContents() = 0

    /**
     * Only the theme string of themeConfig is written. The title size setting goes through a
     * TitleSizeLayoutSettingBundle wrapper, and enabled is written as 1 or 0. A null dest writes
     * nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeInt(position)
        dest?.writeString(source)
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeParcelable(titleSizeLayoutSetting?.let { TitleSizeLayoutSettingBundle(it) }, flags)
        dest?.writeInt(if (enabled) 1 else 0)
    }

    /**
     * Uses only id and position, both also compared in equals, so equal screens always hash alike;
     * screens that differ only in source or enabled share a hash.
     */
    override fun hashCode(): Int = 31 * id.hashCode() + position

    override fun equals(other: Any?): Boolean {
        return (other is VideoContentScreen
                && (other === this || other.id == id && other.position == position && other.source == source && other.enabled == enabled))
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoContentScreen> {
            override fun createFromParcel(parcel: Parcel): VideoContentScreen {
                val id = parcel.readString()
                val position = parcel.readInt()
                val source = parcel.readString()
                val theme = parcel.readString()
                // The as? cast yields null for a missing or non-LayoutConfig value.
                val layoutConfig = parcel.readSerializable() as? LayoutConfig
                val titleSizeLayoutSettingBundle = parcel.readParcelable<TitleSizeLayoutSettingBundle>(VideoContentScreen::class.java.classLoader)
                val titleSizeLayoutSetting = titleSizeLayoutSettingBundle?.titleSizeLayoutSetting
                val enabled = parcel.readInt() == 1
                // Rebuilt from the theme string alone; null when no theme string was written.
                val themeConfig = theme?.let { NewThemeConfig(theme) }

                return VideoContentScreen(id, position, source, themeConfig, layoutConfig, titleSizeLayoutSetting, enabled)
            }

            override fun newArray(size: Int): Array<VideoContentScreen?> = arrayOfNulls(size)
        }
    }
}
