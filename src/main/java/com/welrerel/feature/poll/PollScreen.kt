/*
 * Describes a poll screen that can be passed as a Parcelable Screen. writeToParcel stores the
 * fields in a fixed order, and CREATOR reads them back in that same order, so a change to one side
 * must be mirrored on the other. Equality and hashCode use only pollId, enabled and sticky, so
 * screens that differ only in theme, layout or text size compare equal.
 */
package com.welrerel.feature.poll

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class PollScreen(
    val pollId: String,
    val enabled: Boolean,
    val themeConfig : NewThemeConfig?,
    val layoutConfig : LayoutConfig?,
    val textSizeSetting: TextSizeLayoutSetting?,
    val sticky: Boolean): Parcelable, Screen {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * dest is nullable and each write is a safe call. themeConfig is reduced to its theme string,
     * and textSizeSetting is wrapped in a TextSizeLayoutSettingBundle; null is written when either
     * is absent.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(pollId)
        // Booleans are written as 1 or 0 and read back as true only for 1.
        dest?.writeInt(if (enabled) 1 else 0)
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeParcelable(
                textSizeSetting?.let { TextSizeLayoutSettingBundle(it) },
                flags)
        dest?.writeInt(if (sticky) 1 else 0)
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, so equal screens get equal hash
        // codes.
        return 31 * (31 * pollId.hashCode() + enabled.hashCode()) + sticky.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PollScreen) return false
        if (other === this) return true
        return other.pollId == pollId && other.enabled == enabled && other.sticky == sticky
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PollScreen> {
            override fun createFromParcel(source: Parcel): PollScreen {
                return source.run {
                    // A null theme string yields a null themeConfig, and a serialized value that
                    // is not a LayoutConfig becomes null through as?.
                    PollScreen(
                            pollId = readString(),
                            enabled = readInt() == 1,
                            themeConfig = readString()?.let { NewThemeConfig(it) },
                            layoutConfig = readSerializable() as? LayoutConfig,
                            textSizeSetting = readParcelable<TextSizeLayoutSettingBundle?>(PollScreen::class.java.classLoader)?.textSizeLayoutSetting,
                            sticky = readInt() == 1
                    )
                }
            }

            override fun newArray(size: Int): Array<PollScreen?> = arrayOfNulls(size)
        }
    }
}
